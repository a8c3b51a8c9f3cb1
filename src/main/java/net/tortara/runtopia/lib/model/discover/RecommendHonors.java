/*
 * A serializable honor shown for a recommended user, made up of when it was granted, an icon and a
 * title. RecommendUserBean holds a list of these.
 */
package net.tortara.runtopia.lib.model.discover;

import java.io.Serializable;

/**
 * @Description:推荐用户荣誉
 */
public class RecommendHonors implements Serializable {

    /**
     * grant_time : 20180518102300
     * title : Marathon
     */

    public long grant_time;
    /**
     * A plain string; the class enforces no format.
     */
    public String icon;
    public String title;

    public long getGrant_time() {
        return grant_time;
    }

    public void setGrant_time(long grant_time) {
        this.grant_time = grant_time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
