/*
 * Wraps one FollowUser as an explore entry and tracks whether that user is followed.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import net.tortara.runtopia.lib.model.FollowUser;

public class FollowExploreItem extends BaseExploreItem{
    public FollowUser followUser;
    /**
     * Not set by the constructor, so every new item starts false until setFollowed is called.
     */
    public boolean followed;

    public FollowExploreItem(@NonNull FollowUser followUser, int viewType) {
        super(viewType);
        this.followUser = followUser;
    }

    public FollowUser getFollowUser() {
        return followUser;
    }

    public void setFollowUser(FollowUser followUser) {
        this.followUser = followUser;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
