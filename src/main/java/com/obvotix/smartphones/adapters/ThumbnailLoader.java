package com.obvotix.smartphones.adapters;

import android.graphics.Bitmap;
import android.view.View;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileEntry;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.smartphones.display.BlurConfig;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds one row's date, duration and thumbnail. It creates the prefixed thumbnail when only the
 * plain image exists, then hands everything to postThumbnail.
 */
final class ThumbnailLoader implements Runnable {

	final ProjectAdapter outer;
	final int position;
	final View view;
	final ItemViewHolder page;

	ThumbnailLoader(ProjectAdapter outerProjectAdapter, int pos, View v, ItemViewHolder vh) {
		outer = outerProjectAdapter;
		position = pos;
		view = v;
		page = vh;
	}
	
	@Override
	public final void run() {
		long duration = 0;

		String projectName = (String) outer.projectNames.get(position);
		String noExtName = ExplainFiles.stripExtension(projectName);

		String folder = "";
		if (outer.currentFolder == null || (outer.currentFolder != null && outer.currentFolder != "")) {
			folder = File.separator + outer.currentFolder + File.separator;
		}

		// At this point we have all we need to read the
		// directory's contents: Let's get some info about
		// this project.

		FileEntry fe = null;
		// Explain-named entries are read through ProjectLoader with the folder passed separately.
		// Other entries go through ProjectStorage with the folder prefixed to the name.
		final boolean isProject = ExplainFiles.isExplainName(projectName);
		if (isProject) {
			fe = com.obvotix.core.project.loader.ProjectStorage.getProjectInfo(projectName, folder);
		} else {
			fe = ProjectStorage.getProjectInfo(folder + projectName);
		}
		// A null entry posts nothing, so the row keeps whatever it showed before.
		if (fe != null) {
			// The project length is read from the
			// project's .txt file
			int fName = -1;
			// Duration is the first line of <name>.txt when that file is listed. It stays 0 if the
			// file is absent or the line is null, and a non-numeric line throws
			// NumberFormatException.
			if (outer.folderNames.size() > 0) {
				fName = outer.folderNames.indexOf(noExtName + ".txt");

				String lengthOfClip = "";
				if (fName != -1) {
					lengthOfClip = FileUtils.readFirstLine(ProjectStorage.getProjectsDataDir().getAbsolutePath() + File.separator + outer.currentFolder + File.separator
							+ outer.folderNames.get(fName));
					if (lengthOfClip != null) {
						duration = Integer.valueOf(lengthOfClip);
					}
				}
			}

			// Grab the last date & time that this
			// project was modified
			final Date date = new Date(fe.size);

			// Set the date & time format
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

			final String timeOutput = TimeFormat.formatTimecode(duration);
			String dateOutput = sdf.format(date);

			// Projects use PNG thumbnails, other
			// entries use BMP
			String extension = ".png";
			if (isProject) {
				extension = ".png";
			} else {
				extension = ".bmp";
			}

			// We have to check first in case there's a
			// prefixed thumbnail
			int indexOfProject = -1;

			// Check for subdirectories in project name
			if (!noExtName.contains(File.separator)) {
				indexOfProject = outer.displayNames.indexOf(BlurConfig.PREFS_PREFIX + noExtName + extension);
			} else {
				// For nested names the prefix goes after every separator, e.g. "a/b" becomes "a/"
				// + prefix + "b" + extension.
				indexOfProject = outer.displayNames.indexOf(noExtName.replace(File.separator, File.separator + BlurConfig.PREFS_PREFIX) + extension);
			}

			int indexOfNonBlurredVersion = outer.displayNames.indexOf(noExtName + extension);

			/**
			 * If the prefixed thumbnail is missing but the plain image exists,
			 * make one on the fly: scale the plain image to the screen width,
			 * crop a section of it and save it under the prefixed name.
			 */
			if (indexOfProject == -1 && indexOfNonBlurredVersion != -1) {
				Bitmap cropped = BitmapUtils.loadBitmap(ProjectStorage.getProjectsDataDir().getAbsolutePath() + File.separator + outer.currentFolder + File.separator
						+ outer.displayNames.get(indexOfNonBlurredVersion));
				if (cropped != null) {
					if (cropped != null) {
						// Scales to screen breadth while keeping aspect, e.g. 540×400 at breadth
						// 1080 gives scale 2 and 1080×800.
						double scale = (double) ScreenLayout.screenBreadth / cropped.getWidth();
						Bitmap scaled = Bitmap.createScaledBitmap(cropped, ScreenLayout.screenBreadth, (int) (scale * cropped.getHeight()), true);
						if ((int) (ScreenLayout.getShortSide() * 0.30000001192092896) > scaled.getHeight()) {
							cropped = Bitmap.createBitmap(scaled, 0, (int) (scaled.getHeight() * 0.4000000059604645), scaled.getWidth(),
									scaled.getHeight() - (int) (scaled.getHeight() * 0.4000000059604645));
						} else {
							// The crop starts 40% down and takes 55% of the height, e.g. 800 px
							// scaled gives y 320 and height 440.
							cropped = Bitmap.createBitmap(scaled, 0, (int) (scaled.getHeight() * 0.4000000059604645), scaled.getWidth(),
									(int) (scaled.getHeight() * 0.550000011920929));
						}
					}
					BitmapUtils.saveBitmap(cropped,
							ProjectStorage.getProjectsDataDir().getAbsolutePath() + File.separator + outer.currentFolder + File.separator + BlurConfig.PREFS_PREFIX + noExtName + extension);
					outer.postThumbnail(view, page, cropped, noExtName, dateOutput, timeOutput);
					return;
				}
			}

			// If there are no thumbnails, we use
			// the default image
			if (indexOfProject == -1) {
				outer.postThumbnail(view, page, outer.placeholderBitmap, noExtName, dateOutput, timeOutput);
			} else {
				// Otherwise locate the specific
				// thumbnail we need
				final Bitmap bitmap = BitmapUtils.loadBitmap(ProjectStorage.getProjectsDataDir().getAbsolutePath() + File.separator + outer.currentFolder + File.separator + outer.displayNames.get(indexOfProject));
				outer.postThumbnail(view, page, bitmap, noExtName, dateOutput, timeOutput);
			}
		} // END IF
	} // END FUNCTION run
} // END CLASS ThumbnailLoader
