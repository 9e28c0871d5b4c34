/*
 * Notified with TemplateHomeView's templateIds, which may be null, after a template click.
 */
package com.obvotix.gui.executors;

import java.util.ArrayList;

interface TemplateSelectionListener {
   void onTemplatesSelected(ArrayList<Integer> templateIds);
}
