/*
 * getView obtains a ViewHolder for the position from ViewHolder.get with layoutId, then calls the
 * subclass's convert with that holder and the item to fill the row's views; the holder's convert
 * view is what the list displays.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的Adapter,
 * ListView GridView的通用
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	public LayoutInflater mInflater;
	public Context mContext;
	public List<T> mDatas;
	public int layoutId;

	public CommonAdapter(Context context, List<T> mDatas, final int layoutId) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		if(mDatas==null)
			return 0;
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they do not stay attached to an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

}
