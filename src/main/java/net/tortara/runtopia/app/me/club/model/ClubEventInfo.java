/*
 * Bundles one ClubEventBean with a ClubMember, a list of NewsCommentDetailBean comments and a list
 * of ClubPhotoBean photos under plain accessors. Nothing ties the parts together: the photos and
 * comments are not checked against the activity's album_id or activity_id. Any part may be null,
 * since nothing here initialises them.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;
import java.util.List;

import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;

public class ClubEventInfo implements Serializable {

    public ClubMember club_member;
    public ClubEventBean activity;
    public List<NewsCommentDetailBean> comments;
    public List<ClubPhotoBean> photos;

    public ClubEventBean getActivity() {
        return activity;
    }

    public ClubMember getClub_member() {
        return club_member;
    }

    public List<NewsCommentDetailBean> getComments() {
        return comments;
    }

    public List<ClubPhotoBean> getPhotos() {
        return photos;
    }

    public void setActivity(ClubEventBean activity) {
        this.activity = activity;
    }

    public void setClub_member(ClubMember club_member) {
        this.club_member = club_member;
    }

    public void setComments(List<NewsCommentDetailBean> comments) {
        this.comments = comments;
    }

    public void setPhotos(List<ClubPhotoBean> photos) {
        this.photos = photos;
    }
}
