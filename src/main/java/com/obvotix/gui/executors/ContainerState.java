/*
 * Container states of the inspector popup; evPaste enters stPaste, evNormal leaves it.
 */
package com.obvotix.gui.executors;

 enum ContainerState {
    stPaste,stInit,stNormalContainer
}
