/*
 * Click handler for one grid cell of GDriveAdapter. It passes its fixed position and the clicked
 * view to the adapter's itemListener through onViewBound, or does nothing without a listener.
 */
package com.obvotix.core.remotefiles;

import android.view.View;

final class GDriveClickListener implements View.OnClickListener {

  final GDriveAdapter adapter;
  final int position;

  GDriveClickListener(GDriveAdapter adapter, int position) {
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
