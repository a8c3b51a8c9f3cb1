/*
 * Lists workout history records below a distance header that is always present, and shows a
 * no-data row when there are no records. The adapter owns its list: it starts empty, setData
 * copies the caller's records into it, and clearRecords empties it. Position 0 is the header and
 * position n from 1 maps to records[n - 1]. The fragment and mode given to the constructor are
 * passed to the header and no-data holders. Record lookups match by sameRecord, by equals through
 * indexOf, or by start_time.
 */
package net.tortara.runtopia.app.sportsData.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.event.adapter.SimpleRecyclerViewAdapter;
import net.tortara.runtopia.app.home.holder.CalenderViewHolderNew;
import net.tortara.runtopia.app.home.holder.DistanceNoDataHolder;
import net.tortara.runtopia.app.home.holder.DistanceViewHolderNew;
import net.tortara.runtopia.app.me.calendar.view.CustomCalendarViewNew;
import net.tortara.runtopia.app.sports.records.holder.RecordViewHolder;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.HistoryList;

import org.litepal.crud.DataSupport;

public class RecordsAdapterNew extends SimpleRecyclerViewAdapter {


    public static final int TYPE_DISTANCE = 1;
    public static final int TYPE_CALENDAR = 2;
    public static final int TYPE_RECORD = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_NO_DATA = 5;

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final String TAG = "RecordsAdapterNew";
    public Fragment fragment;
    public Handler handler;
    public FragmentActivity activity;


    public List<HistoryList> records;
    public int mode;

    public DistanceViewHolderNew.OnGraphVisibleListener graphVisibleListener;


    public RecordsAdapterNew(Handler handler,FragmentActivity activity, Fragment fragment,int mode) {
        this.handler = handler;
        this.activity=activity;
        this.fragment=fragment;
        this.mode=mode;
        // Header size is fixed at 1, and the list is created here, so records is non-null unless a
        // caller replaces the public field.
        setHeaderSize(1);
        records=new ArrayList<>();
    }

    public List<HistoryList> getRecords() {
        return records;
    }

    /**
     * @return -1 if no record
     */
    public int findRecordPosition(HistoryList record) {
        // Returns the list index plus one for the header, after copying the argument's localpic2
        // onto the stored match; returns -1 when there is no match.
        if (this.records == null || this.records.size() == 0)
            return -1;
        for (int j = 0; j < this.records.size(); j++) {
            HistoryList loop = this.records.get(j);
            if (loop != null && loop.sameRecord(record)) {
                // NOTES: need refresh
                loop.setLocalpic2(record.getLocalpic2());
                return j + getHeaderSize();
            }
        }

        return -1;
    }

    public void refreshRecord(String start_time) {
        // Blank start_time or an empty list leaves everything unchanged.
        if (TextUtils.isEmpty(start_time)) {
            return;
        }
        if (this.records == null || this.records.size() == 0)
            return;
        for (int j = 0; j < this.records.size(); j++) {
            HistoryList loop = this.records.get(j);
            if (loop != null && start_time.equals(loop.getStart_time())) {
                // NOTES: need refresh
                HistoryList newHistory = DataSupport.where("start_time = ?", start_time).findFirst(HistoryList.class);
                newHistory.setNeedShowMonth(loop.isNeedShowMonth());
                this.records.remove(j);
                this.records.add(j, newHistory);
                notifyDataSetChanged();
            }
        }


    }

    @Override
    public Object getData(int position) {

        int type = getItemViewType(position);
        if (type == TYPE_RECORD) {
            // A negative offset is clamped to index 0. Position 0 is already answered as
            // TYPE_DISTANCE, so record rows begin at position 1.
            if (null != records&&records.size()>0&& records.size() > position - getHeaderSize()) {
                int myPosition=(position - getHeaderSize()<0?0:position - getHeaderSize());
                HistoryList record = records.get(myPosition);
                return record;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports header plus one, so position 1 hosts the no-data
        // row. For example, 0 records give 2 items and 5 records give 6.
        if (records == null) {
            return getHeaderSize()+1;
        }else if (records.size()==0){
            return getHeaderSize()+1;
        }
            return records.size() + getHeaderSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (getHeaderSize() == 0) {
            return TYPE_RECORD;
        } else {
            if (position == 0) {
                return TYPE_DISTANCE;
            } else {
                // Past the header, positions switch to TYPE_NO_DATA while the list is empty,
                // matching the extra row counted by getItemCount.
                if (records!=null&&records.size()>0){
                    return  TYPE_RECORD;
                }else{
                    return TYPE_NO_DATA;
                }
            }
        }
    }

    /**
     * Copies into the owned list without notifying, so the caller must redraw. The argument must
     * not be the adapter's own list, since clear runs before addAll.
     */
    public  void setData(List<HistoryList> newRecords){
        records.clear();
        records.addAll(newRecords);
    }

    public void clearRecords() {
        // Notifies only when something was removed, so clearing an empty list causes no redraw.
        if (records!=null&&records.size()>0){
            records.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public SimpleDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DISTANCE:
                View viewDistance = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_distance, parent, false);
                // The header holder receives this adapter's fragment and mode.
                return new DistanceViewHolderNew(viewDistance, activity, fragment, handler, mode, graphVisibleListener);

            case TYPE_CALENDAR:
                CustomCalendarViewNew calendarView = new CustomCalendarViewNew(parent.getContext());
                return new CalenderViewHolderNew(calendarView, handler);
            case TYPE_NO_DATA:
                View viewNoData=LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_no_data, parent, false);
                // The placeholder row shown when the list is empty also gets the Handler and the
                // mode.
                return new DistanceNoDataHolder(viewNoData,handler,mode);
            case TYPE_RECORD:
                View viewRecord = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_statistic_list, parent, false);
                return new RecordViewHolder(viewRecord, handler);
            default:
                return null;
        }
    }

    /**
     * Returns null and logs an error for the header or the no-data row, since neither holds a
     * HistoryList.
     */
    public HistoryList getRecord(int location) {
        Object data = getData(location);
        if (!(data instanceof HistoryList)) {
            Logger.error(TAG, "wrong record index " + location);
            return null;
        }

        return (HistoryList) data;
    }

    /**
     * @return null if no record
     */
    public HistoryList findRecord(HistoryList record) {
        if (this.records == null || this.records.size() == 0)
            return null;
        for (int j = 0; j < this.records.size(); j++) {
            HistoryList loop = this.records.get(j);
            if (loop != null && loop.sameRecord(record)) {
                return loop;
            }
        }

        return null;
    }

    /**
     * @return -1 if no record
     */
    public int getRecordPosition(HistoryList record) {
        // Uses indexOf, so it depends on HistoryList equality; a match at index 0 returns 1
        // because of the header.
        if (this.records == null || this.records.size() == 0)
            return -1;
        int index = this.records.indexOf(record);
        return index == -1 ? -1 : (index + getHeaderSize());
    }

    public void setGraphVisibleListener(DistanceViewHolderNew.OnGraphVisibleListener graphVisibleListener) {
        this.graphVisibleListener = graphVisibleListener;
    }
}
