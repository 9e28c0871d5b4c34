package com.obvotix.core.conversion;

/**
 * Implementations report the result through the listener given to setListener. A cancelled run
 * should end in onFailure.
 */
public interface ConversionTask
{
    /**
     * Sets a listener and, if the project converter is enabled, starts
     * running the conversion task.
     * 
     * @param listener
     *            a callback which will be used to fire back a message when the
     *            conversion is done.
     */
    void setListener(ConversionListener listener);

    /**
     * @return true as long as the conversion task is running
     */
    boolean isRunning();

    /**
     * Cancels a running conversion. The listener gets called back and is
     * informed of the failure.
     */
    void cancel();
}
