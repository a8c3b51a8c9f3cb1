/*
 * Renders a row holding a horizontally scrolling, page-snapping list of clubs. The constructor
 * binds the views and builds the inner list with its adapter once per holder. bind only passes a
 * ClubFindItem's clubs to that adapter, so a recycled row reuses the same list setup.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.view.OnlyFirstBottomItemDecoration;
import net.tortara.runtopia.app.me.club.adapter.FindClubScrollAdapter;
import net.tortara.runtopia.app.me.club.items.ClubFindItem;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.common.util.StartPageSnapHelper;

public class ClubFindItemHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.mClubFindTipsTv)
    public TextView tipsTv;
    @Bind(R.id.mClubFindRecyclerView)
    public RecyclerView recyclerView;

    @Bind(R.id.mClubFindEventTipsTv)
    public TextView eventTipsTv;

    @Bind(R.id.mClubFindOuterRLayout)
    public RelativeLayout outerLayout;

    /**
     * Created once in setupRecyclerView; each bind gives it new data.
     */
    public FindClubScrollAdapter adapter;

    public ClubFindItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        setupRecyclerView();

    }

    private void setupRecyclerView(){
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        adapter = new FindClubScrollAdapter(itemView.getContext());
        recyclerView.setAdapter(adapter);

        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling listener,
        // so the listener is cleared first.
        recyclerView.setOnFlingListener(null);

        recyclerView.addItemDecoration(new OnlyFirstBottomItemDecoration(itemView.getResources().getDimensionPixelSize(R.dimen.common_6), OnlyFirstBottomItemDecoration.SpaceType.BOTTOM, 0));

        //按页对齐滑动
        StartPageSnapHelper startPageSnapHelper = new StartPageSnapHelper();
        startPageSnapHelper.attachToRecyclerView(recyclerView);
    }

    public void bind(BaseExploreItem baseExploreItem, int position){
        // A null item, or an item of another type, leaves the adapter showing the previous clubs.
        if(baseExploreItem == null){
            return;
        }

        if(baseExploreItem instanceof ClubFindItem){
            List<ClubBean> clubs = ((ClubFindItem) baseExploreItem).getClubs();
            adapter.setClubs(clubs);
        }
    }
}
