/* Stand-in for the beacon SDK's toString helper: "Name{key=value, ...}". */
package com.estimote.sdk.internal;

public final class ObjectStrings {
    public static Builder describe(Object object) {
        return new Builder(object.getClass().getSimpleName());
    }

    public static final class Builder {
        private final StringBuilder text;
        private boolean first = true;

        Builder(String name) {
            text = new StringBuilder(name).append('{');
        }

        public Builder add(String key, Object value) {
            text.append(first ? "" : ", ").append(key).append('=').append(value);
            first = false;
            return this;
        }

        @Override
        public String toString() {
            return text + "}";
        }
    }
}
