/*
 * Lists the sport metrics a user can pick, each shown as an icon and a label, using either the
 * full set of nine or the compact set of five. Labels and icons are matched by index across the
 * static parallel arrays. Position 0 is the distance label, set to miles or kilometers from the
 * unit setting. One selected index is drawn as selected.
 */
package net.tortara.adapter.sports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;

public class SportsTypeAdapter extends BaseAdapter {

    /**
     * Filled from application strings when the class loads and filled again by initArrays on each
     * construction; the order matches fullIcons index for index.
     */
    public static String[] fullNames = {
            MyApplication.getInstance().getString(R.string.km),
            MyApplication.getInstance().getString(R.string.duration),
            MyApplication.getInstance().getString(R.string.Calories),
            MyApplication.getInstance().getString(R.string.current_pace),
            MyApplication.getInstance().getString(R.string.avg_pace),
            MyApplication.getInstance().getString(R.string.max_pace),
            MyApplication.getInstance().getString(R.string.current_speed),
            MyApplication.getInstance().getString(R.string.avg_speed),
            MyApplication.getInstance().getString(R.string.max_speed)
    };
    public static int[] fullIcons = {
            R.drawable.ic_distance,
            R.drawable.ic_duration,
            R.drawable.ic_calories,
            R.drawable.ic_currentpace,
            R.drawable.ic_avgpace,
            R.drawable.ic_maxpace,
            R.drawable.ic_minspeed,
            R.drawable.ic_avgspeed,
            R.drawable.ic_maxspeed
    };
    /**
     * The compact set keeps distance, duration, calories, average pace and average speed, in the
     * same order as compactIcons.
     */
    public static String[] compactNames = {
            MyApplication.getInstance().getString(R.string.km),
            MyApplication.getInstance().getString(R.string.duration),
            MyApplication.getInstance().getString(R.string.Calories),
            MyApplication.getInstance().getString(R.string.avg_pace),
            MyApplication.getInstance().getString(R.string.avg_speed)};
    public static int[] compactIcons = {
            R.drawable.ic_distance,
            R.drawable.ic_duration,
            R.drawable.ic_calories,
            R.drawable.ic_avgpace,
            R.drawable.ic_avgspeed};
    private Context context;
    /**
     * -1 means no row is drawn as selected.
     */
    private int selectedIndex = -1;
    private String[] itemNames;
    private int[] itemIcons;
    /**
     * names and icons are static and shared. Creating any adapter switches these arrays, while
     * each adapter keeps the arrays chosen when it was created.
     */
    public static String names[] = fullNames;
    public static int icons[] = fullIcons;

    /**
     * initArrays builds new name arrays first, so writing names[0] below changes only the array
     * this adapter keeps and not the label of an adapter created earlier.
     */
    public SportsTypeAdapter(Context context, boolean forSmall) {
        initArrays();

        if (forSmall) {
            names = compactNames;
            icons = compactIcons;
        } else {
            names = fullNames;
            icons = fullIcons;
        }
        int UnitSetting = CommonUtil.getUnitSetting(context);
        // A unit setting of 1 labels the first metric in miles; any other value labels it in
        // kilometers.
        if (UnitSetting == 1) {
            names[0] = context.getString(R.string.mi);
        } else {
            names[0] = context.getString(R.string.km);
        }

        this.context = context;
        this.itemNames = names;
        this.itemIcons = icons;
    }

    private static void initArrays() {
        fullNames = new String[]{
                MyApplication.getInstance().getString(R.string.km),
                MyApplication.getInstance().getString(R.string.duration),
                MyApplication.getInstance().getString(R.string.Calories),
                MyApplication.getInstance().getString(R.string.current_pace),
                MyApplication.getInstance().getString(R.string.avg_pace),
                MyApplication.getInstance().getString(R.string.max_pace),
                MyApplication.getInstance().getString(R.string.current_speed),
                MyApplication.getInstance().getString(R.string.avg_speed),
                MyApplication.getInstance().getString(R.string.max_speed)};

        compactNames = new String[]{
                MyApplication.getInstance().getString(R.string.km),
                MyApplication.getInstance().getString(R.string.duration),
                MyApplication.getInstance().getString(R.string.Calories),
                MyApplication.getInstance().getString(R.string.avg_pace),
                MyApplication.getInstance().getString(R.string.avg_speed)};
    }

    @Override
    public int getCount() {
        // The count is taken from the icon array, and the name array chosen with it has the same
        // length.
        return itemIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is none to reuse, and its views are cached in a
        // holder stored as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_type, null);
            holder.background = (LinearLayout) convertView.findViewById(R.id.mLlBg);
            holder.icon = (ImageView) convertView.findViewById(R.id.mIvIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.mTvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(itemIcons[position]);
        holder.nameText.setText(itemNames[position]);
        // The selected state is set on every bind, both true and false, so a reused row does not
        // keep the highlight of its earlier position.
        if (position == getSelectedIndex())
            holder.background.setSelected(true);
        else
            holder.background.setSelected(false);
        return convertView;
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Stores the index and redraws the list so the highlight moves; -1 clears it.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        LinearLayout background;
        ImageView icon;
        TextView nameText;
    }

}
