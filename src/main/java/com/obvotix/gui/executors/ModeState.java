/*
 * Popup mode; evCopied moves it to stNormalPaste, which narrows what evNormal restores.
 */
package com.obvotix.gui.executors;

enum ModeState {
    stNormal,stNormalPaste
}
