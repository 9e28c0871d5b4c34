/*
 * Callback passed to moveSlides; when run, it gives the owner's current templateIds to its
 * listener, and does nothing if none is set.
 */
package com.obvotix.gui.executors;

final class TemplateSelectedRunnable implements Runnable {
   final TemplateHomeView owner;

   TemplateSelectedRunnable(TemplateHomeView templateHomeView) {
      this.owner = templateHomeView;
   }

   @Override
   public final void run() {
      if(this.owner.listener != null) {
         this.owner.listener.onTemplatesSelected(this.owner.templateIds);
      }

   }
}
