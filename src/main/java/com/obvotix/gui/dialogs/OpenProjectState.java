package com.obvotix.gui.dialogs;

/**
 * Picks the open-project dialog's title. RenderingPuppets also hides Cancel.
 */
public enum OpenProjectState {
	OpenProjectDialogOpeningProject, OpenProjectDialogConvertingProject, OpenProjectDialogRenderingPuppets
}
