/*
 * One save-list row: a name and a date, both null until SaveProjectAdapter fills them.
 */
package com.obvotix.gui.executors;

import java.util.Date;

public final class SaveProjectTreeItem {
   final SaveProjectAdapter owner;
   String name;
   Date date;

   public SaveProjectTreeItem(SaveProjectAdapter owner) {
      this.owner = owner;
      this.name = null;
      this.date = null;
   }
}
