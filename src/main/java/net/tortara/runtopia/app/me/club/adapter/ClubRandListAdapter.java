/*
 * Shows a weekly club ranking as a RecyclerView list, one row per rank item. setData swaps in the
 * item list and refreshes the view. onCreateViewHolder inflates a row and hands the adapter's
 * current progressMax to the new holder, and onBindViewHolder passes each position's item to the
 * holder's bindItem. A row fills in an optional section header, an avatar, a nickname and a
 * distance. It also shows a progress bar scaled against progressMax, and either a medal icon or a
 * plain rank number.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.math.BigDecimal;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.bean.WeeklyRankBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.view.widget.WeeklyRandProgressView;

public class ClubRandListAdapter extends RecyclerView.Adapter {
    public List<WeeklyRankBean.RankItem> rankItems;
    /**
     * Full-scale value for the progress bars. Each holder copies it once when created, so it has
     * to be set before rows are first laid out, and a later change reaches only holders created
     * afterwards.
     */
    public int progressMax;

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list can be shown before setData is called.
        return rankItems == null ? 0 : rankItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClubViewHolder viewHolder = (ClubViewHolder) holder;
        // Every holder this adapter creates is a ClubViewHolder, so the cast holds. rankItems is
        // non-null here because a null list yields zero rows.
        viewHolder.bindItem(rankItems.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View layoutView = layoutInflater.inflate(R.layout.club_rand_list_item, parent, false);
        ClubViewHolder viewHolder = new ClubViewHolder(layoutView, progressMax);
        return viewHolder;
    }

    public void setData(List<WeeklyRankBean.RankItem> rankItems) {
        this.rankItems = rankItems;
        notifyDataSetChanged();
    }

    public static class ClubViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.club_top_line)
        public View topLine;
        @Bind(R.id.club_title)
        public TextView clubTitle;
        @Bind(R.id.weekly_mark)
        public ImageView weeklyMark;
        @Bind(R.id.weekly_head)
        public ImageView weeklyHead;
        @Bind(R.id.weekly_name)
        public TextView weeklyName;
        @Bind(R.id.weekly_distance)
        public TextView weeklyDistance;
        @Bind(R.id.weekly_progress)
        public WeeklyRandProgressView weeklyProgress;
        @Bind(R.id.club_bottom_line)
        public View bottomLine;
        @Bind(R.id.weekly_num)
        public TextView weeklyNum;


        public int progressMax=0;

        public void init() {
        }

        public ClubViewHolder(View itemView, int progressMax) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.progressMax = progressMax;
            init();
        }

        public void bindItem(WeeklyRankBean.RankItem rankItem) {
            // Rows marked as the user's own entry or as the first member entry get a divider line
            // and a section title above them. Every other row hides both, which also clears a
            // header left on a recycled row.
            if (rankItem.getLocation() == WeeklyRankBean.LOCATION_ME) {
                topLine.setVisibility(View.VISIBLE);
                clubTitle.setVisibility(View.VISIBLE);
                clubTitle.setText(R.string.club_me);
            } else if (rankItem.getLocation() == WeeklyRankBean.LOCATION_TITLE) {
                topLine.setVisibility(View.VISIBLE);
                clubTitle.setVisibility(View.VISIBLE);
                clubTitle.setText(R.string.club_members);
            } else {
                topLine.setVisibility(View.GONE);
                clubTitle.setVisibility(View.GONE);
            }

            CommonUtil.loadAvatarImage(1, weeklyHead, rankItem.getAvatar(),
                    itemView.getContext());
            weeklyName.setText(rankItem.getNick());
            // The value is divided by 1000 and rounded to two places before the km label. For
            // example, 5432 gives 5.43, and 5000 gives 5.0 because the float prints without
            // padding zeros.
            weeklyDistance.setText(roundToTwoDecimals(rankItem.getValue() / 1000.0) + itemView.getResources().getString(R.string.km));
            weeklyProgress.setProgress(rankItem.getValue() / (double) progressMax);
            // Ranks above 3 show their number as text. Ranks 1 to 3 show a medal icon instead, and
            // a rank below 1 hides both.
            if (rankItem.getRank() > 3) {
                weeklyMark.setVisibility(View.GONE);
                weeklyNum.setVisibility(View.VISIBLE);
                weeklyNum.setText("" + rankItem.getRank());
            } else {
                weeklyMark.setVisibility(rankItem.getRank() >= 1 ? View.VISIBLE : View.GONE);
                weeklyNum.setVisibility(View.GONE);
                setRankIcon(rankItem.getRank(), weeklyMark);
            }
        }

        /**
         * Sets the gold, silver or copper icon for ranks 1, 2 and 3. Any other rank leaves the
         * icon unchanged.
         */
        public void setRankIcon(int rank, ImageView iconView) {
            if (rank == 1) {
                iconView.setImageResource(R.drawable.club_gold_icon);
            } else if (rank == 2) {
                iconView.setImageResource(R.drawable.club_silver_icon);
            } else if (rank == 3) {
                iconView.setImageResource(R.drawable.club_copper_icon);
            }
        }

        public float roundToTwoDecimals(double value) {
            // The double is narrowed to float first, then rounded half up to two places, e.g.
            // 5.432 becomes 5.43 and 0.125 becomes 0.13.
            BigDecimal bigDecimal = new BigDecimal((float) value);
            BigDecimal roundedBD = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            float rounded = roundedBD.floatValue();
            return rounded;
        }
    }
}
