/*
 * Describes one honour stored as a LitePal row: an icon, a title and a grant time, plus references
 * to a UserInfo, a PeopleIdBean and a FeedDetailDB record, all reached through plain getters and
 * setters. Collections identify an honour by its title and grant time alone. equals and hashCode
 * agree on that pair, so two beans that differ only in icon or linked records count as duplicates
 * in a HashSet and as the same key in a HashMap.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HonorBean extends DataSupport implements Serializable {

    private String icon;
    private String title;
    private long grant_time;
    private UserInfo userInfo;

    private PeopleIdBean peopleIdBean;

    private FeedDetailDB feedDetailDB;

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

    public long getGrant_time() {
        return grant_time;
    }

    public void setGrant_time(long grant_time) {
        this.grant_time = grant_time;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public PeopleIdBean getPeopleIdBean() {
        return peopleIdBean;
    }

    public void setPeopleIdBean(PeopleIdBean peopleIdBean) {
        this.peopleIdBean = peopleIdBean;
    }

    public FeedDetailDB getFeedDetailDB() {
        return feedDetailDB;
    }

    public void setFeedDetailDB(FeedDetailDB feedDetailDB) {
        this.feedDetailDB = feedDetailDB;
    }

    /**
     * Two honours are equal when title and grant time match; icon, user and linked records are
     * ignored; null titles match each other. Any other argument type falls back to
     * DataSupport's equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof HonorBean) {
            HonorBean temp = (HonorBean) o;
            if ((temp.getTitle() == null ? this.getTitle() == null : temp.getTitle().equals(this.getTitle())) && temp.getGrant_time() == this.getGrant_time()) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(o);
        }
    }

    /**
     * Uses the same two fields as equals, so equal honours always hash alike; a null title adds 0.
     * The long grant time is folded into an int by XOR-ing its high and low halves: for grant_time
     * 0x100000005 the shift gives 1, the XOR gives 0x100000004, and the int cast keeps 4.
     */
    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (int) (grant_time ^ (grant_time >>> 32));
        return result;
    }
}
