/*
 * Stand-in written for this project: replaces Action of Google's App Indexing API
 * (play-services-appindexing, which no registry serves): a user action of one type on a Thing,
 * with its status.
 */
package com.google.android.gms.appindexing;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final Thing object;
    private final String actionStatus;

    Action(String type, Thing object, String actionStatus) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    public static class Builder {
        private final String type;
        private Thing object;
        private String actionStatus;

        public Builder(String type) {
            if (type == null) {
                throw new NullPointerException("type");
            }
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        public Action build() {
            if (object == null) {
                throw new IllegalStateException("setObject is required before build");
            }
            return new Action(type, object, actionStatus);
        }
    }
}
