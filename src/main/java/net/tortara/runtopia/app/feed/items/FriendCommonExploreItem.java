/*
 * Holds a list of recommended users as one explore entry under the caller's view type; the list is
 * kept by reference, so adding or removing users through getRecommendUsers changes this item.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.lib.model.RecommendUser;

/**
 * 推荐朋友列表
 */
public class FriendCommonExploreItem extends BaseExploreItem {

    public List<RecommendUser> recommendUsers;

    public FriendCommonExploreItem(@NonNull List<RecommendUser> recommendUsers, int viewType) {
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
