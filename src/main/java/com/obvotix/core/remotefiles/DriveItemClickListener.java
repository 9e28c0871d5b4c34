/*
 * Click handler for one grid cell of DriveItemAdapter. It passes its fixed position and the
 * clicked view to the adapter's itemListener through onViewBound, and does nothing when no
 * listener is set.
 */
package com.obvotix.core.remotefiles;

import android.view.View;

final class DriveItemClickListener implements View.OnClickListener {

  final DriveItemAdapter adapter;
  final int position;

  DriveItemClickListener(DriveItemAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    if (this.adapter.itemListener != null) {
      this.adapter.itemListener.onViewBound(this.position, view);
    }
  }

}
