/*
 * Stand-in for the beacon SDK's Bluetooth state receiver: tells the listener once the adapter
 * reports that it is off, then unregisters itself.
 */
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver {
    private final BluetoothAdapter adapter;
    private final CompletionListener listener;

    BluetoothStateReceiver(BluetoothAdapter adapter, CompletionListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, adapter.getState()) == BluetoothAdapter.STATE_OFF) {
            context.unregisterReceiver(this);
            listener.onComplete();
        }
    }
}
