/*
 * Shows star-run medals in a grid view that is created in code and kept in a field. onCreateView
 * reuses that grid on later calls, so data set by showMedals stays on it.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.MeMedalGridRecyclerView;

public class StarRunMedalFragment extends BaseFragment {

    public MeMedalGridRecyclerView gridView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (gridView == null) {
            gridView = new MeMedalGridRecyclerView(getContext());
        }
        return gridView;
    }

    public void showMedals(List<MyMedalBean> list) {
        // Medals passed in before onCreateView has created the grid are dropped, not stored for
        // later.
        if (gridView == null) return;
        gridView.setUserId(MyApplication.getUserId());
        gridView.setDatas(list);
    }

    public static StarRunMedalFragment newInstance() {
        return new StarRunMedalFragment();
    }
}
