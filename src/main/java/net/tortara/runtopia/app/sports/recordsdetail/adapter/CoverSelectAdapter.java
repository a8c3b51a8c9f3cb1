/*
 * Supplies a RecyclerView with cover thumbnails framed by two spacers. Position 0 and the last
 * position are edge spacers half the screen wide, and every other position shows its CoverItem
 * bitmap in a 50dp square ImageView. Edge positions use NullViewHolder and bind nothing, so the
 * list's first and last entries only fill those slots. setData replaces the whole list and redraws
 * it.
 */
package net.tortara.runtopia.app.sports.recordsdetail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.runtopia.lib.common.util.CommonUtil;

public class CoverSelectAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<CoverItem> items;
    public int viewTypeItem = 1;
    public int viewTypeEdge = 2;
    /**
     * Read once in the constructor; each spacer is half of this wide.
     */
    public int screenWidth;

    public CoverSelectAdapter(Context context) {
        this.context = context;
        screenWidth = CommonUtil.getScreenWidth(context);
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        else
            return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null)
            return viewTypeEdge;
        // With 5 items, positions 0 and 4 are spacers and 1 to 3 are covers; with one item,
        // position 0 is both first and last and is a spacer; with two, both are spacers.
        if (position == 0 || position == items.size() - 1) {
            return viewTypeEdge;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer holders are skipped, so the bitmaps of the first and last CoverItem are never
        // shown.
        if (holder instanceof CoverViewHolder) {
            ((CoverViewHolder) holder).bindItem(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == viewTypeItem) {

            View view = new ImageView(context);
            // 50dp converted to rounded pixels, the same height the spacers use.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(CommonUtil.dpToPxRounded(context, 50f),
                    CommonUtil.dpToPxRounded(context, 50f));

            view.setLayoutParams(lp);

            return new CoverViewHolder(view);

        } else {

            // Half-screen-wide spacer so the first and last covers can reach the center
            View view = new View(context);
            // Integer division: on a 1081px-wide screen each spacer is 540px wide.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth / 2, CommonUtil.dpToPxRounded(context, 50f));

            view.setLayoutParams(lp);

            return new NullViewHolder(view);

        }

    }

    public void setData(List<CoverItem> items) {
        this.items = items;
        // Redraws every position; passing null makes the item count 0.
        notifyDataSetChanged();
    }

    public static class CoverItem {
        public Bitmap bitmap;
    }

    public class CoverViewHolder extends RecyclerView.ViewHolder {

        public View coverView;

        public CoverViewHolder(View view) {
            super(view);
            coverView = view;
        }

        public void bindItem(CoverItem coverItem) {
            ((ImageView) coverView).setImageBitmap(coverItem.bitmap);
        }

    }


    public class NullViewHolder extends RecyclerView.ViewHolder {

        public NullViewHolder(View itemView) {
            super(itemView);
        }

    }


}
