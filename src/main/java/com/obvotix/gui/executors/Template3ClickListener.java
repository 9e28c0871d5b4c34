/*
 * Forwards a click on the third template button to TemplateHomeView.onTemplateClick with the
 * clicked view's id.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class Template3ClickListener implements View.OnClickListener {
   final TemplateHomeView owner;

   Template3ClickListener(TemplateHomeView templateHomeView) {
      this.owner = templateHomeView;
   }

   @Override
   public final void onClick(View view) {
      this.owner.onTemplateClick(view.getId());
   }
}
