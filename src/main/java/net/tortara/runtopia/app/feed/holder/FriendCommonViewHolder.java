/*
 * Shows a horizontal strip of recommended users inside a feed row. The constructor finds the
 * views, builds the inner RecyclerView around a FlowScrollAdapter and hides the "view all" label.
 * onBind hands a FriendCommonItem to that adapter. refreshUser swaps one user in the adapter and,
 * when that user's follow flag is 1, snaps the strip to that user's position.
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
import net.tortara.runtopia.app.feed.items.BaseItem;
import net.tortara.runtopia.app.feed.items.FriendCommonItem;
import net.tortara.runtopia.app.feed.view.OnlyFirstBottomItemDecoration;
import net.tortara.runtopia.lib.common.util.StartPageSnapHelper;
import net.tortara.runtopia.lib.model.RecommendUser;

public class FriendCommonViewHolder extends BaseCommonViewHolder {
    public Context context;

    public TextView suggestView;//suggestions
    public TextView viewAllView;//view all
    public RecyclerView recyclerView;
    public FlowScrollAdapter adapter;
    public LinearLayout outerLayout;
    public RelativeLayout topLayout;
    public StartPageSnapHelper snapHelper;

    public FriendCommonViewHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundResource(R.color.white);

        context = itemView.getContext();
        outerLayout = itemView.findViewById(R.id.mFlowScrollOuterLLayout);
        topLayout = itemView.findViewById(R.id.mFlowScrollTopRLayout);
        suggestView = itemView.findViewById(R.id.mFriendSuggestTv);
        viewAllView = itemView.findViewById(R.id.mFriendViewAllTv);
        recyclerView = itemView.findViewById(R.id.mFlowScrollRecyclerView);

        // setupRecycler reads context and recyclerView, so it must run after both are assigned
        // above.
        setupRecycler();
        viewAllView.setVisibility(View.GONE);
    }

    private void setupRecycler(){

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FlowScrollAdapter(context);
        recyclerView.setAdapter(adapter);
        // SnapHelper.attachToRecyclerView throws IllegalStateException if a fling listener is
        // already set, so any existing one is cleared first.
        recyclerView.setOnFlingListener(null);
        // Adds spacing of the common_6 dimension, converted to pixels, through
        // OnlyFirstBottomItemDecoration in BOTTOM mode.
        recyclerView.addItemDecoration(new OnlyFirstBottomItemDecoration(itemView.getResources().getDimensionPixelSize(R.dimen.common_6), OnlyFirstBottomItemDecoration.SpaceType.BOTTOM,0));
        snapHelper = new StartPageSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBind(int position, BaseItem item) {
        // Other item types are ignored, and the adapter keeps the users it already had.
        if(item instanceof FriendCommonItem){
            adapter.setItem(item);
        }
    }

    public void refreshUser(int position,RecommendUser recommendUser){
        if(adapter!=null){
            adapter.replaceUser(position,recommendUser);
            // The user is replaced before this check runs. The snap only happens for a non-null
            // user with follow flag 1 and a position within 0..itemCount-1; for example, with 5
            // items, positions 0 to 4 qualify.
            if(recommendUser!=null&&recommendUser.getFollowFlag()==1&&recyclerView!=null&&position<=adapter.getItemCount()-1&&position>=0){
                if(snapHelper!=null){
                    snapHelper.snapToPosition(recyclerView,position);
                }
            }
        }
    }
}
