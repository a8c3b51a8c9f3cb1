/*
 * Shows background music entries in a three-column grid backed by BgMusicAdapter, with an
 * empty-state view that the host switches through showEmpty and hideEmpty. The list may arrive
 * before or after the view exists. initView runs in onCreateView, the adapter is built in
 * onViewCreated from whatever list is stored, and later setMusicList calls feed the live adapter.
 * Selection changes arrive as MusicEvent messages through an EventBus subscriber and are forwarded
 * to the adapter.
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
import net.tortara.runtopia.app.media.camera.adapter.BgMusicAdapter;
import net.tortara.runtopia.app.media.camera.event.MusicEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.MusicBean;
import net.tortara.runtopia.lib.view.common.CommonSeatView;

import org.greenrobot.eventbus.Subscribe;

public class MusicListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public BgMusicAdapter adapter;

    public List<MusicBean> musicList;

    public CommonSeatView emptyView;
    public String tag;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_list, container, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The root height is fixed at 500dp converted to pixels, whatever the container's size.
        // The layout params come from inflating against the container.
        params.height = CommonUtil.dpToPxRounded(container.getContext(), 500.0F);
        view.setLayoutParams(params);
        Logger.error("hero", "    container  " + container + "    " + container.getHeight());
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new BgMusicAdapter();
        // A list passed to setMusicList before the view existed was only stored, and it is applied
        // here.
        if (musicList != null) {
            adapter.addData(musicList);
        }
        recyclerView.setAdapter(adapter);
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.water_list);
        // Three columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        emptyView = (CommonSeatView) view.findViewById(R.id.common_view);
        emptyView.setCenterIcon(R.drawable.ic_no_content);
        emptyView.setTips(R.string.watermark_empty);
        // The empty state shows only an icon and a tip, with no button.
        emptyView.setButtonVisible(View.GONE);
    }

    public void setMusicList(List<MusicBean> musicList) {
        this.musicList = musicList;
        // Before onViewCreated there is no adapter, so the list is just kept for initAdapter to
        // pick up.
        if (adapter != null) {
            adapter.addData(this.musicList);
            adapter.notifyDataSetChanged();
        }
    }

    public void showEmpty() {
        // emptyView is set only in initView, so calls made before the view is created do nothing.
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void hideEmpty() {
        // Same guard as showEmpty: nothing happens until the view has been created.
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onMusicEvent(MusicEvent event) {
        // event.type picks the action: 1 clears every selection, 2 selects event.index, 3 deselects
        // event.index. Other values are ignored. Events that arrive before the adapter exists are
        // dropped.
        switch (event.type) {
            case 1:
                if (adapter != null) {
                    adapter.deselectAll();
                }
                break;
            case 2:
                if (adapter != null) {
                    adapter.selectItem(event.index);
                }
                break;
            case 3:
                //取消音乐
                if (adapter != null) {
                    adapter.deselectItem(event.index);
                }
                break;
        }

    }
}
