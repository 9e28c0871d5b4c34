/* Stand-in for the pen recognition engine's vector types: a list whose size comes back as a long, as the engine's does. */
package com.samsung.recognitionengine;

import java.util.ArrayList;

public class EngineVector<T> {
    final ArrayList<T> items = new ArrayList<T>();

    public long size() { return items.size(); }
    public T get(int i) { return items.get(i); }
    public void set(int i, T item) { items.set(i, item); }
    public void add(T item) { items.add(item); }
}
