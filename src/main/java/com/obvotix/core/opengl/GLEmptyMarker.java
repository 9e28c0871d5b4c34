/*
 * Declares an empty package-private class with no members.
 */
package com.obvotix.core.opengl;

final class GLEmptyMarker { }
