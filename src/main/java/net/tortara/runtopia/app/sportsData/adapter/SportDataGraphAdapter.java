/*
 * Draws a distance chart of one vertical progress bar per GraphItemData, each with its date and an
 * optional title. setData sets the items together with the selected tab index. That index picks
 * both the date text size and the value that fills a bar in calculateProgress. One bar can be
 * highlighted in a different colour; setHighlightedPosition rebinds the old and new highlighted
 * rows. A tap on a row reports its item and position to the OnItemClickListener.
 */
package net.tortara.runtopia.app.sportsData.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sportsData.bean.GraphItemData;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.widget.VerticalProgressbar;

/**
 * @Description 运动界面的分析图adapter
 */
public class SportDataGraphAdapter extends RecyclerView.Adapter<SportDataGraphAdapter.ViewHolder> {
    public List<GraphItemData> items;
    /**
     * -1 means no bar is highlighted.
     */
    public int highlightedPosition = -1;//高亮条目position（）
    public int lastHighlightedPosition = -1;//上一个高亮条目position
    public OnItemClickListener itemClickListener;
    /**
     * Tab indices 1 to 3 each pick their own scale in calculateProgress; any other value uses the
     * tab 0 scale.
     */
    public int selectedPosition;//当前选中TAb时间

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the items and the tab together and redraws all rows, since the tab changes every
     * bar's scale and text size.
     */
    public void setData(List<GraphItemData> items, int position) {
        this.items = items;
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Rebinds the previous highlighted row, if any, and then the new one so the colour moves
     * between them. Going from 2 to 5 notifies rows 2 and 5.
     */
    public void setHighlightedPosition(int highlightedPosition) {
        this.highlightedPosition = highlightedPosition;
        if (lastHighlightedPosition != -1) {
            notifyItemChanged(lastHighlightedPosition);
        }
        notifyItemChanged(highlightedPosition);
        lastHighlightedPosition = highlightedPosition;
    }

    public int getHighlightedPosition() {
        return highlightedPosition;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(GraphItemData item, int position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_sport_data_graph, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are bound only while items is set, because getItemCount reports 0 when it is null.
        holder.bind(items.get(position), position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Context context;
        public View rootView;
        public TextView dateView;
        public TextView yearView;
        public View lineView;
        public VerticalProgressbar progressBar;
        public int position;
        public GraphItemData item;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            context = itemView.getContext();
            dateView = itemView.findViewById(R.id.item_data_graph_date);
            yearView=itemView.findViewById(R.id.item_data_graph_date_year);
            lineView = itemView.findViewById(R.id.item_data_graph_line);
            progressBar = itemView.findViewById(R.id.item_data_graph_progress_bar);
            itemView.setOnClickListener(this);
        }

        public void bind(GraphItemData item, int position) {
            this.item = item;
            this.position = position;
            // Items of type 1 are filler: all four views become INVISIBLE, so the slot keeps its
            // space but shows nothing.
            if (item.type == 1) {
                //隐藏填充数据
                dateView.setVisibility(View.INVISIBLE);
                lineView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                yearView.setVisibility(View.INVISIBLE);
            } else {
                dateView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Tab 1 uses 8sp date text, so a week such as 12/13~12/19 fits its 52dp slot on one
                // line, and every other tab uses 14sp.
                if (selectedPosition == 1) {
                    dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                } else {
                    dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                dateView.setText(item.date);
                // An empty title hides the year label but keeps its space.
                if (!TextUtils.isEmpty(item.title)) {
                    yearView.setVisibility(View.VISIBLE);
                    yearView.setText(item.title);
                } else {
                    yearView.setVisibility(View.INVISIBLE);
                }
                Logger.error("hero",  "  当日运动长度 " + item.distance);
                float progress = calculateProgress(item.distance);
                // The colour follows the adapter's current highlight, so the rebind triggered by
                // setHighlightedPosition recolours the bar.
                if (getHighlightedPosition() == position) {
                    progressBar.setColor(R.color.c0cc8d2);
                } else {
                    progressBar.setColor(R.color.c2bc689);
                }
                // The 0 to 1 fraction is scaled to 0 to 100 and truncated, so 0.456 becomes 45.
                progressBar.setProgress((int) (progress * 100));
            }
        }


        /**
         * A full bar means 20000 on tab 0, 80000 on tab 1, 200000 on tab 2 and 2000000 on tab 3,
         * and larger values are capped at 1. For example, 40000 on tab 1 gives 0.5.
         */
        private float calculateProgress(float distance) {
            float pro;
            if (selectedPosition == 3) {
                pro = (distance * 1.0f / (20000.0f * 100));
            } else if (selectedPosition == 2) {
                pro = (distance * 1.0f / (20000.0f * 10));
            } else if (selectedPosition == 1) {
                pro = (distance * 1.0f / (20000.0f * 4));
            } else {
                pro = (distance * 1.0f / 20000.0f);
            }
            return pro > 1.0F ? 1.0F : pro;
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the row root are forwarded, with the item and position saved at the
            // last bind.
            if (rootView == v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        }
    }
}
