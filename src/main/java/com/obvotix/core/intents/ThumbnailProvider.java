package com.obvotix.core.intents;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.ThumbnailData;
import com.obvotix.core.export.BitmapCapturer;
import com.obvotix.core.export.CaptureMode;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.storage.ProjectDir;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.BlurConfig;

import java.io.File;

/**
 * Stores per-slide thumbnail files named by slide UUID: PNGs from the loader's ProjectStorage in explain mode,
 * otherwise BMPs in the project's thumbnails directory.
 */
public final class ThumbnailProvider implements ThumbnailPager {
  private static String placeholderName = "placeholder";

  /**
   * Loads the thumbnail of the slide at index. It returns null only when there is no project
   * service. A missing file yields a white bitmap of thumbnail size.
   */
  @Override
  public final ThumbnailData getThumbnail(int index) {
    ThumbnailData data = null;
    String name = null;
    ProjectService projectService = CoreServices.getInstance().getProjectService();
    if (projectService != null) {
      InfoSlide slide = projectService.getInfoSlideAt(index);
      if (slide != null) {
        name = slide.getUuid();
      }
      Bitmap bitmap = BitmapUtils.loadBitmap(ExplainFiles.isExplainMode()
          ? com.obvotix.core.project.loader.ProjectStorage.getThumbnailFile(name + ".png").toString()
          : ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails) + name + ".bmp");

      // On phones a portrait bitmap is cut from the top to the thumbnail aspect ratio. For
      // example, 160x120 dimensions give a ratio of 1.33, so a 300 px wide bitmap keeps 225 rows.
      if (!DeviceUtils.isTablet() && bitmap != null && bitmap.getHeight() > bitmap.getWidth()) {
        double ratio = ((double)getSelectedIndex()) / getMaxIndex();
        int height   = (int) (bitmap.getWidth() / ratio);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
      }

      if (bitmap == null) {
        bitmap = BitmapUtils.createColorBitmap(Color.WHITE,
            getSelectedIndex(),
            getMaxIndex());
      }
      data = new ThumbnailData();
      data.bitmap = bitmap;
    }
    return data;
  }

  /**
   * Same lookup for the first slide, but without the phone portrait crop.
   */
  @Override
  public final ThumbnailData getThumbnail() {
    ThumbnailData data = null;
    String name = null;
    ProjectService projectService = CoreServices.getInstance().getProjectService();
    if (projectService != null) {
      InfoSlide slide = projectService.getInfoSlideAt(0);
      if (slide != null) {
        name = slide.getUuid();
      }
      Bitmap bitmap = BitmapUtils.loadBitmap(ExplainFiles.isExplainMode()
          ? com.obvotix.core.project.loader.ProjectStorage.getThumbnailFile(name + ".png").toString()
          : ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails) + name + ".bmp");
      if (bitmap != null) {
        int height = bitmap.getHeight();
        int width  = bitmap.getWidth();
      }
      if (bitmap == null) {
        bitmap = BitmapUtils.createColorBitmap(Color.WHITE,
            getSelectedIndex(),
            getMaxIndex());
      }

      data = new ThumbnailData();
      data.bitmap = bitmap;
    }
    return data;
  }

  /**
   * Returns -1 rather than 0 when there is no service or no slide list.
   */
  @Override
  public final int getPageCount() {
    ProjectService service = CoreServices.getInstance().getProjectService();
    return (service != null && service.getInfoSlides() != null) ? service.getInfoSlides().size() : -1;
  }

  /**
   * Copies rather than moves, so the file under the old name stays on disk.
   */
  @Override
  public final void renameEntry(String oldName, String newName) {
    String oldPath;
    String newPath;

    if (ExplainFiles.isExplainMode()) {
      oldPath = com.obvotix.core.project.loader.ProjectStorage.getThumbnailFile(oldName + ".png").getAbsolutePath();
      newPath = com.obvotix.core.project.loader.ProjectStorage.getThumbnailFile(newName + ".png").getAbsolutePath();
    }
    else {
      oldPath = ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails) + oldName + ".bmp";
      newPath = ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails) + newName + ".bmp";
    }

    if (oldPath != null && newPath != null) {
      FileUtils.copyFile(new File(oldPath), new File(newPath));
    }
  }

  /**
   * Captures the current slide's view and saves it over that slide's thumbnail file, with a white
   * bitmap when capture yields nothing. It does nothing without a project service.
   */
  @Override
  public final void addListener(CaptureMode captureMode) {
    String     name       = null;
    Bitmap     thumbBitmap = null;
    
    ProjectService projectService = CoreServices.getInstance().getProjectService();
    if (projectService == null) {
      return;
    }

    InfoSlide slide = projectService.getInfoSlide();
    if (slide != null) {
      name = slide.getUuid();
    }

    if (DeviceUtils.isTablet()) {
      thumbBitmap = BitmapCapturer.getInstance().captureWithMode(projectService.getView(),
          getSelectedIndex(),
          getMaxIndex(),
          captureMode);
    }
    else {
      if (projectService.getView() != null) {
        int indexOfSlide;
        if (name != null) {
          indexOfSlide = projectService.indexOfSlideName(name);
        }
        else {
          indexOfSlide = 0;
        }
        // On phones the first slide is captured at half the view size and every other slide at a
        // quarter. A slide without a UUID counts as first.
        if (indexOfSlide == 0) {
          thumbBitmap = BitmapCapturer.getInstance().captureWithMode(
                  projectService.getView(),
                  projectService.getView().getWidth() / 2,
                  projectService.getView().getHeight() / 2,
                  captureMode);
        }
        else {
          thumbBitmap = BitmapCapturer.getInstance().captureWithMode(
                  projectService.getView(),
                  projectService.getView().getWidth() / 4,
                  projectService.getView().getHeight() / 4,
                  captureMode);
        }
      }
    }

    if (thumbBitmap == null) {
      thumbBitmap = BitmapUtils.createColorBitmap(Color.WHITE,
          getSelectedIndex(),
          getMaxIndex());
    }

    //. Save bitmap
    String path;
    if (ExplainFiles.isExplainMode()) {
      path = com.obvotix.core.project.loader.ProjectStorage.getThumbnailFile(name + ".png").toString();
    }
    else {
      path = ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails) + name + ".bmp";
    }
    if (thumbBitmap != null) {
      BitmapUtils.saveBitmap(thumbBitmap, path);
    }
  }

  /**
   * Writes the first slide's thumbnail as the project's cover image in the projects data
   * directory. The shown slide keeps its view (saveProject would put an empty one in its place).
   */
  @Override
  public final void refresh() {
    ProjectService projectService = CoreServices.getInstance().getProjectService();
    if (projectService == null) {
      return;
    }

    String extension = ".bmp";
    if (ExplainFiles.isExplainMode()) {
      extension = ".png";
    }
    ThumbnailData data;
    if (DeviceUtils.isTablet()) {
      data = projectService.createSlideLoader().getThumbnail(0);
    }
    else {
      data = projectService.createSlideLoader().getThumbnail();
    }
    File dataDir       = ProjectStorage.getProjectsDataDir();
    String path        = DeviceUtils.isTablet() ?
        dataDir.getAbsolutePath() + File.separator + projectService.getProjectName() + extension :
          dataDir.getAbsolutePath() + File.separator + BlurConfig.PREFS_PREFIX + projectService.getProjectName() + extension;

          // Phone covers are cropped and their file name gets BlurConfig.PREFS_PREFIX. For a name
          // containing separators the prefix goes after each separator: "a/b" becomes "a/" +
          // prefix + "b".
          if (!DeviceUtils.isTablet()) {
            data.bitmap = BitmapUtils.cropBottomBand(data.bitmap);

            if (projectService.getProjectName().contains(File.separator)) {
              path = dataDir.getAbsolutePath() + File.separator + projectService.getProjectName().replace(File.separator, File.separator + BlurConfig.PREFS_PREFIX) + extension;
            }
            else {
              path = dataDir.getAbsolutePath() + File.separator + BlurConfig.PREFS_PREFIX + projectService.getProjectName() + extension;
            }
          }

          BitmapUtils.saveBitmap(data.bitmap, path);

          // In explain mode the same image is also stored as the placeholder thumbnail.
          if (ExplainFiles.isExplainMode()) {
            File file = com.obvotix.core.project.loader.ProjectStorage.getThumbnailFile(placeholderName + ".png");
            if (file != null) {
              BitmapUtils.saveBitmap(data.bitmap, file.toString());
            }
          }
        }


  /**
   * Deletes the thumbnail file of the slide at index.
   */
  @Override
  public final void setSelectedIndex(int index) {
    //. Delete thumbnail at index
    String path        = null;

    ProjectService projectService = CoreServices.getInstance().getProjectService();
    if (projectService == null) {
      return;
    }

    boolean explainMode = ExplainFiles.isExplainMode();
    InfoSlide slide = projectService.getInfoSlideAt(index);
    if (explainMode) {
      File thumbnail = slide != null ? com.obvotix.core.project.loader.ProjectStorage.getThumbnailFile(slide.getUuid() + ".png") : null;
      if (thumbnail != null) {
        path = thumbnail.getAbsolutePath();
      }
    }
    else if (slide != null) {
      path = ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails) + slide.getUuid() + ".bmp";
    }
    FileUtils.deleteFile(path);
  }

  @Override
  public final void reset() {
    // Capturing reads the live view, so this must run on the main thread.
    Preconditions.assertMainThread();
    this.addListener(CaptureMode.VideoPuppetCaptureModeTextureBitmap);
  }

  /**
   * Thumbnail width in pixels from resources. getMaxIndex gives the height. Together they size the
   * white fallback bitmaps.
   */
  @Override
  public final int getSelectedIndex() {
    int width = CoreServices.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.project_thunmbnail_width);
    return width;
  }

  @Override
  public final int getMaxIndex() {
    int height = CoreServices.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.project_thunmbnail_height);
    return height;
  }
}
