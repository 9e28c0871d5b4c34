/*
 * Runnable that sets the export popup's imageLayout and imageContainer to full opacity and makes
 * both visible.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class FadeInThumbnailsRunnable implements Runnable
{
   final ExportProjectPopup owner;

   FadeInThumbnailsRunnable(ExportProjectPopup owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      this.owner.imageLayout.setAlpha(1.0F);
      this.owner.imageContainer.setAlpha(1.0F);
      this.owner.imageContainer.setVisibility(View.VISIBLE);
      this.owner.imageLayout.setVisibility(View.VISIBLE);
   }
}
