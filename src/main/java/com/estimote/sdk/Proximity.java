/*
 * Distance buckets, with UNKNOWN used for negative distance estimates.
 */
package com.estimote.sdk;

public enum Proximity {
	UNKNOWN, IMMEDIATE, NEAR, FAR;
}
