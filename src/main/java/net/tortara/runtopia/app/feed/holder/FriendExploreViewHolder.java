/*
 * Same horizontal recommended-user strip as the feed version, but as a plain
 * RecyclerView.ViewHolder fed from explore items. bindData wraps the explore item's recommended
 * users in a new FriendCommonItem and gives it to a FlowScrollAdapter. refreshUser replaces one
 * user and snaps to it when the follow flag is 1.
 */
package net.tortara.runtopia.app.feed.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.FlowScrollAdapter;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.items.FriendCommonExploreItem;
import net.tortara.runtopia.app.feed.items.FriendCommonItem;
import net.tortara.runtopia.app.feed.view.OnlyFirstBottomItemDecoration;
import net.tortara.runtopia.lib.common.util.StartPageSnapHelper;
import net.tortara.runtopia.lib.model.RecommendUser;

public class FriendExploreViewHolder extends RecyclerView.ViewHolder {
    public Context context;

    public TextView suggestView;//suggestions
    public TextView viewAllView;//view all
    public RecyclerView recyclerView;
    public FlowScrollAdapter adapter;
    public LinearLayout outerLayout;
    public RelativeLayout topLayout;
    public StartPageSnapHelper snapHelper;
    /**
     * Stored by setPosition; the adapter only reads it once, in setupRecycler.
     */
    public int position;

    public FriendExploreViewHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundResource(R.color.white);

        context = itemView.getContext();
        outerLayout = itemView.findViewById(R.id.mFlowScrollOuterLLayout);
        topLayout = itemView.findViewById(R.id.mFlowScrollTopRLayout);
        suggestView = itemView.findViewById(R.id.mFriendSuggestTv);
        viewAllView = itemView.findViewById(R.id.mFriendViewAllTv);
        recyclerView = itemView.findViewById(R.id.mFlowScrollRecyclerView);

        // This runs inside the constructor, before any setPosition call, so the page flag given to
        // the adapter is the field's default 0. Later setPosition calls do not reach the adapter.
        setupRecycler();
        viewAllView.setVisibility(View.GONE);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FlowScrollAdapter(context);
        adapter.setPageFlag(position);
        recyclerView.setAdapter(adapter);
        // Clearing the fling listener lets the snap helper attach without an
        // IllegalStateException.
        recyclerView.setOnFlingListener(null);
        recyclerView.addItemDecoration(new OnlyFirstBottomItemDecoration(itemView.getResources().getDimensionPixelSize(R.dimen.common_6), OnlyFirstBottomItemDecoration.SpaceType.BOTTOM,0));
        snapHelper = new StartPageSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    public void bindData(int position,BaseExploreItem baseExploreItem){
        // Explore items of any other type leave the adapter's current users in place. A new
        // FriendCommonItem is built on every bind, with 12 as its second argument.
        if(baseExploreItem instanceof FriendCommonExploreItem){
            FriendCommonExploreItem item = (FriendCommonExploreItem)baseExploreItem;
            FriendCommonItem friendCommonItem = new FriendCommonItem(item.getRecommendUsers(), 12);
            adapter.setItem(friendCommonItem);
        }
    }

    public void refreshUser(int position, RecommendUser recommendUser) {
        if (adapter != null) {
            adapter.replaceUser(position, recommendUser);
            // The user is replaced first. The snap requires a non-null user with follow flag 1 and
            // a position between 0 and itemCount-1.
            if (recommendUser != null
                    && recommendUser.getFollowFlag() == 1
                    && recyclerView != null
                    && position <= adapter.getItemCount() - 1
                    && position >= 0) {
                if (snapHelper != null) {
                    snapHelper.snapToPosition(recyclerView, position);
                }
            }
        }
    }
}
