/*
 * Stand-in written for this project: replaces Google Analytics' HitBuilders (the -impl part of
 * play-services-analytics, which no registry serves). Each builder collects the values of one hit
 * into the parameter map that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static final String HIT_TYPE = "hitType";
    static final String SCREEN_NAME = "screenName";

    public static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> params = new HashMap<>();

        protected HitBuilder(String hitType) {
            params.put(HIT_TYPE, hitType);
        }

        @SuppressWarnings("unchecked")
        protected final T put(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return (T) this;
        }

        /** Dimension indexes start at 1. */
        public T setCustomDimension(int index, String dimension) {
            if (index < 1) {
                throw new IllegalArgumentException("Custom dimension index must be 1 or more: " + index);
            }
            return put("dimension" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return put("category", category);
        }

        public EventBuilder setAction(String action) {
            return put("action", action);
        }

        public EventBuilder setLabel(String label) {
            return put("label", label);
        }

        public EventBuilder setValue(long value) {
            return put("value", Long.toString(value));
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            super("exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return put("description", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return put("fatal", fatal ? "1" : "0");
        }
    }
}
