/*
 * Persisted honor entry with title, icon and grant time. Its equals and hashCode depend only on
 * title and grant time, so collections that rely on them treat two records with those values equal
 * as one, whatever their icons.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HonorBean extends DataSupport implements Serializable{
    public String   title;
    public String   icon;
    public long   grant_time;

    public long getGrant_time() {
        return grant_time;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setGrant_time(long grant_time) {
        this.grant_time = grant_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        // Titles compare null-safely: two null titles match, while a null on one side only does
        // not. grant_time must be exactly equal.
        if (obj instanceof HonorBean) {
            HonorBean honorBean = (HonorBean)obj;
            return (honorBean.getTitle() == null ? getTitle() == null : honorBean.getTitle().equals(getTitle())) &&
                    honorBean.getGrant_time() == getGrant_time();
        } else {
            // Any other type, null included, falls to the inherited equals.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        // Folds the long into an int from its high and low halves. For grant_time = 2^32 + 5 the
        // fold gives 5 ^ 1 = 4, and with a null title the result is 31 * 0 + 4 = 4.
        result = 31 * result + (int) (getGrant_time() ^ (getGrant_time() >>> 32));
        return result;
    }
}
