/*
 * Two states of the popup's background toggle; stUnLockBackgnd hides set-as-background.
 */
package com.obvotix.gui.executors;

enum BackgroundLockState {
    stLockBackgnd,stUnLockBackgnd
}
