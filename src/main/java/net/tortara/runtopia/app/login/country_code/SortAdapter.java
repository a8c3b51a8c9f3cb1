/*
 * Supplies rows for a country list, each showing a name and a country code. A row also shows a
 * header with its sort letter when it is the first row whose sort letter starts with that
 * character. Sections are the char values of each sort letter's first character.
 * getPositionForSection scans the list from the top for the first match, so headers appear once
 * per letter only when the list is grouped by letter. updateList swaps the backing list and
 * triggers a refresh.
 */
package net.tortara.runtopia.app.login.country_code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;

import net.tortara.R;

/**
 * 国家适配器
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	public List<SortModel> sortModels = null;
	public Context context;
	public PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

	public SortAdapter(Context context, List<SortModel> sortModels) {
		this.context = context;
		this.sortModels = sortModels;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param sortModels 更新后的数据
	 */
	public void updateList(List<SortModel> sortModels){
		this.sortModels = sortModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		return this.sortModels != null && this.sortModels.size() > 0 ? this.sortModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sortModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel mContent = sortModels.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			// The holder caches the view lookups on the row through setTag, so recycled rows skip
			// findViewById.
			view = LayoutInflater.from(context).inflate(R.layout.item, null);
			viewHolder.titleView = (TextView) view.findViewById(R.id.title);
			viewHolder.countryCodeView = (TextView) view.findViewById(R.id.mCountryCodeTv);
			viewHolder.catalogView = (TextView) view.findViewById(R.id.catalog);
			viewHolder.selectedIcon = (ImageView) view.findViewById(R.id.mIvSelected);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(mContent.getSortLetter());
		}else{
			viewHolder.catalogView.setVisibility(View.GONE);
		}

		// The selected icon is hidden on every row.
		viewHolder.selectedIcon.setVisibility(View.GONE);

		String countryName = sortModels.get(position).getName();
		viewHolder.titleView.setText(countryName+"");
		StringBuffer sb = new StringBuffer();
		sb.append(sortModels.get(position).getCountryCode());
		viewHolder.countryCodeView.setText(sb.toString());
		return view;

	}

	final static class ViewHolder {
		public TextView titleView;
		public TextView catalogView;
		public TextView countryCodeView;
		public ImageView selectedIcon;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = sortModels.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// -1 when no row's sort letter starts with the requested char.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first char as an int, so "B" gives 66. This throws on a null or empty sort
		// letter.
		return sortModels.get(position).getSortLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied; callers work with the char-code sections directly.
		return null;
	}
}
