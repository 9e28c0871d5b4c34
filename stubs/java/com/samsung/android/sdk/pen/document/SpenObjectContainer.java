/* Stand-in for the pen SDK's object group: holds the objects appended to it. */
package com.samsung.android.sdk.pen.document;

import java.util.ArrayList;

public class SpenObjectContainer extends SpenObjectBase {
    private final ArrayList<SpenObjectBase> objects = new ArrayList<SpenObjectBase>();

    public void appendObject(SpenObjectBase object) {
        objects.add(object);
    }

    public ArrayList<SpenObjectBase> getObjectList() {
        return objects;
    }
}
