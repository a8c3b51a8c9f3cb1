package net.tortara.runtopia.lib.view.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a WheelView. Besides the data rows the list holds wheelSize / 2 blank rows before and
 * after them, so the first and last data rows can reach the middle; a looping wheel repeats the
 * data instead. Subclasses make one data row in bindView.
 */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    public static final int LOOP_COUNT = 10000;

    public List<T> mList = new ArrayList<>();
    public int mWheelSize = 3;
    public boolean mLoop;

    /** Makes or refills the row of data item index. */
    public abstract View bindView(int index, View convertView, ViewGroup parent);

    public final void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public final void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        notifyDataSetChanged();
    }

    public final void setLoop(boolean loop) {
        mLoop = loop;
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return mList.size();
    }

    public int getBlankCount() {
        return mLoop ? 0 : mWheelSize / 2;
    }

    @Override
    public int getCount() {
        if (mList.isEmpty()) {
            return 0;
        }
        return mLoop ? mList.size() * LOOP_COUNT : mList.size() + getBlankCount() * 2;
    }

    /** The data item index (not a list position). */
    @Override
    public T getItem(int index) {
        if (mList.isEmpty()) {
            return null;
        }
        return mList.get(((index % mList.size()) + mList.size()) % mList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Data item shown at a list position, or -1 for a blank row. */
    public int toDataIndex(int position) {
        if (mList.isEmpty()) {
            return -1;
        }
        if (mLoop) {
            return position % mList.size();
        }
        int index = position - getBlankCount();
        return index >= 0 && index < mList.size() ? index : -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return toDataIndex(position) < 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = toDataIndex(position);
        if (index < 0) {
            // A blank row as high as a data row.
            View blank = bindView(0, convertView, parent);
            blank.setVisibility(View.INVISIBLE);
            return blank;
        }
        View view = bindView(index, convertView, parent);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
