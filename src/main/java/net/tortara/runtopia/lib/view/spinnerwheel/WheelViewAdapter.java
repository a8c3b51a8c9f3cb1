package net.tortara.runtopia.lib.view.spinnerwheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a wheel.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of the item at index; convertView is a view from an earlier call to reuse, or null. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** The view shown where a non-cyclic wheel has no item (before the first, after the last). */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
