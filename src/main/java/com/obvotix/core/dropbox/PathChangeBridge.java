/*
 * Forwards both change events of the path view to the controller's PathListener: the first goes to
 * onPathSelected and the second to onDropboxPathSelected. Each event is dropped when no listener
 * is set.
 */
package com.obvotix.core.dropbox;

import com.obvotix.gui.StringChangeListener;

final class PathChangeBridge implements StringChangeListener {

  final SourcePathController owner;

  PathChangeBridge(SourcePathController owner) {
    this.owner = owner;
  }

  @Override
  public final void onFirstChanged(String string) {
    if (owner.listener != null) {
      owner.listener.onPathSelected(string);
    }
  }

  @Override
  public final void onSecondChanged(String string) {
    if (owner.listener != null) {
      owner.listener.onDropboxPathSelected(string);
    }
  }
}
