/*
 * Shows a user's personal-best records in a RecyclerView, one row per MyPersonalBestBean from the
 * list given to setData. setData stores the list and the id of the user who owns these records,
 * then redraws. bindItem compares that id with the signed-in user to decide whether each row's
 * arrow is shown or collapsed. The bean's geted flag sets the rest of the row: 0 gives the gray
 * icon, an uncompleted label and a disabled row; 1 gives the coloured icon, the formatted record,
 * its date and a record count. Taps go through the view holder, which keeps the bound bean and
 * passes it to the registered OnItemClickListener.
 */
package net.tortara.runtopia.app.sportsData.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CustomFontTextView;

import org.litepal.crud.DataSupport;

public class PersonalBestAdapter extends RecyclerView.Adapter<PersonalBestAdapter.EventViewHolder> {
    /**
     * May stay null, in which case taps on a row are ignored.
     */
    public OnItemClickListener itemClickListener;
    public List<MyPersonalBestBean> pbBeans;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DISTANCE = 1;
    public static final int TYPE_TIME = 2;
    public static final int TYPE_FLAG = 1;

    /**
     * Id of the user whose records are listed; bindItem compares it with the signed-in user's id
     * to choose between showing and collapsing the arrow.
     */
    public long ownerUserId;

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row, so later edits to
     * that list appear only after another notify call.
     */
    public void setData(long userId, List<MyPersonalBestBean> pbBeans) {
        this.pbBeans = pbBeans;
        ownerUserId = userId;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MyPersonalBestBean pbBean);
    }

    @Override
    public PersonalBestAdapter.EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PersonalBestAdapter.EventViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_personal_best_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PersonalBestAdapter.EventViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, yields zero rows.
        return pbBeans != null ? pbBeans.size() : 0;
    }

    /**
     * Holders are recycled, so each branch resets the views it owns. A geted value other than 0 or
     * 1 skips both branches, leaving recordStr null so recordView is cleared while the other views
     * keep what an earlier row set.
     */
    private void bindItem(EventViewHolder holder, int position) {
        MyPersonalBestBean pbBean = pbBeans.get(position);
        holder.setBean(pbBean);
        holder.recordNameView.setText(pbBean.getName());
        loadIcon(holder, pbBean);


        String recordStr = null;
        if (pbBean.getGeted() == 0) {
            recordStr = MyApplication.getAppResources().getString(R.string.my_pb_default_format);
            // With no signed-in user the arrow is left as the recycled view had it. The else pairs
            // with the inner owner check, so on another user's list the arrow is collapsed to zero
            // width instead of hidden.
            if (MyApplication.getUserInfo() != null)
            if (ownerUserId == MyApplication.getUserInfo().getUser_id())
                holder.nextView.setVisibility(View.INVISIBLE);
            else
                collapseWidth(holder.nextView);
            holder.recordTimeView.setText(MyApplication.getAppResources().getString(R.string.my_pb_uncompleted));
            holder.recordView.setTextColor(MyApplication.getAppResources().getColor(R.color.c444444));

            holder.recordCountView.setVisibility(View.GONE);
            // A disabled row does not perform clicks, so only achieved records reach the click
            // listener.
            holder.itemView.setEnabled(false);
        } else if (pbBean.getGeted() == 1) {
            holder.itemView.setEnabled(true);
            recordStr = formatRecord(pbBean.getRecord_type(), pbBean.getRecord());
            if (MyApplication.getUserInfo() != null)
            if (ownerUserId == MyApplication.getUserInfo().getUser_id())
                holder.nextView.setVisibility(View.VISIBLE);
            else
                collapseWidth(holder.nextView);

            // record_num picks the label: 0 hides it, 1 uses the singular record string, and 2 or
            // more use the plural records string, so 3 fills the records text with "3".
            if (pbBean.record_num == 0) {
                holder.recordCountView.setVisibility(View.GONE);
            } else {
                holder.recordCountView.setVisibility(View.VISIBLE);
                if (pbBean.record_num > 1) {
                    holder.recordCountView.setText(MyApplication.getAppResources().getString(R.string.records,String.valueOf(pbBean.record_num)));
                } else {
                    holder.recordCountView.setText(MyApplication.getAppResources().getString(R.string.record,String.valueOf(pbBean.record_num)));
                }
            }
            Logger.info("MyPbestActivity", "Create_time=" + pbBean.getCreate_time() + ","
                    + CommonUtil.formatDateOnly(pbBean.getCreate_time()));
            try {
                // start_time is parsed with a pattern that ends in a numeric zone offset; on a
                // ParseException the time view keeps whatever text it already had.
                String timeStr = CommonUtil.formatParsedDateWithToday(MyApplication.getInstance(),pbBean.getStart_time(), "yyyy-MM-dd'T'HH:mm:ssZ");
                holder.recordTimeView.setText(timeStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.recordView.setTextColor(MyApplication.getAppResources().getColor(R.color.c444444));
        }

        // Set once after both branches, so each branch only has to choose the string.
        holder.recordView.setText(recordStr);
    }


    private void loadIcon(EventViewHolder holder, MyPersonalBestBean pbBean) {
        // The coloured icon is used only when geted is 1; any other value shows the gray icon.
        String url = pbBean.getGeted() == 1 ? pbBean.icon : pbBean.icon_gray;
        ImageLoaderUtil.displayImage(url, holder.logoView);
    }

    /**
     * Holds the row's views and the bean last bound, so a tap reports the bean currently shown in
     * that row.
     */
    class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView logoView;
        public final TextView recordCountView;
        public ImageView nextView;
        public TextView recordNameView;
        public TextView recordTimeView;
        public CustomFontTextView recordView;
        public MyPersonalBestBean bean;

        public EventViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            logoView = itemView.findViewById(R.id.mMyPBestItemLogo);
            nextView = itemView.findViewById(R.id.mMyPBestNextIv);
            recordNameView = itemView.findViewById(R.id.mMyPBestRecordNameTv);
            recordView = itemView.findViewById(R.id.mMyPBestRecordTv);
            recordTimeView = itemView.findViewById(R.id.mMyPBestRecordTimeTv);
            recordCountView = itemView.findViewById(R.id.tv_pb_best_record_count);
        }

        @Override
        public void onClick(View v) {
            // Only a click whose view id is mMyPBestLayout is forwarded. The listener is
            // registered on the row root, so that root must carry this id for taps to reach
            // itemClickListener.
            if (v.getId() == R.id.mMyPBestLayout) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean);
                }

            }
        }


        public void setBean(MyPersonalBestBean bean) {
            this.bean = bean;
        }


        /**
         * Queries LitePal for stored HistoryList rows with this exact start_time and returns the
         * first, or null when none match.
         */
        public HistoryList findHistoryByStartTime(String startTime) {
            List<HistoryList> records = DataSupport
                    .where("start_time =?", startTime).find(HistoryList.class);
            if (records.isEmpty() || records.size() <= 0) {
                return null;
            }
            return records.get(0);
        }


    }

    /**
     * Hides the arrow by giving it zero width, so it takes no room in the row. The cast requires
     * the arrow's parent to be a RelativeLayout.
     */
    private void collapseWidth(ImageView nextView) {
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) nextView.getLayoutParams();
        layoutParams.width=0;
        nextView.setLayoutParams(layoutParams);
    }

    /**
     * 格式化记录为合理的字符串
     */
    private String formatRecord(int type, float value) {
        // TYPE_NONE and unknown types return the empty string. TYPE_DISTANCE gives the
        // unit-converted value, a space and the unit label. TYPE_TIME drops the fraction before
        // formatting, so 125.9 is formatted as 125.
        String res = "";
        switch (type) {
            case TYPE_NONE:
                // 0
                break;
            case TYPE_DISTANCE:
                // 1
                res = CommonUtil.formatDistanceByUnit(MyApplication.getInstance(),value) + " " + CommonUtil.getDistanceUnitLabel(MyApplication.getInstance());
                break;
            case TYPE_TIME:
                // 2
                res = CommonUtil.formatElapsedHms((long) value);
                break;
        }
        return res;
    }

}
