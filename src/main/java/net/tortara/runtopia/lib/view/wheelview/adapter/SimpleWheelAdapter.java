/*
 * Wheel adapter for WheelData entries that shows each entry's image id and name in a WheelItem.
 */
package net.tortara.runtopia.lib.view.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.tortara.runtopia.lib.view.wheelview.common.WheelData;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelItem;

/**
 * 有图片的Adapter
 */
public class SimpleWheelAdapter extends BaseWheelAdapter<WheelData> {

    public Context context;

    public SimpleWheelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View bindView(int index, View convertView, ViewGroup parent) {
        // A recycled view is reused and cast to WheelItem; the image and text are reset on every
        // bind, so no content from an earlier entry remains.
        View view = convertView;
        if (view == null) {
            view = new WheelItem(context);
        }

        WheelItem item = (WheelItem) view;
        item.setImage(mList.get(index).getId());
        item.setText(mList.get(index).getName());
        return view;
    }

}
