/*
 * Shows one titled row of watermark choices in a horizontally scrolling list. The constructor
 * looks up the row's views by id, indents the title and sets up the RecyclerView with a
 * WaterMarkScrollAdapter, item spacing and a StartPageSnapHelper. bindItem then sets the title and
 * position from a WaterMarkItem and passes the item on to the adapter.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.view.OnlyFirstBottomItemDecoration;
import net.tortara.runtopia.app.media.camera.adapter.WaterMarkScrollAdapter;
import net.tortara.runtopia.app.media.camera.items.WaterMarkItem;
import net.tortara.runtopia.lib.common.util.StartPageSnapHelper;

public class WaterMarkHolder extends RecyclerView.ViewHolder {

    public Context context;
    public ConstraintLayout outerLayout;
    public View topView;
    public TextView titleText;
    public RecyclerView recyclerView;
    public WaterMarkScrollAdapter adapter;
    public TextView bottomText;
    public TextView arrowText;
    public int position = 0;

    public WaterMarkHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundResource(R.color.white);
        context = itemView.getContext();
        outerLayout = itemView.findViewById(R.id.mExploreScrollOuterCLayout);
        topView = itemView.findViewById(R.id.mExploreScrollTopV);
        titleText = itemView.findViewById(R.id.mExploreScrollTitleTv);
        recyclerView = itemView.findViewById(R.id.mExploreScrollRecyclerView);
        bottomText = itemView.findViewById(R.id.mExploreScrollBottomTv);
        arrowText = itemView.findViewById(R.id.mExploreScrollArrowTv);

        // The cast requires the title's parent to be a LinearLayout. The left margin becomes
        // common_17 and the other three margins become 0.
        LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) titleText.getLayoutParams();
        layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_17), 0, 0, 0);
        setupRecycler();
    }

    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new WaterMarkScrollAdapter(context);
        recyclerView.setAdapter(adapter);
        // Any fling listener is cleared first, because attaching a snap helper fails when one is
        // already set.
        recyclerView.setOnFlingListener(null);
        recyclerView.addItemDecoration(new OnlyFirstBottomItemDecoration(
            itemView.getResources().getDimensionPixelSize(R.dimen.common_6),
            OnlyFirstBottomItemDecoration.SpaceType.BOTTOM, 0));
        StartPageSnapHelper helper = new StartPageSnapHelper();
        helper.attachToRecyclerView(recyclerView);
    }

    public void bindItem(BaseExploreItem item,int position) {

        if (item instanceof WaterMarkItem){
            this.position = position;
            String title = ((WaterMarkItem) item).getTitle();
            // Titles are matched to three keys, ignoring case. Any other title leaves the previous
            // text in place, which a reused holder may still show, and a null title throws.
            if (title.equalsIgnoreCase("default")){
                titleText.setText(R.string.Default);
            } else if (title.equalsIgnoreCase("workout")){
                titleText.setText(R.string.Workout);
            } else if (title.equalsIgnoreCase("event")){
                titleText.setText(R.string.Event);
            }
            // The bottom text and the arrow are hidden for every watermark row.
            bottomText.setVisibility(View.GONE);
            arrowText.setVisibility(View.GONE);
        }
        // The adapter receives the item even when it is not a WaterMarkItem, but position is
        // updated only for a WaterMarkItem.
        adapter.setItem(item);
    }
}
