/*
 * Shows either the user's medal grid or an empty-state view, depending on the list supplied. After
 * layout, refreshData gives both views the current user id and sets up the empty view with zero
 * icon values and its button hidden. The medals themselves arrive from outside through setMedals,
 * which switches between showGrid and showEmpty. Each of those two methods makes one view visible
 * and sets the other to GONE.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.MeMedalEventGridRecyclerView;
import net.tortara.runtopia.lib.view.common.CommonTipsAndButtonView;

public class EventMedalFragment extends BaseFragment {
    @Bind(R.id.event_medal_gv)
    public MeMedalEventGridRecyclerView medalGrid;

    @Bind(R.id.event_medal_empty)
    public CommonTipsAndButtonView emptyView;


    public static EventMedalFragment newInstance() {
        return new EventMedalFragment();
    }

    /**
     * 显示为空
     */
    public void showEmpty() {
        // This assumes the views are bound; unlike setMedals, it has no null check of its own.
        emptyView.setVisibility(View.VISIBLE);
        medalGrid.setVisibility(View.GONE);
    }

    public void showGrid() {
        emptyView.setVisibility(View.GONE);
        medalGrid.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_medal, container, false);
        ButterKnife.bind(this, view);
        view.post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
        return view;
    }

    /**
     * Posted from onCreateView and returns early if the empty view is not bound. The user id goes
     * to both views before any medals arrive.
     */
    private void refreshData() {
        if (emptyView == null) {
            return;
        }

        emptyView.setTipsIcon(0, 0);
        emptyView.setUserId(MyApplication.getUserId());
        emptyView.hideButton();
        medalGrid.setUserId(MyApplication.getUserId());
    }

    /**
     * Does nothing before binding. A null or empty list shows the empty view; otherwise the grid
     * receives the list and becomes visible.
     */
    public void setMedals(List<MyMedalBean> response) {
        if (medalGrid == null) {
            return;
        }
        if (response != null && response.size() > 0) {
            //设置图标
            medalGrid.setDatas(response);
            showGrid();
        } else {
            showEmpty();
        }
    }

}
