/*
 * Holds the label of one resolution row so recycled rows skip findViewById; the byte constructor
 * just delegates.
 */
package com.obvotix.gui.executors;

import android.widget.TextView;

final class ResolutionViewHolder {
    TextView label;
    final RecordResolutionAdapter owner;

    private ResolutionViewHolder(RecordResolutionAdapter adapter) {
        this.owner = adapter;
    }

    ResolutionViewHolder(RecordResolutionAdapter adapter, byte unused) {
        this(adapter);
    }
}
