package com.obvotix.core.intents;

/**
 * The home screen's bus subscriber: HomescreenPopupManager receives the home screen's events
 * (open-project dialog, export popup, preferences) through its @Subscribe methods.
 */
public interface HomescreenEvents {
}
