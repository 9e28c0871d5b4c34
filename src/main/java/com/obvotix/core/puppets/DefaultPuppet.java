/*
 * An ImagePuppet subclass that adds no members of its own.
 */
package com.obvotix.core.puppets;

public class DefaultPuppet extends ImagePuppet {
}
