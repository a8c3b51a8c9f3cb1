/*
 * Holds at_the_moment, a list of MomentConfigItemBean entries, each with a name and show types.
 * The list stays null until assigned.
 */
package net.tortara.runtopia.app.feed.model;

import java.util.List;

/**
 * moment控制bean
 */
public class MomentConfigBean {


    public List<MomentConfigItemBean> at_the_moment;

    public List<MomentConfigItemBean> getAt_the_moment() {
        return at_the_moment;
    }

    public void setAt_the_moment(List<MomentConfigItemBean> at_the_moment) {
        this.at_the_moment = at_the_moment;
    }
}
