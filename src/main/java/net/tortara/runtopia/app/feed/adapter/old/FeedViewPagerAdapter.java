/*
 * Pages through a caller-supplied list of prebuilt views, with tab titles that default to the Feed
 * and Explore strings. The adapter keeps the list it was given, so getViews and replaceView work
 * on the caller's list. getItemPosition reports a view's current index or POSITION_NONE, which
 * lets replaceView swap a page and have the pager drop the removed view on notifyDataSetChanged.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;

public class FeedViewPagerAdapter extends PagerAdapter {

	public Context context;
	public List<View> views;
	public String[] titles = new String[2];

	public FeedViewPagerAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
		titles = new String[]{this.context.getString(R.string.Feed), this.context.getString(R.string.Explore)};
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		int index = views.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	public void replaceView(int position, View view) {
		Logger.debug("pageAdapter", "size=" + views.size() + " postion=" + position + " view=" + view);
		// Positions at or beyond the list size are ignored.
		if (views != null && views.size() > position) {
			views.remove(position);
			views.add(position, view);
			notifyDataSetChanged();

		}
	}

	public List<View> getViews() {
		return views;
	}

	public String[] getTitles() {
		return titles;
	}
}
