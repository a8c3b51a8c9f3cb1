/*
 * Shows filter choices as a RecyclerView row of title-and-icon cells and keeps single selection in
 * the isSelected flags of the FilterItem objects themselves. Binding draws a selection overlay on
 * the selected item. A tap clears every flag except the tapped position's and then forwards the
 * tap to the registered listener. The adapter does not notify a change after the tap, so the
 * overlay moves only once items are rebound. selectFirstItem resets the selection to position 0
 * and refreshes the view.
 */
package net.tortara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.FilterItem;

public class HorizontalFilterAdapter extends RecyclerView.Adapter{
    private List<FilterItem> filterItems;
    private OnItemClickLitener onItemClickListener;
    private Context context;

    /**
     * Replaces the list reference without notifying; the view updates only after
     * notifyDataSetChanged or selectFirstItem.
     */
    public void setFilterItems(List<FilterItem> filterItems) {
        this.filterItems = filterItems;
    }

    public HorizontalFilterAdapter(Context context,List<FilterItem> filterItems) {
        this.context = context;
        this.filterItems = filterItems;
    }

    /**
     * Rows bound while this is still null get no click handler, so it needs to be set before items
     * are bound.
     */
    public void setOnItemClickListener(OnItemClickLitener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The inflated params are cast to the staggered-grid type, so the host RecyclerView is
     * expected to use StaggeredGridLayoutManager.
     */
    public ViewHolder createFilterViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_filter_new_adapter,viewGroup,false);
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        int margin_left = (int) viewGroup.getResources().getDimension(R.dimen.filter_item_margin_left);
        int margin_right = (int) viewGroup.getResources().getDimension(R.dimen.filter_item_margin_right);
        int tob_bottom = (int) viewGroup.getResources().getDimension(R.dimen.filter_item_margin_top_bottom);

        // Fallback when inflation gave no params; the cell then wraps its content in both
        // directions.
        if(lp == null){
            lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.leftMargin = margin_left;
        lp.rightMargin = margin_right;
        lp.topMargin = tob_bottom;
        lp.bottomMargin = tob_bottom;
        v.setLayoutParams(lp);
        return new ViewHolder(v);
    }

    /**
     * 让第一个item被选中
     */
    public void selectFirstItem(){
            // Every flag is written, not only index 0, so any earlier selection is cleared; an
            // empty list leaves nothing selected.
            for (int i = 0;i< filterItems.size();i++) {
                if(i == 0){
                    filterItems.get(i).isSelected = true;
                }else{
                    filterItems.get(i).isSelected = false;
                }
            }
        notifyDataSetChanged();
    }

    public void bindFilterViewHolder(final ViewHolder viewHolder, int i) {
        final FilterItem item = filterItems.get(i);
        viewHolder.title.setText(item.desc);
        // The item's drawable is the background and the image slot serves as the selection
        // overlay; both branches are needed because a recycled holder keeps its previous image.
        viewHolder.icon.setBackgroundResource(item.drawable);
        if(item.isSelected)
            viewHolder.icon.setImageResource(R.drawable.filter_seleted);
        else
            viewHolder.icon.setImageResource(R.color.transparent);

        // The listener reads the holder's layout position at tap time rather than capturing i, so
        // it stays correct after items shift.
        if(onItemClickListener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    // Example: tapping position 2 of 4 items leaves the flags false, false, true,
                    // false.
                    for (int i = 0;i< filterItems.size();i++) {
                        if(i == position){
                            filterItems.get(i).isSelected = true;
                        }else{
                            filterItems.get(i).isSelected = false;
                        }
                    }
                    onItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (filterItems != null) ? filterItems.size() : 0;
    }

    /**
     * Called after the selection flags are updated, with the tapped cell view and its layout
     * position.
     */
    public static interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        /**
         * Looks up the title and icon once per holder so binding does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.mTvShareMomentAction);
            icon = (ImageView)itemView.findViewById(R.id.mIvShareIcon);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Delegates to the typed create method, which can also be called directly.
        return createFilterViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFilterViewHolder((ViewHolder) viewHolder, i);
    }
}
