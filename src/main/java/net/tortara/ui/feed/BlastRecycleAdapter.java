/*
 * Shows a list of FeedDetail entries as picture tiles in a RecyclerView. Each tile opens the
 * detail screen for its entry when tapped. Every holder is a HotView inflated from the hot_item
 * layout. Binding sets a placeholder picture first and then asks ImageLoaderUtil to load the small
 * picture with the grey options. The adapter owns its items list: setItems replaces its contents
 * and addItems appends to it, and both call notifyDataSetChanged so every row rebinds.
 */
package net.tortara.ui.feed;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;

public class BlastRecycleAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 until setItems or addItems runs. Callers' lists are
     * added into this list rather than kept as the field.
     */
    private List<FeedDetail> items = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever makes HotView holders, so this cast holds for every row.
        bindHotView((HotView) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHotView(parent, viewType);
    }

    public BlastRecycleAdapter(Context context) {
        this.context = context;
    }

    public HotView createHotView(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_item, parent, false);
        return new HotView(itemView);
    }

    public void bindHotView(HotView v, final int position) {
        // Setting the default picture before the load means a reused holder shows the placeholder,
        // not the last row's picture, until the new image arrives.
        v.image.setImageResource(R.drawable.hot_default_pic);
        ImageLoaderUtil.displayImageWithOptions(items.get(position).getPic_small(), v.image, ImageLoaderUtil.greyOptions);
        // Each bind replaces the holder's previous listener. The new listener looks up the item at
        // this bound position when tapped and opens FeedDetailActivity with that item's blast id,
        // using the adapter's context.
        v.setListener(new HotView.OnHotViewClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.startWithId(context, items.get(position).getBlast_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<FeedDetail> itemList) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Clearing comes before the null check, so passing null empties the adapter rather than
        // leaving it unchanged.
        items.clear();
        if (itemList != null) {
            items.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<FeedDetail> itemList) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (itemList != null) {
            items.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the tile image and forwards clicks on the whole item view to the listener the adapter
     * sets. A tap before any listener is set does nothing.
     */
    public static class HotView extends RecyclerView.ViewHolder implements View.OnClickListener {

        OnHotViewClickListener listener;
        ImageView image;

        public HotView(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.hot_item_img);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }

        public void setListener(OnHotViewClickListener listener) {
            this.listener = listener;
        }

        public interface OnHotViewClickListener {
            void onClick(View v);
        }
    }

}
