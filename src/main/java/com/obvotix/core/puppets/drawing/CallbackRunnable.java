/*
 * Runs the owner's selection callback, when one is set, and then clears the owner's selection
 * path.
 */
package com.obvotix.core.puppets.drawing;

final class CallbackRunnable implements Runnable {

  final DrawingPuppet2 owner;

  CallbackRunnable(DrawingPuppet2 owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    if (owner.selectionCallback != null) {
      owner.selectionCallback.run();
      owner.clearSelectionPath();
    }
  }

}
