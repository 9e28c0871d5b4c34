package com.galriren.sdk.core;

public final class ConfigBuilder {
    private ReportingListener listener;
    private PinningInfoProvider pinningInfoProvider;
    /**
     * -1 marks an unset delay; setDelay only accepts positive values.
     */
    private float delay = -1.0f;
    private boolean flag = false;

    /**
     * Set the delay to use.
     *
     * @param delay The delay.
     *
     * @return Builder instance.
     *
     * @throws IllegalArgumentException If delay is less than or equal to 0.
     */
    public final ConfigBuilder setDelay(float delay) {
        // Each of the three checked setters throws IllegalStateException on a second call instead
        // of overwriting.
        if (delay <= 0) {
            throw new IllegalArgumentException("delay must be greater than 0");
        } else if (this.delay > 0f) {
            throw new IllegalStateException("delay already set.");
        }

        this.delay = delay;

        return this;
    }

    /**
     * Set the listener passed to the consent manager.
     *
     * @param listener The listener.
     *
     * @return Builder instance.
     *
     * @throws IllegalArgumentException If listener is {@code null}.
     */
    public final ConfigBuilder setListener(ReportingListener listener) {
        // The listener is optional; if it is never set, build passes null.
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null.");
        } else if (this.listener != null) {
            throw new IllegalStateException("listener already set.");
        }

        this.listener = listener;

        return this;
    }

    /**
     * Set the {@link PinningInfoProvider} this consent manager will use.
     *
     * @param pinningInfoProvider The pinning info provider.
     *
     * @return Builder instance.
     *
     * @throws IllegalArgumentException If pinningInfoProvider is {@code null}.
     */
    @Deprecated
    public final ConfigBuilder setPinningInfoProvider(PinningInfoProvider pinningInfoProvider) {
        // May stay unset, in which case build passes null.
        if (pinningInfoProvider == null) {
            throw new IllegalArgumentException("pinningInfoProvider must not be null.");
        } else if (this.pinningInfoProvider != null) {
            throw new IllegalStateException("pinningInfoProvider already set.");
        }

        this.pinningInfoProvider = pinningInfoProvider;

        return this;
    }

    /**
     * Set the flag passed to the consent manager.
     *
     * @param flag The flag value.
     *
     * @return Builder instance.
     */
    public final ConfigBuilder setFlag(boolean flag) {
        // Can be called repeatedly; the last value wins.
        this.flag = flag;

        return this;
    }

    /**
     * Build and return the consent manager.
     *
     * @return The newly created {@link ConsentManager}.
     */
    public final ConsentManager build() {

        // The default is written into the builder, so a later setDelay on it throws
        // IllegalStateException.
        if (this.delay < 0) {
            this.delay = 1.0f; /* default to 1.0 */
        }

        return new ConsentManager(this.delay, this.listener, this.pinningInfoProvider, this.flag);
    }
}
