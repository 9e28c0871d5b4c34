package com.obvotix.core.viewstate;

// Empty class used as a signal
public final class HideViewEvent {
}
