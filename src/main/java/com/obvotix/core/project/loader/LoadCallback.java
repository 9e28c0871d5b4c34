/*
 * Turns the converter's outcome into loader actions: success finishes loading and checks free
 * space in the background; failure posts a ResumeRunnable that finishes loading and deletes
 * project files.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;
import com.obvotix.core.conversion.ConversionListener;

final class LoadCallback implements ConversionListener {
  final XmlProjectOpener loader;

  LoadCallback(XmlProjectOpener loader) {
    this.loader = loader;
  }

  @Override
  public final void onSuccess() {
    loader.finishLoading();
    XmlProjectOpener.checkSpaceInBackground();
  }

  @Override
  public final void onFailure() {
    CoreServices.getInstance().post(new ResumeRunnable(this));
  }
}
