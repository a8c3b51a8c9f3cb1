/*
 * Supplies a grid or list of selectable sport metric tiles, each an icon plus a localized label.
 * The constructor fills the static label arrays from string resources. It then points the static
 * currentLabels, selectedIcons and unselectedIcons at one of three parallel sets: five simple
 * entries when hasSimpleView is true, six riding entries when the stored sports data type is
 * Riding, or the nine default entries. Because these references are static, the most recently
 * constructed adapter decides what every instance renders. Selection is a single index, changed
 * through setSelectedIndex, which redraws the rows.
 */
package net.tortara.runtopia.lib.common.adapter.sports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.model.sport.SportsDataType;

/**
 * 传入是否要隐藏复杂布局，默认是复杂布局，简单布局是构造方法传入
 * <p>
 */
public class SportsTypeAdapter extends BaseAdapter {

    private Context context;

    /**
     * Filled by initLabels on each construction; entries line up by index with sportsIcons,
     * riderIcons and simpleIcons respectively.
     */
    public static String[] sportsLabels;
    public static String[] riderLabels;
    public static String[] simpleLabels;

    /**
     * Highlighted icons for the nine default metrics; index order must match sportsLabels and
     * sportsBlackIcons, because getView looks up all three with the same position.
     */
    public static int[] sportsIcons = new int[]{R.drawable.ic_distance, R.drawable.ic_duration, R.drawable.ic_calories, R.drawable.ic_currentpace, R.drawable.ic_avgpace, R.drawable.ic_maxpace, R.drawable.ic_minspeed, R.drawable.ic_avgspeed, R.drawable.ic_maxspeed};
    public static int[] riderIcons = new int[]{R.drawable.ic_distance, R.drawable.ic_duration, R.drawable.ic_calories, R.drawable.ic_minspeed, R.drawable.ic_avgspeed, R.drawable.ic_maxspeed};

    /**
     * Black variants drawn for rows that are not selected, in the same order as the highlighted
     * arrays.
     */
    public static int[] sportsBlackIcons = new int[]{R.drawable.ic_distance_black, R.drawable.ic_duration_black, R.drawable.ic_calories_black, R.drawable.ic_currentpace_black, R.drawable.ic_avgpace_black, R.drawable.ic_maxpace_black, R.drawable.ic_minspeed_black, R.drawable.ic_avgspeed_black, R.drawable.ic_maxspeed_black};
    public static int[] riderBlackIcons = new int[]{R.drawable.ic_distance_black, R.drawable.ic_duration_black, R.drawable.ic_calories_black, R.drawable.ic_minspeed_black, R.drawable.ic_avgspeed_black, R.drawable.ic_maxspeed_black};

    /**
     * The reduced set used when the adapter is built with hasSimpleView true: distance, duration,
     * calories, average pace and average speed.
     */
    public static int[] simpleIcons = new int[]{R.drawable.ic_distance, R.drawable.ic_duration, R.drawable.ic_calories, R.drawable.ic_avgpace, R.drawable.ic_avgspeed};
    public static int[] simpleBlackIcons = new int[]{R.drawable.ic_distance_black, R.drawable.ic_duration_black, R.drawable.ic_calories_black, R.drawable.ic_avgpace_black, R.drawable.ic_avgspeed_black};

    /**
     * These three references are static, so the constructor's assignments below change what every
     * adapter of this class draws, not just the new one.
     */
    public static String[] currentLabels = SportsTypeAdapter.sportsLabels;
    public static int[] selectedIcons = sportsIcons;
    public static int[] unselectedIcons = sportsBlackIcons;
    /**
     * -1 means no row is highlighted, because no position ever equals -1.
     */
    private int selectedIndex = -1;

    /**
     * Labels are loaded before the branch because the branch copies the array references into
     * currentLabels. hasSimpleView wins over the stored type; for example, a riding user with
     * hasSimpleView true still gets the five simple tiles.
     */
    public SportsTypeAdapter(Context context, boolean hasSimpleView) {
        this.context = context;
        initLabels(context);
        SportsDataType type = SportSettingsManager.getInstance().getSportsDataType(context);
        if (hasSimpleView) {
            currentLabels = simpleLabels;
            selectedIcons = simpleIcons;
            unselectedIcons = simpleBlackIcons;
        } else if (type == SportsDataType.Riding) {
            currentLabels = riderLabels;
            selectedIcons = riderIcons;
            unselectedIcons = riderBlackIcons;
        } else {
            currentLabels = sportsLabels;
            selectedIcons = sportsIcons;
            unselectedIcons = sportsBlackIcons;
        }
    }

    /**
     * Rebuilds all three label arrays from this context's string resources on every call,
     * replacing the previous static arrays.
     */
    private void initLabels(Context context) {
        sportsLabels = new String[]{context.getString(R.string.Distance), context.getString(R.string.duration), context.getString(R.string.Calories), context.getString(R.string.current_pace), context.getString(R.string.avg_pace), context.getString(R.string.max_pace), context.getString(R.string.current_speed), context.getString(R.string.avg_speed), context.getString(R.string.max_speed)};
        riderLabels = new String[]{context.getString(R.string.Distance), context.getString(R.string.duration), context.getString(R.string.Calories), context.getString(R.string.current_speed), context.getString(R.string.avg_speed), context.getString(R.string.max_speed)};
        simpleLabels = new String[]{context.getString(R.string.Distance), context.getString(R.string.duration), context.getString(R.string.Calories), context.getString(R.string.avg_pace), context.getString(R.string.avg_speed)};

    }

    @Override
    public int getCount() {
        // The count comes from the icon array, so currentLabels and unselectedIcons must be at
        // least this long for getView to index them.
        return selectedIcons.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder vh;
        // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
        // reuses the cached views instead of searching again.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_type, null);
            vh.container = view.findViewById(R.id.layput_container);
            vh.background = view.findViewById(R.id.mLlBg);
            vh.icon = view.findViewById(R.id.mIvIcon);
            vh.nameView = view.findViewById(R.id.mTvName);
            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }
        //预先设置默认值，避免滑动错乱
        vh.icon.setImageResource(unselectedIcons[i]);
        vh.nameView.setText(currentLabels[i]);
        // Only the selected position marks its background selected and swaps in the highlighted
        // icon; every other row keeps the black icon set just above. For example, with
        // selectedIndex 2 only the calories row is colored.
        if (i == getSelectedIndex()) {
            vh.background.setSelected(true);
            vh.icon.setImageResource(selectedIcons[i]);
        } else {
            vh.background.setSelected(false);
        }

        return view;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Redraws all rows so the previous highlight is cleared and the new one shown; passing -1
     * clears the highlight.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so getView can skip view lookups on recycled rows.
     */
    class ViewHolder {
        public LinearLayout container;
        public TextView nameView;
        public ImageView icon;
        public LinearLayout background;
    }
}
