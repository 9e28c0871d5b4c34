package com.obvotix.gui.dialogs;

public interface PdfExportListener {
	
	public abstract void onCancel();
}
