/*
 * Holds four counters, a new count and a total count for each of the two sources named in the
 * fields, Facebook and contacts. Each is a plain int set on its own. The class does not relate a
 * new count to its total, so any rule such as new ≤ total must be kept by the code that fills it.
 */
package net.tortara.runtopia.lib.model.discover;

import java.io.Serializable;

/**
 * 获取好友标记未关注数量的对象
 */

public class RecomFBContactCommon implements Serializable{

    public int facebook_new;

    public int contact_new;

    public int facebook_total;

    public int contact_total;

    public int getFacebook_new() {
        return facebook_new;
    }

    public void setFacebook_new(int facebook_new) {
        this.facebook_new = facebook_new;
    }

    public int getContact_new() {
        return contact_new;
    }

    public void setContact_new(int contact_new) {
        this.contact_new = contact_new;
    }

    public int getFacebook_total() {
        return facebook_total;
    }

    public void setFacebook_total(int facebook_total) {
        this.facebook_total = facebook_total;
    }

    public int getContact_total() {
        return contact_total;
    }

    public void setContact_total(int contact_total) {
        this.contact_total = contact_total;
    }
}
