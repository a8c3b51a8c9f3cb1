/*
 * Serializable holder for four int counters, a total and a new count for a Facebook source and for
 * a contact source. Each getter and setter only copies its field with no checks. A count that is
 * never set stays 0, and no rule keeps a new count at or below its total.
 */
package net.tortara.modle.discover;

import java.io.Serializable;

public class RecomFBContactCommon implements Serializable{

    private int facebook_total;
    private int facebook_new;
    private int contact_total;
    private int contact_new;

    public int getFacebook_total() {
        return facebook_total;
    }

    public void setFacebook_total(int facebook_total) {
        this.facebook_total = facebook_total;
    }

    public int getFacebook_new() {
        return facebook_new;
    }

    public void setFacebook_new(int facebook_new) {
        this.facebook_new = facebook_new;
    }

    public int getContact_total() {
        return contact_total;
    }

    public void setContact_total(int contact_total) {
        this.contact_total = contact_total;
    }

    public int getContact_new() {
        return contact_new;
    }

    public void setContact_new(int contact_new) {
        this.contact_new = contact_new;
    }

}
