package com.obvotix.core.viewstate;

// Asks the phone home manager to show the export popup (more-options Export, or a project opened for export).
public final class ShowExportPopupEvent {

}
