package com.obvotix.core.viewstate;

// Posted when a project has finished opening; the open-project dialog closes.
public final class LoadingFinishedState {

}
