/*
 * Feeds a RecyclerView a list that always starts with one footer-type row, followed by the
 * exercise rows added through addData. addData appends beans and reports only the new range, so
 * rows already shown are not rebound. Only VideoItemHolder rows are bound, each after it is given
 * the adapter's context.
 */
package net.tortara.runtopia.app.media.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.holder.BaseViewHolder;
import net.tortara.runtopia.app.feed.holder.FootViewHolder;
import net.tortara.runtopia.app.media.video.model.VideoItemBean;
import net.tortara.runtopia.lib.common.util.Logger;

public class VideoSummaryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public List<VideoItem> items;
    public int startIndex, endIndex;

    public Context context;


    public VideoSummaryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        startIndex = 0;
        endIndex = 0;
        // The footer-type item goes in first, so it sits at position 0 and every exercise row
        // comes after it.
        items.add(new VideoItem(null, VideoItem.TYPE_FOOT));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VideoItem.TYPE_ITEM) {
            return new VideoItemHolder(LayoutInflater.from(context).inflate(R.layout.item_video_item, parent, false));
        }
        if (viewType == VideoItem.TYPE_FOOT) {
            // The footer type uses the head layout, matching its place at the top of the list.
            return new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_head, parent, false));
        }
        return null;
    }

    public void addData(List<VideoItemBean> datas) {
        if(datas != null ){
            // startIndex is the first new position and endIndex the count after appending: with
            // one existing row and three beans, rows 1 to 3 are inserted.
            startIndex = items.size();
            for(VideoItemBean bean : datas){
                VideoItem item = new VideoItem(bean, VideoItem.TYPE_ITEM);
                items.add(item);
            }
            endIndex = getItemCount();
        }
        Logger.error("tatatat>>>startIndex:",startIndex+",>>>>endIndex:"+endIndex);

        // endIndex is zero only when addData has not yet added any data, so a full refresh is used
        // then; a null list after earlier data sends no notification.
        if(endIndex == 0){
            notifyDataSetChanged();
        }else if(datas != null){
            notifyItemRangeInserted(startIndex,endIndex - startIndex);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Other holders, such as the footer, are not bound.
        if(holder instanceof VideoItemHolder){
            ((VideoItemHolder) holder).setContext(context);
            ((VideoItemHolder)holder).onBind(position,items.get(position));
        }
    }
}
