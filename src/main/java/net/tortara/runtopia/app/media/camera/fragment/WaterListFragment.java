/*
 * Shows watermark choices in a three-column vertical grid. The list and selected id can arrive
 * through updateWaterMarks before or after the adapter exists. They are stored in fields so
 * initAdapter, run from onViewCreated, can apply them. An event handler clears or removes
 * selections on the adapter.
 */
package net.tortara.runtopia.app.media.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.adapter.WaterMarkAdapterNew;
import net.tortara.runtopia.app.media.camera.event.WaterMarkEvent;
import net.tortara.runtopia.app.media.camera.items.WaterMarkItem;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.WaterMarkBean;

import org.greenrobot.eventbus.Subscribe;

public class WaterListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public List<WaterMarkBean> waterMarks;
    public WaterMarkAdapterNew adapter;
    public String currentMarkId;

    /**
     * With no list stored yet, the adapter starts empty and gets its item on the next
     * updateWaterMarks call.
     */
    private void initAdapter() {
        adapter = new WaterMarkAdapterNew(getContext());
        if (waterMarks != null) {
            WaterMarkItem item = new WaterMarkItem(701, waterMarks, currentMarkId);
            adapter.setItem(item);
        }
        recyclerView.setAdapter(adapter);
    }


    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.water_list);
        // The layout manager is set here in onCreateView, and the adapter is attached later in
        // onViewCreated.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initAdapter();
    }

    /**
     * Both values are stored first, so a later initAdapter reuses them. If the adapter already
     * exists, its item is replaced and the whole list is redrawn.
     */
    public void updateWaterMarks(List<WaterMarkBean> waterMarks, String currentWaterId) {
        WaterMarkItem item = new WaterMarkItem(701, waterMarks, currentWaterId);
        this.waterMarks = waterMarks;
        this.currentMarkId = currentWaterId;
        if (adapter != null) {
            adapter.setItem(item);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Type 0 clears every selection, and type 1 deselects event.mark when it is non-null. Any
     * other type, or a missing adapter, does nothing.
     */
    @Subscribe
    public void onWaterMarkEvent(WaterMarkEvent event) {
        int action = event.type;
        if (action == 0) {
            if (adapter != null) {
                adapter.clearSelection();
            }
        } else if (action == 1) {
            if (adapter != null && event.mark != null) {
                adapter.deselectBean(event.mark);
            }
        }
    }

}
