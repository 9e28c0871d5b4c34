/*
 * Tab content factory that returns a plain TextView showing the requested tab tag, built with the
 * owner popup's Context.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

final class PlaceholderTabContentFactory implements TabHost.TabContentFactory
{
   final ExportProjectPopup owner;
   /**
    * Set at construction; createTabContent labels the view with its own tabTag argument instead.
    */
   String tag = null;


   private PlaceholderTabContentFactory(ExportProjectPopup owner, String tag) {
      this.owner = owner;
      this.tag = tag;
   }

   @Override
   public final View createTabContent(String tabTag)
   {
      TextView view = new TextView((Context)this.owner.contextRef.get());
      view.setText(tabTag);
      return view;
   }
}
