/*
 * Runnable that brings the export popup's video section into view. It sets videoLayout and
 * videoContainer to full opacity, paints typeLayout with the export-video background colour, and
 * makes all three views visible.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;

import com.obvotix.explaineverything.R;

final class FadeInExportVideoRunnable implements Runnable
{
   final ExportProjectPopup owner;

   FadeInExportVideoRunnable(ExportProjectPopup owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      this.owner.videoLayout.setAlpha(1.0F);
      this.owner.videoContainer.setAlpha(1.0F);
      // contextRef must still hold a live Context here, or the cast value is null and the call
      // throws.
      this.owner.typeLayout.setBackgroundColor(((Context)this.owner.contextRef.get()).getResources().getColor(R.color.wi_export_video_bg));
      this.owner.typeLayout.setVisibility(View.VISIBLE);
      this.owner.videoContainer.setVisibility(View.VISIBLE);
      this.owner.videoLayout.setVisibility(View.VISIBLE);
   }
}
