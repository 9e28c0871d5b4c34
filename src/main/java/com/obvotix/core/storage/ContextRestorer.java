/*
 * One method that receives an ActivityContext holding the context, activity, bundle and view
 * group.
 */
package com.obvotix.core.storage;

public interface ContextRestorer
  {
    void restoreContextDataSimpleXML(ActivityContext activityContext);
  }
