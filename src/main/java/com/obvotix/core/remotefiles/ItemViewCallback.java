/*
 * Callback that is given an item's position and its view.
 */
package com.obvotix.core.remotefiles;

import android.view.View;

public interface ItemViewCallback {
	public void onViewBound(int position, View view);
}
