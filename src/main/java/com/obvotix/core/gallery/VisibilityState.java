/*
 * Names two visibility states, gone and visible, with no data or behavior.
 */
package com.obvotix.core.gallery;

enum VisibilityState
{
    stGone, stVisible
}
