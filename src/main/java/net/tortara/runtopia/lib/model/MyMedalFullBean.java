/*
 * Groups medals into two lists, event_medal and fixd_medal, both holding MyMedalBean. It is only
 * Serializable and is not a LitePal model. Both lists are null until they are set, so callers must
 * check them before iterating.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.List;

public class MyMedalFullBean implements Serializable {
    public List<MyMedalBean> event_medal;
    public List<MyMedalBean> fixd_medal;

    public void setEvent_medal(List<MyMedalBean> event_medal) {
        this.event_medal = event_medal;
    }

    public void setFixd_medal(List<MyMedalBean> fixd_medal) {
        this.fixd_medal = fixd_medal;
    }

    public List<MyMedalBean> getEvent_medal() {
        return event_medal;
    }

    public List<MyMedalBean> getFixd_medal() {
        return fixd_medal;
    }
}
