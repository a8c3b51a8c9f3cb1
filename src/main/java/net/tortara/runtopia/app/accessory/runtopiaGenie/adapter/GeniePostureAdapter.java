/*
 * Shows posture scores as a RecyclerView with one header row above a list of history records. The
 * header draws mChartDatas in a GenieScoreChart and shows the period that the records span, while
 * every later position is bound by RecordViewHolder from mListDatas shifted by one. Record clicks
 * come back as messages to the adapter's Handler, which opens the record's detail screen. Both
 * lists are held by reference, so changes made to them elsewhere show up at the next bind.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.records.holder.RecordViewHolder;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.widget.GenieScoreChart;

/**
 * 运动姿势评分分页适配
 */
public class GeniePostureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * 图表的数据源
     */
    public List<HistoryList> mChartDatas;
    /**
     * 列表的数据源
     */
    public List<HistoryList> mListDatas;

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CONTENT = 2;

    /**
     * Output pattern for header dates: month and day only.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");

    public GeniePostureAdapter(Context context, List<HistoryList> chartList, List<HistoryList> listDatas) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mChartDatas = chartList;
        this.mListDatas = listDatas;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so every list item sits one position later than its index
        // in mListDatas.
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder,childHolder;
        if (viewType == TYPE_HEADER) {
            View inflate = inflater.inflate(R.layout.item_genie_posture_header, parent, false);
            holder = new HeaderViewHolder(inflate);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_statistic_list, parent, false);
            // The holder gets this adapter's handler, and its click messages are handled in
            // handleMessage below.
            childHolder = new RecordViewHolder(view,handler);
            ((RecordViewHolder)childHolder).setPositionOffset(1);
            holder = childHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.scoreChart.setDataSource(mChartDatas);
            // With no chart data both the title and the period are hidden; tvDuring uses INVISIBLE
            // so it still takes up space.
            headerHolder.tvListTitle.setVisibility(mChartDatas.size() == 0?View.GONE:View.VISIBLE);
            // The path is rebuilt and the chart redrawn on every header bind, so new chart data
            // shows after notifyDataSetChanged.
            headerHolder.scoreChart.setBuildPath(true);
            headerHolder.scoreChart.invalidate();
            headerHolder.tvDuring.setVisibility(mChartDatas.size() == 0?View.INVISIBLE:View.VISIBLE);
            // With exactly one chart point the period is that point's single date, and the method
            // returns before the range logic below.
            if(mChartDatas.size() == 1){
                HistoryList bean = mChartDatas.get(0);
                headerHolder.tvDuring.setVisibility(bean ==null?View.INVISIBLE:View.VISIBLE);
                if(bean != null){
                    headerHolder.tvDuring.setText(context.getResources().getString(R.string.runtopia_rg_45) + ": " + formatDate(bean.getStart_time()));
                }
                return;
            }
            // The range is only set with at least two records; otherwise tvDuring keeps its
            // previous text. The start comes from the last record and the end from the first, so a
            // list whose first item is the newest reads oldest-newest, e.g. "03.01-03.15" for two
            // records. A null record gives an empty side, such as "-03.15".
            if(mListDatas.size()>1){
                HistoryList bean = mListDatas.get(mListDatas.size()-1);
                HistoryList hbean = mListDatas.get(0);
                String start = (bean == null?"":formatDate(bean.getStart_time()));
                String end = "";
                if(hbean !=null){
                    end = formatDate(hbean.getStart_time());
                }
                headerHolder.tvDuring.setText(context.getResources().getString(R.string.runtopia_rg_45) + ": " + start + "-" + end);
            }
        } else {
            ((RecordViewHolder) holder).onBind(position, mListDatas.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header.
        return mListDatas.size() + 1;
    }

    /**
     * Contents are replaced in place and announced as a change of the whole list, header included.
     */
    public void setData(List<HistoryList> list){
        // The adapter keeps its own list instance and refills it, so outside code holding
        // mListDatas sees the new contents.
        mListDatas.clear();
        mListDatas.addAll(list);
        notifyDataSetChanged();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {


        @Bind(R.id.score_chart)
        public GenieScoreChart scoreChart;
        @Bind(R.id.tv_list_title)
        public TextView tvListTitle;
        @Bind(R.id.tv_time_during)
        public TextView tvDuring;
        @Bind(R.id.layout_more)
        public LinearLayout layoutTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void displayRecord(int position) {
        // The posted value indexes mListDatas directly; a null record opens nothing.
        HistoryList bean = mListDatas.get(position);
        if (bean == null) {
            return;
        }
        HistoryMapDetailActivity.startWithHistory(context, bean);
    }

    /**
     * Only messages with what 30001 are handled, and their obj must be an Integer position or the
     * cast throws.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // list item click posted by RecordViewHolder
            if (msg.what == 30001) {
                Integer position = (Integer) msg.obj;
                displayRecord(position);
            }
        }
    };

    /**
     * Parses a timestamp with a numeric zone offset such as "+0800" and reformats it as "MM.dd" in
     * the device's default zone. Empty or null input, or text that fails to parse, gives "".
     */
    private String formatDate(String utc) {
        if(TextUtils.isEmpty(utc))
            return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String result = "";
        try {
            Date parse = format.parse(utc);
            result = dateFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


}
