/*
 * Shows the recommended users of one FriendCommonItem as a horizontal row of fixed-size cards in a
 * RecyclerView. The constructor derives every size from the screen width once. setItem stores the
 * item and redraws everything, while replaceUser swaps and redraws a single card. Each holder
 * sizes its FeedRecommendItemView to picWidth by picHeight. Binding passes the current pageFlag
 * and the user to the card and makes a tap open MyFeedActivity with a FollowUser built from that
 * user.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.items.BaseItem;
import net.tortara.runtopia.app.feed.items.FriendCommonItem;
import net.tortara.runtopia.app.feed.view.FeedRecommendItemView;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class FlowScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Width-to-height ratio, so dividing a width by it gives the matching picture height.
     */
    public static final float picRatio = 0.7878788F;   //宽高比例
    public float itemRatio;
    public int picWidth;
    public int picHeight;
    public int cardWidth;
    public int cardHeight;
    public int itemHeight;

    public int itemMargin;
    public Context context;
    public int lastIndex = -1;

    /**
     * Copied into each card only when it is bound; setPageFlag does not notify, so cards already
     * on screen keep the old value until rebound.
     */
    public int pageFlag;

    public FlowScrollAdapter(Context context) {
        this.context = context;
        int screenWidth = CommonUtil.getScreenWidth(context);
        // Screen width minus the R.dimen.common_28 gap, divided by 2.669; for example (1080 - 84)
        // / 2.669 ≈ 373 px.
        picWidth = (int) ((screenWidth - context.getResources().getDimensionPixelSize(R.dimen.common_28)) / 2.669f);
        // Picture height from the ratio plus R.dimen.common_20 of extra space; for example 373 /
        // 0.7878788 ≈ 473, plus that dimension.
        picHeight = (int) (picWidth / picRatio) + context.getResources().getDimensionPixelSize(R.dimen.common_20);
        Logger.error("FlowScrollAdapter", "mFeedPicWidth:" + picWidth + ",mFeedPicHeight:" + picHeight);
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.common_2);
        // feed卡片
        int firstGap = context.getResources().getDimensionPixelSize(R.dimen.common_8);
        // Card width is the screen width less two gaps, divided by 1.4; cardHeight keeps a 25:13
        // shape, and itemHeight adds R.dimen.common_48 below it.
        cardWidth = (int) ((screenWidth - context.getResources().getDimensionPixelSize(R.dimen.common_10) - firstGap) / 1.4f);
        cardHeight = (int) ((float) cardWidth * 13 / 25);
        itemHeight = cardHeight + context.getResources().getDimensionPixelSize(R.dimen.common_48);
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    /**
     * Must be a FriendCommonItem, because every read of it below casts to that type.
     */
    public BaseItem feedItem;

    public void setItem(BaseItem item) {
        // A null item is ignored and the previous item stays displayed.
        if (null == item) {
            return;
        }
        feedItem = item;
        notifyDataSetChanged();
    }
    
    /**
     * Replaces the entry in the item's recommend list in place and redraws only that card;
     * position must lie inside that list.
     */
    public void replaceUser(int position, RecommendUser user) {
        ((FriendCommonItem)feedItem).getRecommendUsers().set(position, user);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // Zero cards when there is no item or the item's recommend list is null.
        return feedItem == null ? 0 : ((FriendCommonItem) feedItem).getRecommendUsers() == null ? 0 : ((FriendCommonItem) feedItem).getRecommendUsers().size();
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        // There is one view type, so every holder wraps a new FeedRecommendItemView built in code.
        FeedRecommendItemView itemView = new FeedRecommendItemView(context);
        return new FriendViewHolder(itemView);
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FriendViewHolder) {
            ((FriendViewHolder) holder).bind(((FriendCommonItem) feedItem).getRecommendUsers().get(position));

        }
    }
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public FeedRecommendItemView recommendView;
        public FriendViewHolder(View itemView) {
            super(itemView);
            recommendView = (FeedRecommendItemView) itemView;
            // A fixed picWidth x picHeight with an R.dimen.common_8 left margin and an
            // R.dimen.common_2 right margin gives every card the same size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picWidth, picHeight);
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_8),0, context.getResources().getDimensionPixelSize(R.dimen.common_2),0);
            itemView.setLayoutParams(layoutParams);
        }

        public void bind(RecommendUser friend) {
            recommendView.setPageFlag(pageFlag);
            recommendView.setRecommendData(friend);
            // followUserTemp is always non-null, so a null friend still produces a tap that opens
            // the activity with an empty FollowUser.
            FollowUser followUserTemp = new FollowUser();
            if (null != friend) {
                followUserTemp.setUser_id(friend.getUser_id());
                followUserTemp.setNick(friend.getNick());
                followUserTemp.setAvatar(friend.getAvatar());
                followUserTemp.setGender(friend.getGender());
                followUserTemp.setBack_ground(friend.getBack_ground());
            }

            final FollowUser followUser = followUserTemp;
            // The listener is replaced on every bind, so a recycled card never keeps the previous
            // user.
            recommendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != followUser) {
                        MyFeedActivity.startWithFollowUser(context, followUser);
                    }
                }
            });
        }

    }

    /**
     * 埋点
     *
     * @param context context
     * @param tags    埋点tag
     */
    public void trackEvent(Context context, String... tags) {
        // Activities built on BaseCompatActivity record the tags themselves; any other context
        // sends them through the flavor's analytics service.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(tags);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(tags);
        }

    }
}
