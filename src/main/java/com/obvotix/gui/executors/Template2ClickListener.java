/*
 * Forwards a click on the second template button to TemplateHomeView.onTemplateClick with the
 * clicked view's id.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class Template2ClickListener implements View.OnClickListener {
   final TemplateHomeView owner;

   Template2ClickListener(TemplateHomeView templateHomeView) {
      this.owner = templateHomeView;
   }

   @Override
   public final void onClick(View view) {
      this.owner.onTemplateClick(view.getId());
   }
}
