/*
 * Caches the subviews of one inflated save-list row so SaveProjectAdapter can bind them without
 * repeated lookups; child rows fill only the name, date, project container and project divider
 * fields.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SaveProjectViewHolder {
   public TextView nameView;
   public TextView dateView;
   public RelativeLayout folderContainer;
   public RelativeLayout projectContainer;
   public TextView folderNameView;
   public ImageView folderIconView;
   public View folderDivider;
   public View projectDivider;

   final SaveProjectAdapter adapter;

   public SaveProjectViewHolder(SaveProjectAdapter adapter) {
      this.adapter = adapter;
   }
}
