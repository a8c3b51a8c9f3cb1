/*
 * Bundles a ClubBean with a ClubMember, a share_url string and a list of NewsCommentDetailBean
 * comments under plain accessors. It is Serializable, so the whole bundle can move between
 * components. No field is initialised or checked here, so each may be null, and the comments list
 * is returned as stored.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;
import java.util.List;

import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;

public class ClubInfo implements Serializable {

    public ClubMember club_member;
    public ClubBean club;
    public String share_url;
    public List<NewsCommentDetailBean> comments;

    public ClubBean getClub() {
        return club;
    }

    public String getShare_url() {
        return share_url;
    }

    public ClubMember getClub_member() {
        return club_member;
    }

    public List<NewsCommentDetailBean> getComments() {
        return comments;
    }

    public void setClub(ClubBean club) {
        this.club = club;
    }

    public void setClub_member(ClubMember club_member) {
        this.club_member = club_member;
    }

    public void setComments(List<NewsCommentDetailBean> comments) {
        this.comments = comments;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
