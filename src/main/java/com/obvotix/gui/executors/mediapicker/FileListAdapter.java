/*
 * Binds MediaStore rows to the document list. Each row shows the file name cut from its DATA path,
 * and on phones its square image is sized to a third of the screen breadth. Unless the picker is
 * in pick-photo mode, each row gets a FileClickListener for its path, which reads selectionMode
 * and adds picks to the selection field.
 */
package com.obvotix.gui.executors.mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ResourceGroups;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;

/**
 * @Description: Implements data binding for list of PDF.
 */
final class FileListAdapter extends SimpleCursorAdapter implements SelectionCallback  {
	
	/// Back reference to callbacks
	final MediaPickerCallbacks owner;
	
	/// Selected resources passed to the activity
	ResourceGroups selection = null;
	

	public FileListAdapter(MediaPickerCallbacks owner, Context context,	String[] from, int[] to) {
		super(context, R.layout.tab_content_files_custom_layout, null, from, to, Integer.MIN_VALUE);
		this.owner = owner;
		selection = new ResourceGroups();
	}
	
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		
		// update item name
		final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
		((TextView)view.findViewById(R.id.grid_item_text))
			.setText(path.substring(path.lastIndexOf(File.separator) + 1));
		
		if (!DeviceUtils.isTablet()) {
			final ImageView imageview = (ImageView)view.findViewById(R.id.imgvSquare);
			imageview.getLayoutParams().width = ScreenLayout.screenBreadth / 3;
			imageview.getLayoutParams().height = ScreenLayout.screenBreadth / 3;
		}
		
		if (owner.selectionMode != MediaPickerCallbacks.MODE_PICK_PHOTO) {
			view.setOnClickListener(new FileClickListener(this, path));
		} else {
			// Recycled views may still carry a listener from an earlier bind, so it is cleared
			// explicitly.
			view.setOnClickListener(null);
		}
	}

	@Override
	public final void addSelections(ResourceGroups body) {
		return;
	}
	
}
