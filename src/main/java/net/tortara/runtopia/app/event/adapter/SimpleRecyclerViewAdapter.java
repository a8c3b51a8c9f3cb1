/*
 * A base adapter that adds an optional single loading footer and passes each bound position,
 * together with its data from getData, to a SimpleDataViewHolder.
 */
package net.tortara.runtopia.app.event.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;

public abstract class SimpleRecyclerViewAdapter extends RecyclerView.Adapter<SimpleDataViewHolder> {
    /**
     * The footer count is only ever 0 or 1; both toggles return early when already in the wanted
     * state, so repeated calls send no extra notifications.
     */
    public int mFooterSize = 0;
    public int mHeaderSize = 0;

    public void enableFooter() {
        if (mFooterSize == 1) {
            return;
        }
        mFooterSize = 1;
        // The size is raised before the position is read, and removeFooter reads it before
        // lowering the size, so both notify the last slot when getItemCount counts mFooterSize.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooter() {
        if (mFooterSize == 0) {
            return;
        }
        int pos = getItemCount() - 1;
        mFooterSize = 0;
        notifyItemRemoved(pos);
    }

    public int getFooterSize() {
        return mFooterSize;
    }

    public int getHeaderSize() {
        return mHeaderSize;
    }

    @Override
    public void onBindViewHolder(SimpleDataViewHolder holder, int position, List<Object> payloads) {
        holder.onBind(position, getData(position), payloads);
    }

    @Override
    public void onBindViewHolder(SimpleDataViewHolder holder, int position) {
        holder.onBind(position, getData(position));
    }

    public void setHeaderSize(int headerSize) {
        mHeaderSize = headerSize;
    }

    //子类直接供数据，不要偏移量
    public abstract Object getData(int position);
}
