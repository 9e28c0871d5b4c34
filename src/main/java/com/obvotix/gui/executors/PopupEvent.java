/*
 * Events passed to InspectorWatchPopup.handleEvent; each lock and unlock pair toggles one state,
 * while evPaste and evNormal switch the container.
 */
package com.obvotix.gui.executors;

public enum PopupEvent {
	evUnLock,evLock,evNormal,evPaste,evCopied,evLockBackground,evUnLockBackground,evHandToolRotUnlock,evHandToolRotLock,evHandToolTransXUnlock,evHandToolTransXLock,evHandToolTransYUnlock,evHandToolTransYLock,evHandToolScaleUnlock,evHandToolScaleLock
}
