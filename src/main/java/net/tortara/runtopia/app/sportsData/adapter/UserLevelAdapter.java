/*
 * Shows level entries in a RecyclerView, where position 0 uses a summary row layout and every
 * later position uses a child row layout. setData replaces the whole list and redraws every row,
 * while setLevelCollection stores the summary stats and redraws only position 0.
 * onCreateViewHolder picks the layout from the view type, and onBindViewHolder casts the holder
 * back to the matching class, so getItemViewType must give the same answer to both. The summary
 * row adds a total distance line and, for time grades other than 0 and 1, a best-time line built
 * from the collection.
 */
package net.tortara.runtopia.app.sportsData.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sportsData.bean.LevelCollectionBean;
import net.tortara.runtopia.app.sportsData.bean.UserLevelBean;
import net.tortara.runtopia.lib.common.util.CalculationUtils;

public class UserLevelAdapter extends RecyclerView.Adapter {

    /**
     * Summary stats for the first row. Until setLevelCollection is called it is null, and the
     * first row then shows only its level entry.
     */
    public LevelCollectionBean levelCollection;
    /**
     * One entry per row, including the first row. Null means zero rows.
     */
    public List<UserLevelBean> userLevels;

    public static final int TYPE_TOTAL = 1;
    public static final int TYPE_CHILD = 2;

    public UserLevelAdapter() {

    }

    public void setLevelCollection(LevelCollectionBean bean) {
        levelCollection = bean;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_TOTAL;
        return TYPE_CHILD;
    }

    @Override
    public int getItemCount() {
        return userLevels != null ? userLevels.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The first row also reads index 0 of the list, which supplies its image and title. The
        // collection only adds the extra lines.
        UserLevelBean levelBean = userLevels.get(position);
        if (type == TYPE_TOTAL) {
            ViewHolder h = (ViewHolder) holder;
            h.bind(levelBean);
            if (levelCollection != null)
                h.bindCollection(levelCollection);
        } else {
            ChildViewHolder h = (ChildViewHolder) holder;
            h.bind(levelBean);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOTAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_total, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_child, parent, false);
            return new ChildViewHolder(view);
        }


    }

    public void setData(List<UserLevelBean> list) {
        userLevels = list;
        // The adapter keeps the caller's list rather than a copy, so later edits to it appear only
        // after another notify.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView content;
        public Context context;
        public TextView distance,bestTime;

        public ViewHolder(@NonNull View view) {
            super(view);
            context = view.getContext();
            img = view.findViewById(R.id.item_level_total_img);
            content = view.findViewById(R.id.item_level_total_content);
            distance = view.findViewById(R.id.tv_total_dis);
            bestTime = view.findViewById(R.id.tv_best_time);
        }

        public void bind(UserLevelBean bean) {
            // Both getters return resource ids, which go to the int overloads of setImageResource
            // and setText.
            img.setImageResource(bean.getRes());
            content.setText(bean.getTotalStr());
        }

        public void bindCollection(LevelCollectionBean bean) {
            // Float division, so 12345 becomes 12.345 before it is formatted to two decimals and
            // the km string is appended.
            String distanceText = CalculationUtils.formatTwoDecimals(bean.getTotal_distance() / 1000) + context.getResources().getString(R.string.km);
            String distanceStr = context.getResources().getString(R.string.runtopia_v310_1) + "：" + distanceText;
            distance.setVisibility(View.VISIBLE);
            distance.setText(distanceStr);

            // Grades 0 and 1 hide the best-time line. Any other grade shows it.
            if (bean.getTime_grade() == 0 || bean.getTime_grade() == 1) {
                bestTime.setVisibility(View.GONE);
            } else {
                bestTime.setVisibility(View.VISIBLE);
                String distanceNumStr = "";
                // A grade outside 2 to 5, such as 6, leaves the label empty but still shows the
                // line.
                switch (bean.getTime_grade()) {
                    case 2:
                        distanceNumStr = "5" + context.getResources().getString(R.string.km);
                        break;
                    case 3:
                        distanceNumStr = "10" + context.getResources().getString(R.string.km);
                        break;
                    case 4:
                        distanceNumStr = context.getResources().getString(R.string.runtopia_v310_14);
                        break;
                    case 5:
                        distanceNumStr = context.getResources().getString(R.string.runtopia_v310_15);
                        break;
                }
                // The grade label fills the format string, and a full-width colon and the
                // formatted duration from getTime follow it.
                String bestTimeStr = String.format(context.getResources().getString(R.string.runtopia_v310_2), distanceNumStr) + "：" + CalculationUtils.formatDuration(bean.getTime());
                bestTime.setText(bestTimeStr);

            }
        }

    }


    class ChildViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView title;
        public TextView desc;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.item_child_logo);
            title = itemView.findViewById(R.id.item_child_title);
            desc = itemView.findViewById(R.id.item_child_desc);
        }

        public void bind(UserLevelBean bean) {
            logo.setImageResource(bean.getRes());
            title.setText(bean.getTotalStr());
            desc.setText(bean.getDescStr());
        }
    }
}
