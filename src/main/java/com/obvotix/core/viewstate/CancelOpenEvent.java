package com.obvotix.core.viewstate;

// Posted by the open-project dialog's cancel button; the project opener stops loading.
public final class CancelOpenEvent {

}
