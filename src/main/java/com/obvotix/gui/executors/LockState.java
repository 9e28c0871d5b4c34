/*
 * Lock button state; the popup starts in stLock and toggles on evLock and evUnLock.
 */
package com.obvotix.gui.executors;

enum LockState {
    stLock,stUnLock
}
