/*
 * Told which way the user chose to create a project.
 */
package com.obvotix.smartphones.dialogs;

public interface CreateProjectListener {
   void onFromFile();

   void onNewProject();
}
