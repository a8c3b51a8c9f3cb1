/*
 * Holds plain data carriers for three kinds of analytics records: user events, page views and
 * exceptions. Event and Exception are filled through setters that return the same object, so calls
 * can be chained, and their fields keep Java defaults (null, 0, false) until set. Screen is filled
 * only through its constructors. All fields are public, so they can also be read or changed
 * directly.
 */
package net.tortara.runtopia.lib.analytics;

public class TriggerCollection {

    /**
     * Empty marker base type; only Event extends it, while Screen and Exception do not.
     */
    public static class Hit {

    }

    //用户事件埋点
    public static class Event extends Hit{
        public String category;
        public String label;
        /**
         * Stays 0 when setValue is never called, so an unset value cannot be told apart from an
         * explicit 0.
         */
        public long value;
        public String action;

        /**
         * Returns this for chaining, for example new
         * Event().setCategory("run").setAction("start").setValue(5) yields one Event with all
         * three fields set.
         */
        public Event setCategory(String category) {
            this.category = category;
            return this;
        }

        public Event setLabel(String l) {
            label = l;
            return this;
        }
        public Event setAction(String a) {
            action = a;
            return this;
        }

        public Event setValue(long v) {
            value = v;
            return this;
        }

        public String getLabel(){
            return label;
        }

        public String getAction(){
            return action;
        }

        public String getCategory(){
            return category;
        }

        public long getValue(){
            return value;
        }
    }



    //页面埋点
    public static class Screen{
        public String screenName;
        public String pageTitle;

        /**
         * With this constructor pageTitle stays null; use the two-argument constructor to set both
         * fields.
         */
        public Screen(String screenName) {
            this.screenName = screenName;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public Screen(String screenName, String pageTitle) {
            this.screenName = screenName;
            this.pageTitle = pageTitle;
        }
    }

    //异常埋点
    public static class Exception{
        public String description;
        public boolean fatal;

        public Exception setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Defaults to false until this setter is called.
         */
        public Exception setFatal(boolean fatal) {
            this.fatal = fatal;
            return this;
        }

        public String getDescription() {
            return description;
        }


        public boolean isFatal() {
            return fatal;
        }
    }
}
