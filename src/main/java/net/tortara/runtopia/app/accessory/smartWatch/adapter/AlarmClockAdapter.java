/*
 * Shows alarm clocks in a RecyclerView and forwards taps, long presses and switch toggles to a
 * single registered callback. setAlarmClocks replaces the list and redraws every row. Each
 * ItemHolder sets up its listeners once in its constructor and keeps the bean and position from
 * its last bind, so events report whichever row it currently shows. The adapter keeps the caller's
 * list object itself, so later edits to that list show only after another notify call.
 */
package net.tortara.runtopia.app.accessory.smartWatch.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.bean.AlarmClockBean;

public class AlarmClockAdapter extends RecyclerView.Adapter<AlarmClockAdapter.ItemHolder> {

    /**
     * Null until setAlarmClocks is called; getItemCount treats null as an empty list, so no rows
     * are bound.
     */
    public ArrayList<AlarmClockBean> mData;

    public interface OnItemCallback {
        void onItemClick(int position, AlarmClockBean bean);

        void onLongClick(int position, AlarmClockBean bean);

        void onItemCheckChange(int position, boolean isChecked);
    }

    /**
     * Only one callback is held, so a second addOnItemCallback replaces the first; while it is
     * null, all row events are dropped.
     */
    public OnItemCallback onItemCallback;

    public void addOnItemCallback(OnItemCallback onItemCallback) {
        this.onItemCallback = onItemCallback;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setAlarmClocks(ArrayList<AlarmClockBean> mData) {
        this.mData = mData;
        // notifyDataSetChanged rebinds every visible row, with no per-item change animation.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.setData(mData.get(position), position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_alarm_clock_view, parent, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Set in setData rather than read when an event fires, so it stays the position from the
         * last bind until the row is bound again.
         */
        public int position;
        public TextView mClockTime;
        public TextView mClockRemark;
        public SwitchCompat mClockSwitch;
        public View mClockLine;
        public AlarmClockBean curBean;

        public ItemHolder(View itemView) {
            super(itemView);
            mClockTime = itemView.findViewById(R.id.alarm_clock_time);
            mClockRemark = itemView.findViewById(R.id.alarm_clock_remark);
            mClockSwitch = itemView.findViewById(R.id.alarm_clock_switch);
            mClockLine = itemView.findViewById(R.id.alarm_clock_line);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemCallback != null) {
                        onItemCallback.onLongClick(position, curBean);
                    }
                    // Returning true consumes the long press, so lifting the finger afterwards
                    // does not also fire onItemClick.
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCallback != null) {
                        onItemCallback.onItemClick(position, curBean);
                    }
                }
            });

            // setData calls setChecked while this listener is attached, so a bind that changes the
            // switch state also reaches onItemCheckChange.
            mClockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (onItemCallback != null) {
                        onItemCallback.onItemCheckChange(position, isChecked);
                    }
                }
            });
        }

        public void setData(AlarmClockBean bean, int position) {
            curBean = bean;
            this.position = position;
            mClockTime.setText(bean.time);
            // isEmpty covers both a null and an empty remark, and either shows the default alarm
            // label.
            if (TextUtils.isEmpty(bean.remark)) {
                mClockRemark.setText(R.string.watch_alarm_clock);
            } else {
                mClockRemark.setText(bean.remark);
            }
            // Only isOpen equal to 1 shows the switch on; every other value shows it off.
            mClockSwitch.setChecked(bean.isOpen == 1);
            // The divider is hidden under the last row only: with 3 alarms, row 2 has no line and
            // rows 0 and 1 keep theirs.
            if (position == mData.size() - 1) {
                mClockLine.setVisibility(View.GONE);
            } else {
                mClockLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
