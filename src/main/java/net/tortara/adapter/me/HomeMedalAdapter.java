/*
 * Shows medal icons in a RecyclerView, choosing how to draw each one from its getGeted value. 0
 * loads the gray icon URL, 1 the full icon URL, 50 hides the cell, and 100 loads a local drawable.
 * The constructor fills four placeholders so the grid has content before data arrives. setMedals
 * pads the list to a multiple of four with hidden cells. Clicks are forwarded to the listener with
 * the holder's current adapter position.
 */
package net.tortara.adapter.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.modle.MyMedalBean;
import net.tortara.util.GlideLoaderUtil;

public class HomeMedalAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private Context context;
    private OnItemClickListener itemClickListener;
    private List<MyMedalBean> medals = new ArrayList<>();
    /**
     * Replaced in the constructor by a pixel dimension; it is the target width and height for
     * every image load.
     */
    private int itemSize = 60;

    public HomeMedalAdapter(Context context) {
        this.context = context;
        itemSize = context.getResources().getDimensionPixelSize(R.dimen.common_60);
        fillPlaceholders();
    }

    /**
     * Creates four placeholder medals with geted 100, drawn from the local drawable.
     */
    private void fillPlaceholders() {
        if (this.medals != null) this.medals.clear();
        else this.medals = new ArrayList<>();
        for (int i = 0; i < 4 ; i++) {
            MyMedalBean medal = new MyMedalBean();
            medal.setGeted(100);
            medal.setDrawableId(R.drawable.ic_ward_none_small);
            medals.add(medal);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMedals(List<MyMedalBean> medals) {
        // The caller's list is kept by reference and the padding is appended to it, so that list
        // grows. A null or empty list replaces the placeholders and leaves zero items.
        this.medals = medals;
        if (medals != null && medals.size() > 0) {
            // Example: 6 medals give a remainder of 2, so two hidden items are added to reach 8.
            int remain = medals.size()%4;
            // pad the last row up to four with invisible items
            if (remain != 0) {
                for (int i = 0; i < (4-remain); i++) {
                    MyMedalBean medal = new MyMedalBean();
                    medal.setGeted(50);
                    medal.setDrawableId(R.drawable.ic_ward_none_small);
                    this.medals.add(medal);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (null != medals && medals.size() > 0) {
            return medals.size();
        } else {
            return 0;
        }
    }

    public HomeMedalViewHolder createMedalViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_me_medal_item, parent, false);
        HomeMedalViewHolder itemViewHolder = new HomeMedalViewHolder(itemView);
        return itemViewHolder;
    }

    public void bindMedalViewHolder(HomeMedalViewHolder holder, int position) {
        holder.bind(medals.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMedalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMedalViewHolder((HomeMedalViewHolder)holder, position);
    }

    class HomeMedalViewHolder extends RecyclerView.ViewHolder {

        private View view;
        ImageView imageView;
        MyMedalBean medal;

        public HomeMedalViewHolder(View itemView) {
            super(itemView);
            // bind needs the layout's root to be an ImageView. Otherwise imageView stays null and
            // no click listener is set.
            if (itemView instanceof ImageView) {
                imageView = (ImageView) itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time so it follows inserts and removals.
                        // RecyclerView can return NO_POSITION (-1) here.
                        int pos = getAdapterPosition();
                        if (null != itemClickListener) itemClickListener.onItemClick(v, pos);
                    }
                });
            }
        }

        public void bind(MyMedalBean medal, int position) {
            this.medal = medal;
            // Restored on every bind because a recycled holder may have been hidden by a padding
            // item.
            imageView.setVisibility(View.VISIBLE);
            if (null != this.medal) {
                switch (this.medal.getGeted()) {
                    case 0:
                        GlideLoaderUtil.loadImage(medal.getMiddle_gray_icon(), imageView, HomeMedalAdapter.this.context, itemSize, itemSize, R.drawable.ic_ward_none_small);
                        break;
                    case 1:
                        GlideLoaderUtil.loadImage(medal.getMiddle_icon(), imageView, HomeMedalAdapter.this.context, itemSize, itemSize, R.drawable.ic_ward_none_small);
                        break;
                    case 50:
                        imageView.setVisibility(View.INVISIBLE);
                        break;
                    case 100: {
                        // Loads a drawable resource id rather than a URL, with the same
                        // placeholder.
                        GlideLoaderUtil.loadImage(medal.getDrawableId(),
                                imageView,
                                HomeMedalAdapter.this.context,
                                itemSize,
                                itemSize, R.drawable.ic_ward_none_small);
                    }

                    break;
                    // Unknown values load nothing, so a recycled holder keeps its previous image.
                    default:
                        break;
                }
            }

        }
    }
}
