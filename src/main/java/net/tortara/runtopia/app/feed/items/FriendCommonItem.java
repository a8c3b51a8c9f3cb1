/*
 * Holds a list of recommended users as one BaseItem entry, mirroring FriendCommonExploreItem;
 * setRecommendUsers replaces the whole list reference rather than merging into it.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.lib.model.RecommendUser;

public class FriendCommonItem extends BaseItem {
    public List<RecommendUser> recommendUsers;


    public FriendCommonItem(@NonNull List<RecommendUser> recommendUsers, int viewType) {
        super(viewType);
        this.recommendUsers = recommendUsers;
    }

    public List<RecommendUser> getRecommendUsers() {
        return recommendUsers;
    }

    public void setRecommendUsers(List<RecommendUser> recommendUsers) {
        this.recommendUsers = recommendUsers;
    }
}
