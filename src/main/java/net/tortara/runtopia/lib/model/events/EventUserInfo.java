/*
 * A value object pairing a user id with an icon URI; equals and hashCode both use the two fields
 * together.
 */
package net.tortara.runtopia.lib.model.events;

/**
 * Des:  用户id+头像
 * ===============================
 */
public class EventUserInfo {

    public long user_id;
    public String icon_uri;

    @Override
    public boolean equals(Object o) {
        // A null icon_uri matches only another null, so two entries with the same user_id but only
        // one icon are unequal.
        return o instanceof EventUserInfo && ((EventUserInfo) o).user_id == user_id
                && (icon_uri == null ? ((EventUserInfo) o).icon_uri == null : icon_uri.equals(((EventUserInfo) o).icon_uri));
    }

    @Override
    public int hashCode() {
        return (int) (user_id ^ (user_id >>> 32)) * 31 + (icon_uri == null ? 0 : icon_uri.hashCode());
    }
}
