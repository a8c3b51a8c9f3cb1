package net.tortara.runtopia.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for list and grid views whose rows all come from one layout; subclasses fill a row in
 * onBindData through its GodViewHolder.
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

    public final int layoutId;
    public List<T> datas;

    public ListViewAdapter(int layoutId, List<T> datas) {
        this.layoutId = layoutId;
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract void onBindData(GodViewHolder viewHolder, int position, T item);

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GodViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new GodViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GodViewHolder) convertView.getTag();
        }
        onBindData(holder, position, getItem(position));
        return convertView;
    }
}
