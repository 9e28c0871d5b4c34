/*
 * Declares an empty package-private final class with no members.
 */
package com.obvotix.core;

final class Placeholder
{

}
