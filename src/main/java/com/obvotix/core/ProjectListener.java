/*
 * Callbacks for show start and end, title and name changes, and project close.
 */
package com.obvotix.core;

public interface ProjectListener {
    public void onShowStarted();
    public void onShowEnded();
    public void onTitleChanged(String title);
    public void onNameChanged(String name);
    public void onProjectClosed();
}
