package net.tortara.runtopia.lib.view.spinnerwheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the wheel's observers and tells them when the items change.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    public List<DataSetObserver> dataSetObservers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (dataSetObservers == null) {
            dataSetObservers = new ArrayList<>();
        }
        dataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (dataSetObservers != null) {
            dataSetObservers.remove(observer);
        }
    }

    /** The items changed: the wheel redraws them. */
    public void notifyDataChangedEvent() {
        if (dataSetObservers != null) {
            for (DataSetObserver observer : new ArrayList<>(dataSetObservers)) {
                observer.onChanged();
            }
        }
    }

    /** The items are no longer valid: the wheel rebuilds them. */
    public void notifyDataInvalidatedEvent() {
        if (dataSetObservers != null) {
            for (DataSetObserver observer : new ArrayList<>(dataSetObservers)) {
                observer.onInvalidated();
            }
        }
    }
}
