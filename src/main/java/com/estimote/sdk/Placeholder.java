/*
 * An empty package-private final class with no members or behavior.
 */
package com.estimote.sdk;

final class Placeholder {
}
