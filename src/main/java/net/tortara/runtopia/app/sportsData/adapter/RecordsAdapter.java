/*
 * Lists workout history records under an optional distance header, and passes a shared Handler to
 * every row holder. The header exists only when the constructor's mode equals
 * HistoryManager.TYPE_ALL. Every conversion between adapter position and list index adds or
 * subtracts getHeaderSize(). setData stores the caller's list. Lookups match stored records by
 * sameRecord, by equals through indexOf, or by start_time, and refreshRecord reloads matching rows
 * from the LitePal database.
 */
package net.tortara.runtopia.app.sportsData.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.event.adapter.SimpleRecyclerViewAdapter;
import net.tortara.runtopia.app.home.holder.CalenderViewHolderNew;
import net.tortara.runtopia.app.home.holder.DistanceViewHolderNew;
import net.tortara.runtopia.app.me.calendar.view.CustomCalendarViewNew;
import net.tortara.runtopia.app.sports.records.holder.RecordViewHolder;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.HistoryList;

import org.litepal.crud.DataSupport;

public class RecordsAdapter extends SimpleRecyclerViewAdapter {


    public static final int TYPE_DISTANCE = 1;
    public static final int TYPE_CALENDAR = 2;
    public static final int TYPE_RECORD = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_NO_DATA = 5;

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final String TAG = "RecordsAdapter";
    public Handler handler;
    public FragmentActivity activity;


    public List<HistoryList> records;
    public int mode;

    public DistanceViewHolderNew.OnGraphVisibleListener graphVisibleListener;


    public RecordsAdapter(Handler handler, int mode, FragmentActivity activity) {
        this.handler = handler;
        this.mode = mode;
        this.activity = activity;
        // Header size drives the item count, the view types and every index offset, so it is fixed
        // here from the mode.
        if (this.mode == HistoryManager.TYPE_ALL) {
            setHeaderSize(1);
        } else {
            setHeaderSize(0);
        }
    }

    public List<HistoryList> getRecords() {
        return records;
    }

    /**
     * Stores the caller's list without notifying; callers must trigger the redraw themselves.
     */
    public void setData(List<HistoryList> records) {
        this.records = records;
    }

    /**
     * @return -1 if no record
     */
    public int findRecordPosition(HistoryList record) {
        // Besides finding the adapter position, copies the argument's localpic2 onto the stored
        // match so the next bind shows it. With a header, a match at list index 2 returns 3.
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

    /**
     * Replaces each stored record whose start_time equals the argument with a fresh copy read from
     * the database. It keeps the old needShowMonth flag and redraws all rows after each
     * replacement. Blank input or an empty list does nothing.
     */
    public void refreshRecord(String start_time) {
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

        // Only TYPE_RECORD positions map to data. With a header, position 3 reads records[2]; the
        // header position, or a position past the list, gives null.
        int type = getItemViewType(position);
        if (type == TYPE_RECORD) {
            if (null != records && records.size() > position - getHeaderSize()) {
                HistoryList record = records.get(position - getHeaderSize());
                return record;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list still counts the header row, so the header shows before any data arrives.
        if (records != null) {
            return records.size() + getHeaderSize();
        }
        return getHeaderSize();
    }

    @Override
    public int getItemViewType(int position) {
        // This class returns TYPE_DISTANCE only for position 0 when a header exists, and
        // TYPE_RECORD everywhere else. TYPE_CALENDAR is handled in onCreateViewHolder but is not
        // produced here.
        if (getHeaderSize() == 0) {
            return TYPE_RECORD;
        } else {
            if (position == 0) {
                return TYPE_DISTANCE;
            } else {
                return TYPE_RECORD;
            }
        }
    }

    @Override
    public SimpleDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DISTANCE:
                View viewDistance = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_distance, parent, false);
                // The distance header receives no fragment and always MODE_ONE, whatever mode the
                // adapter was built with.
                return new DistanceViewHolderNew(viewDistance, activity, null, handler, MODE_ONE, graphVisibleListener);

            case TYPE_CALENDAR:
                CustomCalendarViewNew calendarView = new CustomCalendarViewNew(parent.getContext());
                return new CalenderViewHolderNew(calendarView, handler);

            case TYPE_RECORD:
                View viewRecord = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_statistic_list, parent, false);
                return new RecordViewHolder(viewRecord, handler);
            // Unknown view types get a null holder.
            default:
                return null;
        }
    }

    /**
     * Logs an error and returns null when the position holds no record, for example the header at
     * 0.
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
        // Matches by sameRecord and returns the stored instance, not the argument.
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
        // Unlike findRecordPosition, this uses indexOf, so it depends on HistoryList equality and
        // changes nothing; the result includes the header offset.
        if (this.records == null || this.records.size() == 0)
            return -1;
        int index = this.records.indexOf(record);
        return index == -1 ? -1 : (index + getHeaderSize());
    }

    /**
     * Must be set before the header holder is created, because onCreateViewHolder hands it the
     * listener value current at that moment.
     */
    public void setGraphVisibleListener(DistanceViewHolderNew.OnGraphVisibleListener graphVisibleListener) {
        this.graphVisibleListener = graphVisibleListener;
    }
}
