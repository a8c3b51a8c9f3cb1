/*
 * Pairs two lists of MyMedalBean, event_medal and fixd_medal, in a Serializable holder without
 * persistence. Both getters return the stored lists themselves, and either list stays null until
 * its setter is called.
 */
package net.tortara.modle;

import java.io.Serializable;
import java.util.List;

public class MyMedalFullBean implements Serializable {

    private List<MyMedalBean> event_medal; // 活动勋章
    private List<MyMedalBean> fixd_medal;

    public List<MyMedalBean> getFixd_medal() {
        return fixd_medal;
    }

    public void setFixd_medal(List<MyMedalBean> fixd_medal) {
        this.fixd_medal = fixd_medal;
    }

    public List<MyMedalBean> getEvent_medal() {
        return event_medal;
    }

    public void setEvent_medal(List<MyMedalBean> event_medal) {
        this.event_medal = event_medal;
    }
}
