/*
 * Backs a RecyclerView list of MusicBean rows, inflated from item_bg_music and bound by
 * BgMusicItemHolder. addData replaces the whole list, and selectedPosition tracks the one
 * highlighted row. selectItem, deselectItem and deselectAll move or clear that row and rebind only
 * the rows they affect.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.holder.BgMusicItemHolder;
import net.tortara.runtopia.lib.model.MusicBean;

public class BgMusicAdapter extends RecyclerView.Adapter<BgMusicItemHolder> {
    public List<MusicBean> musicList;

    /**
     * -1 means no row is selected; both deselect paths put it back to -1.
     */
    public int selectedPosition = -1;

    /**
     * Ignores a null list, out-of-range positions and a repeat of the current row. Example: with
     * selectedPosition 2, selectItem(5) rebinds row 5, clears bean 2's isSelect and rebinds row 2,
     * then stores 5.
     */
    public void selectItem(int position) {
        if (musicList == null) {
            return;
        }
        if (!(musicList.size() > position)) {
            return;
        }
        if (position < 0) {
            return;
        }
        if (selectedPosition == position) {//已经是选中的了
            return;
        }
        notifyItemChanged(position);
        if (musicList.size()>selectedPosition&&selectedPosition>=0){
            musicList.get(selectedPosition).isSelect = false;
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
    }

    public void addData(List<MusicBean> musicList) {
        if (musicList == null) {
            return;
        }
        // The caller's list is held as given, not copied.
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    public void deselectItem(int position) {
        if (musicList == null) {
            return;
        }
        if (!(musicList.size() > position)) {
            return;
        }
        if (position < 0) {
            return;
        }
        // Only the row is rebound and the index reset; the bean's isSelect flag is left unchanged.
        notifyItemChanged(position);
        selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        if (musicList != null) {
            return musicList.size();
        }
        return 0;
    }

    public void deselectAll() {
        if (musicList == null) {
            return;
        }
        if (!(musicList.size() > 0)) {
            return;
        }
        boolean isFind = false;
        for (int i = 0; i < musicList.size(); i++) {
            MusicBean bean = musicList.get(i);
            if (bean.isSelect) {
                isFind = true;
            }
            bean.isSelect = false;
        }
        // A full refresh happens only when at least one bean was actually selected.
        if (isFind) {
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public BgMusicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_music, parent, false);
        return new BgMusicItemHolder(view);
    }

    @Override
    public void onBindViewHolder(BgMusicItemHolder holder, int position) {
        holder.bind(musicList.get(position), position);
    }


}
