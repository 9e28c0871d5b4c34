/*
 * When the video export popup is dismissed, tells the project view the export has finished and
 * returns the shared popup state to popup 1, which the export menu had set to popup 2.
 */
package com.obvotix.gui.executors;

import com.obvotix.core.interfaces.ProjectView;

final class ExportMovieDoneCallback
  implements PopupDismissListener
{
  final ExportMenuExecutor executor;
  final ProjectView exportController;
  
  ExportMovieDoneCallback(ExportMenuExecutor executor, ProjectView exportController)
  {
    this.executor = executor;
    this.exportController = exportController;
  }
  
  @Override
  public final void onDismissed()
  {
    exportController.onExportFinished();
    PopupStateHolder.getInstance().setStatePopup1();
  }
}
