package net.tortara.adapter.sports;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.manager.GoogleGpsManager;
import net.tortara.util.CommonUtil;

/**
 * Lists one pace per kilometre. Each row has a disabled seek bar scaled against a maximum taken
 * from the whole array.
 */
public class EveryKmPaceListAdapter extends BaseAdapter {

    private Context context;
    private String[] paces;
    private long highlightKm;

    public EveryKmPaceListAdapter(Context context, String[] paces, long highlightKm) {
        this.context = context;
        this.paces = paces;
        this.highlightKm = highlightKm;
    }



    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // An empty first entry counts as no data, so the list shows no rows even if later entries
        // are filled.
        if (paces == null || paces.length == 0 || TextUtils.isEmpty(paces[0])){
            return 0;
        }
        return paces.length;
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout file.
     * You can also choose to ignore it and call {@link LayoutInflater#inflate(int, ViewGroup, boolean)}
     * with the third argument set to false. This will inflate the layout item and return it without forcing
     * the system to attach it to the parent View.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_every_km_pace, null);
            holder = new ViewHolder();
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.mRootView);
            holder.numText = (TextView) convertView.findViewById(R.id.mTvNum);
            holder.kmPaceText = (TextView) convertView.findViewById(R.id.mTvKmPace);
            holder.fastPaceIcon = (ImageView) convertView.findViewById(R.id.mIvFastPace);
            holder.seekBar = (SeekBar) convertView.findViewById(R.id.mSeekBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Same guard as getCount. Without data, a row only gets its number and background below.
        if (paces != null && paces.length > 0 && !TextUtils.isEmpty(paces[0])) {
            // The maximum comes from the whole array, so every row's bar is scaled against the
            // same value.
            int maxValue = GoogleGpsManager.parseMaxValue(paces);
            // Drops the fractional part and writes it back into the array, so later binds of this
            // row parse the whole number directly. For example, "312.8" becomes "312".
            // Long.valueOf would throw on the decimal form.
            if (paces[position].contains(".")){
                paces[position] = paces[position].split("\\.")[0];
            }
            long pace = Long.valueOf(paces[position]);
            holder.kmPaceText.setText(CommonUtil.formatMinutesSeconds(pace));
            // Disabled so the bar only shows the value and cannot be dragged.
            holder.seekBar.setEnabled(false);
            holder.seekBar.setMax(maxValue);
            // The row whose pace equals highlightKm gets the highlight. Both branches set
            // background, icon and colour, because a recycled view would otherwise keep the
            // previous row's look.
            if (pace == highlightKm){
                holder.seekBar.setProgress((int) highlightKm);
                holder.numText.setBackgroundResource(R.drawable.pic_milestone_bg2);
                holder.fastPaceIcon.setVisibility(View.VISIBLE);
                holder.kmPaceText.setTextColor(context.getResources().getColor(R.color.text_color_orange));
            }else {
                holder.seekBar.setProgress((int) pace);
                holder.numText.setBackgroundResource(R.drawable.pic_milestone_bg1);
                holder.fastPaceIcon.setVisibility(View.INVISIBLE);
                holder.kmPaceText.setTextColor(context.getResources().getColor(R.color.text_color_white_2));
            }
        }



        // Rows are numbered from 1.
        holder.numText.setText("" + (position+1));

        // Odd positions get the alternate shade, which stripes the list.
        if (position % 2 == 1){
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.c2f2f2f));
        }else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.bg_color_dark));
        }
        return convertView;
    }

    class ViewHolder{
        RelativeLayout rootView;
        TextView numText;
        TextView kmPaceText;
        SeekBar seekBar;
        ImageView fastPaceIcon;
    }
}
