/*
 * Final class that holds no fields or methods at all.
 */
package com.obvotix.core.puppets;

public final class PuppetConstants 
{
}
