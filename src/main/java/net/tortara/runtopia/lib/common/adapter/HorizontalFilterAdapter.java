/*
 * Shows filter choices as a single-selection row in a RecyclerView laid out by a
 * StaggeredGridLayoutManager. The selection lives in each FilterItem's isSelected flag inside the
 * shared filterItems list; selectFirstItem and the row click handler rewrite those flags so only
 * the chosen item is true, and onBindViewHolder reads them to draw a mark over the item's icon.
 * Clicks go to an optional OnItemClickLitener with the row's current layout position.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.FilterItem;

public class HorizontalFilterAdapter extends RecyclerView.Adapter<HorizontalFilterAdapter.ViewHolder> {

    public List<FilterItem> filterItems;
    public Context context;
    public OnItemClickLitener itemClickListener;

    public HorizontalFilterAdapter(Context context, List<FilterItem> shareObjects) {

        this.context = context;
        this.filterItems = shareObjects;
    }

    /**
     * Replaces the list reference without notifying the adapter; rows show the new items only
     * after a later notify call.
     */
    public void setFilterItems(List<FilterItem> filterItems) {
        this.filterItems = filterItems;
    }

    /**
     * Only rows bound after this call get a click handler, since onBindViewHolder checks the
     * listener at bind time.
     */
    public void setItemClickListener(OnItemClickLitener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dialog_filter_new_adapter, parent, false);
        // Inflating with the parent gives params generated by the RecyclerView's layout manager,
        // so this cast needs a StaggeredGridLayoutManager; the null branch covers a view with no
        // params.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        int marginLeft = (int) parent.getResources().getDimension(R.dimen.filter_item_margin_left);
        int marginRight = (int) parent.getResources().getDimension(R.dimen.filter_item_margin_right);
        int marginTopBottom = (int) parent.getResources().getDimension(R.dimen.filter_item_margin_top_bottom);

        if (layoutParams == null) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        layoutParams.leftMargin = marginLeft;
        layoutParams.rightMargin = marginRight;
        layoutParams.topMargin = marginTopBottom;
        layoutParams.bottomMargin = marginTopBottom;
        v.setLayoutParams(layoutParams);

        return new ViewHolder(v);
    }

    /**
     * Marks index 0 selected and every other item unselected, then redraws all rows; on an empty
     * list it only notifies.
     */
    public void selectFirstItem() {
        for (int i = 0; i < filterItems.size(); i++){
            if (i == 0){
                filterItems.get(i).isSelected = true;
            }else{
                filterItems.get(i).isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FilterItem item = filterItems.get(position);
        holder.titleView.setText(item.desc);
        // The item's picture is the background and the selection mark is the foreground image, so
        // unselecting clears the foreground with a transparent color.
        holder.iconView.setBackgroundResource(item.drawable);
        if (item.isSelected){
            holder.iconView.setImageResource(R.drawable.filter_seleted);
        }else {
            holder.iconView.setImageResource(R.color.transparent);
        }
        //如果设置了回调，则设置点击事件
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Read at click time rather than captured at bind time, so the index matches
                    // the row's current place; with three items, a click on position 2 leaves the
                    // flags false, false, true.
                    int pos = holder.getLayoutPosition();
                    //单选selected元素
                    for (int i = 0;i<filterItems.size();i++) {
                        if (i == pos){
                            filterItems.get(i).isSelected = true;
                        }else{
                            filterItems.get(i).isSelected = false;
                        }
                    }
                    // The flags change without notifyDataSetChanged, so the marks update only when
                    // the rows are bound again.
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (filterItems != null) {
            return filterItems.size();
        } else {
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.mTvShareMomentAction);
            iconView = (ImageView) view.findViewById(R.id.mIvShareIcon);
        }
    }
}
