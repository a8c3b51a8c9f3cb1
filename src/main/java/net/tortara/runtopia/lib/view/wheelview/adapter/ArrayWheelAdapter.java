/*
 * Wheel adapter that shows each item of any type as text in a WheelItem, using the item itself
 * when it is a CharSequence and its toString otherwise.
 */
package net.tortara.runtopia.lib.view.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.tortara.runtopia.lib.view.wheelview.widget.WheelItem;

/***
 * WheelAdapter to show data set with CharSequence
 */
public class ArrayWheelAdapter<T> extends BaseWheelAdapter<T> {

    public Context context;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View bindView(int index, View convertView, ViewGroup parent) {
        // A recycled convertView is reused and must be a WheelItem, since it is cast without a
        // check.
        View view = convertView;
        if (view == null) {
            view = new WheelItem(context);
        }

        WheelItem item = (WheelItem) view;
        T data = getItem(index);
        if (data instanceof CharSequence) {
            item.setText((CharSequence) data);
        } else {
            item.setText(data.toString());
        }
        return view;
    }

}
