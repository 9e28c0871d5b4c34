/*
 * Declares callbacks for a puppet event, an on/off state change and a URL lookup.
 */
package com.obvotix.core.puppets;

public interface PuppetListener {

    void onPuppetEvent();

    void onPuppetStateChanged(boolean on);

    String getPuppetUrl();

}
