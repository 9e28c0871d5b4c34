/* Stand-in for the pen SDK's document object base. */
package com.samsung.android.sdk.pen.document;

public class SpenObjectBase {
}
