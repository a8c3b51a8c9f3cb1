/*
 * Shows the same letter-grouped country list as the other sort adapter, but works out the
 * displayed dialling code from the row's name rather than from a stored code. Each bind maps the
 * name to an ISO region by scanning Locale.getISOCountries, then asks PhoneNumberUtil for that
 * region's calling code. Header rows follow the same rule: a row shows its letter only when it is
 * the first row with that sort letter, so the list must be ordered by sort letter. setKeyword only
 * stores a value, and setModels replaces the list and redraws.
 */
package net.tortara.ui.login.country_code;

import net.tortara.runtopia.app.login.country_code.SortModel;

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
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;

public class SortAdapterCopy extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<SortModel> models = null;
    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private String keyword;

    public SortAdapterCopy(Context context, List<SortModel> models) {
        this.context = context;
        this.models = models;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setModels(List<SortModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
       // Null and empty lists both count as 0 rows.
       return models != null && models.size() > 0 ? models.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final SortModel model = models.get(position);
        // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.countryCodeView = (TextView) convertView.findViewById(R.id.mCountryCodeTv);
            viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.selectedImage = (ImageView) convertView.findViewById(R.id.mIvSelected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(model.getSortLetter());
        } else {
            // Set on every bind so that a recycled row does not keep a header from its earlier
            // position.
            viewHolder.catalogView.setVisibility(View.GONE);
        }
        viewHolder.selectedImage.setVisibility(View.GONE);

        viewHolder.titleView.setText("" + models.get(position).getName());
        StringBuffer sb = new StringBuffer();
        // Example: a name that maps to region "FR" gives "+33". When no region name matches,
        // nameToCode returns null, the library returns 0 for it, and the row reads "+0". This runs
        // a full region scan for every row bound.
        sb.append("+").append(phoneNumberUtil.getCountryCodeForRegion(
                nameToCode(models.get(position).getName())));
        viewHolder.countryCodeView.setText(sb.toString());

        return convertView;
    }

    static final class ViewHolder {
        ImageView selectedImage;
        TextView catalogView;
        TextView titleView;
        TextView countryCodeView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // The raw first character as an int, without changing its case.
        return models.get(position).getSortLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear search on each call; -1 when no row's upper-cased first letter equals the
        // section.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = models.get(i).getSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** Region code whose name (in the device language) is the given one; null when none is. */
    private static String nameToCode(String name) {
        // The first ISO code whose localized name matches exactly wins; the comparison is
        // case-sensitive.
        for (String iso : java.util.Locale.getISOCountries()) {
            if (CountryCodeUtil.getCountryName(iso).equals(name)) {
                return iso;
            }
        }
        return null;
    }
}
