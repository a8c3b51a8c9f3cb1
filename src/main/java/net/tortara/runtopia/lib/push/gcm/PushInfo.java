package net.tortara.runtopia.lib.push.gcm;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A push message as the server describes it: its text and the address it opens. Pushes already
 * seen are kept in the local database.
 */
public class PushInfo extends DataSupport implements Serializable {

    public long id;
    public String title;
    public String content;
    public String ref_url;
    /**
     * Local pushes: the id the alarm and the notification use, the wall-clock time it is shown at,
     * and the user it belongs to.
     */
    public int push_id;
    public long rtc_time;
    public long user_id;

    /**
     * No-argument constructor kept for the persistence library.
     */
    public PushInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRef_url() {
        return ref_url;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public int getPush_id() {
        return push_id;
    }

    public long getRtc_time() {
        return rtc_time;
    }
}
