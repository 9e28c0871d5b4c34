/*
 * Rotates the picker's color list step by step until a chosen slot reaches index 2. Each step
 * posts a rotation and then a refresh to the handler, so both run in that order on the handler's
 * thread.
 */
package com.obvotix.smartphones.views;

import android.os.Handler;

final class ColorPickerRotateRunnable implements Runnable {

	final SpColorPickerView picker;
	
	final int count;
	final Handler handler;

	ColorPickerRotateRunnable(SpColorPickerView picker, int count, Handler handler) {
		this.picker = picker;
		this.count = count;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			// The count is measured from index 2. Example with five colors [a,b,c,d,e]: count 4
			// gives i=2, two forward rotations, giving [c,d,e,a,b] with e in the middle. Count 0
			// gives two backward rotations, and count 2 does nothing.
			int i = this.count - 2;
			for (int j = 0; j < Math.abs(i); j++) {
				final boolean forward = i > 0;
				// The list is rotated on the handler's thread, the same one that draws it.
				handler.post(new Runnable() {
				@Override
				public void run() {
				if (forward) {
					int k = picker.colors.get(0);
					picker.colors.remove(0);
					picker.colors.add(picker.colors.size(), k);
					
				}
				else{
					int k = picker.colors.get(picker.colors.size() - 1);
					picker.colors.remove(picker.colors.size() - 1);
					picker.colors.add(0, k);
				}
				}
				});
				
				 handler.post(new ColorPickerRefreshRunnable(this));
				
				 // Blocks the thread running this loop for 300 ms between steps. Any exception,
				 // such as an interrupt during sleep, ends the remaining steps silently.
				 Thread.sleep(300L);
			}
		}
	    catch (Exception e) { }
	}
}
