/*
 * Reports the start, finish or failure of a single step.
 */
package com.estimote.sdk.gatt;

public interface StepCallback {

  void onStart();

  void onFinish();

  void onError();
}
