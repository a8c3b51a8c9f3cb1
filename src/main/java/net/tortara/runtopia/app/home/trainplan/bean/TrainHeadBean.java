/*
 * Adds three display strings for a header row. TrainPlanHeaderHolder shows title when it is
 * non-empty, otherwise defaultTitle, and shows subtitle beneath it.
 */
package net.tortara.runtopia.app.home.trainplan.bean;

public class TrainHeadBean extends MyPlanBean {

    public String title, subtitle, defaultTitle;

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
