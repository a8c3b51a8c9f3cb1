package net.tortara.adapter.sports;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tortara.R;
import net.tortara.manager.GoogleGpsManager;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;

/**
 * Per-kilometre pace list. Once setSplitValues has run, it also holds summary rows at fixed list
 * positions that show the time at each split distance.
 */
public class EveryKmPaceListAdapterNew extends BaseAdapter {

	private List<Float> splitValues;
	private HashMap<Integer, Float> tierValues = new HashMap<>();
	private float listWidth = 0;
    /**
     * List positions of the summary rows after insertion. In the long table, position 5 follows 5
     * pace rows, 11 follows 10, 23 follows 21 and 45 follows 42.
     */
    public static int[] tierStepsShort = new int[]{3, 7, 15, 29};
    public static int[] tierStepsLong = new int[]{5, 11, 23, 45};

    int[] activeTiers;

	public long minPace;
	public long maxPace;
	public static int thumbOffsetPx = 0;
    private Context context;
    private String[] paceStrings;

	public EveryKmPaceListAdapterNew(Context context, String[] paceStrings, long highlightKm) {
        this.context = context;
        this.paceStrings = paceStrings;
        // Decimal strings are truncated through float, so "301.9" counts as 301. minPace ends as
        // the lowest value, and that row gets the fast marker.
        if (paceStrings != null && paceStrings.length > 0 && !TextUtils.isEmpty(paceStrings[0])){
			if (paceStrings[0].contains(".")){
				minPace = (long) Float.valueOf(paceStrings[0]).floatValue();
			}else{
				minPace = Long.valueOf(paceStrings[0]);
			}
			maxPace = minPace;
			for (String pace : paceStrings){
				long paceValue = 0;
				if (pace.contains(".")){
					paceValue = (long) Float.valueOf(pace).floatValue();
				}else{
					paceValue = Long.valueOf(pace);
				}
				if (paceValue < minPace){
					minPace = paceValue;
				}
				if (paceValue > maxPace){
					maxPace = paceValue;
				}
			}

			// Static, so the most recently constructed adapter sets it for every instance.
			thumbOffsetPx = CommonUtil.dpToPx(MyApplication.getInstance(), 6.0F);
        }
    }



    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // After setSplitValues the length includes the inserted empty summary rows.
        if (paceStrings == null || paceStrings.length <= 0 || TextUtils.isEmpty(paceStrings[0])){
            return 0;
        }
        return paceStrings.length;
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
        return position;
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

		int tier = findTierIndex(position);


        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_every_km_pace_new, null);
            holder = new ViewHolder();
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.mRootView);
            holder.numText = (TextView) convertView.findViewById(R.id.mTvNum);
            holder.kmPaceText = (TextView) convertView.findViewById(R.id.mTvKmPace);
            holder.fastPaceText = (TextView) convertView.findViewById(R.id.mIvFastPace);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.mSeekBar);

			holder.layoutPer5km = (ViewGroup) convertView.findViewById(R.id.layoutper5km);
			holder.layoutPerKm = (ViewGroup) convertView.findViewById(R.id.layoutperkm);

			holder.distance5km = (TextView) convertView.findViewById(R.id.distance5km);
			holder.duration5km = (TextView) convertView.findViewById(R.id.duration5km);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


		// Summary rows are found by position. Both branches switch layout visibility because a
		// recycled view may come from the other kind of row.
		if (tierValues.containsKey(position)) {

			float time = tierValues.get(position);

            int km = 0;

            if (CommonUtil.getUnitSetting(context) == 1) {
                int i = 0;
                // Relies on the tierValues keys being the short table, as chosen by setSplitValues
                // under the same unit setting. The distance is read from the long table at the
                // same index, e.g. position 7 gives 11 - 1 = 10.
                while (i < tierStepsShort.length && tierStepsShort[i] != position) {
                    i++;
                }

				km = tierStepsLong[i] - tier;
            } else {
                // Subtracting the summary rows above gives the distance, e.g. position 23 with two
                // rows above gives 21.
                km = position - tier;
            }

            int meter = km*1000;

			// With the current tables km is always 5, 10, 21 or 42, so a named label replaces
			// this.
			String d = meter + context.getString(R.string.meter);

			if (km == 5) {
				d = context.getString(R.string.km5);
			} else if (km == 10) {
				d = context.getString(R.string.km10);
			}
			if (km == 21) {
				d = context.getString(R.string.halfma);
			} else if (km == 42) {
				d = context.getString(R.string.fullma);
			}

			holder.distance5km.setText(d);

			holder.duration5km.setText(CommonUtil.formatHoursMinutesSeconds((long) time));


			holder.layoutPer5km.setVisibility(View.VISIBLE);
			holder.layoutPerKm.setVisibility(View.GONE);


		} else {
			if (paceStrings != null && paceStrings.length > 0 && !TextUtils.isEmpty(paceStrings[0])) {

				holder.layoutPer5km.setVisibility(View.GONE);
				holder.layoutPerKm.setVisibility(View.VISIBLE);

				int maxValue = GoogleGpsManager.parseMaxValue(paceStrings);
				long pace = 0;
				if (paceStrings[position].contains(".")) {
					pace = (long) Float.valueOf(paceStrings[position]).floatValue();
				} else {
					pace = Long.valueOf(paceStrings[position]);
				}
				holder.kmPaceText.setText(CommonUtil.formatMinutesSeconds(pace));
				holder.progressBar.setEnabled(false);
				holder.progressBar.setMax(maxValue);
				// 0 means not measured yet, and -1 marks a pending measurement so only one
				// listener is added. After the first layout the width is stored and the list
				// rebinds so the marker can be placed.
				if (listWidth == 0) {
					listWidth = -1;
					ViewTreeObserver vto = holder.progressBar.getViewTreeObserver();
					if (vto.isAlive()) {
						final ViewHolder holderRef = holder;
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								holderRef.progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

								listWidth = holderRef.progressBar.getWidth();

								notifyDataSetChanged();
							}


						});
					}
				}


				if (pace == minPace) {
					holder.progressBar.setProgress((int) minPace);
					holder.fastPaceText.setVisibility(View.VISIBLE);
					if (listWidth > 0) {
						// Puts the marker at the filled end of the bar. For example, width 600,
						// progress 300 and max 400 give 450 plus the thumb offset.
						float value = listWidth * holder.progressBar.getProgress() / holder.progressBar.getMax() + thumbOffsetPx;
						holder.fastPaceText.setTranslationX(value);
					}

				} else {
					holder.progressBar.setProgress((int) pace);
					holder.fastPaceText.setVisibility(View.INVISIBLE);
				}


				// Numbering skips summary rows, so position 6 below one summary row shows 6.
				holder.numText.setText("" + (position - tier + 1));


			}
		}

        return convertView;
    }

	/**
	 * For a pace row, returns how many summary rows lie above it; position 6 with the long table
	 * gives 1. For a summary row, returns its own table index. activeTiers stays null until
	 * setSplitValues runs, so that call must come before binding.
	 */
	private int findTierIndex(int position){
		for (int i = 0; i < activeTiers.length; i++){
			if (position <= activeTiers[i]){
				return i;
			}
		}

		return activeTiers.length;
	}



	public void setSplitValues(List<Float> splitValues) {
		this.splitValues = splitValues;

		if (CommonUtil.getUnitSetting(context)==1){
			activeTiers = tierStepsShort;
		}else{
			activeTiers = tierStepsLong;
		}

		// Split i is keyed by the i-th tier position, so more than four split values run past the
		// table.
		for (int i = 0; i < splitValues.size(); i++) {
			tierValues.put(activeTiers[i], splitValues.get(i));
		}
		// Insert an empty row at each split position so the split summary rows sit between the pace rows
		List<String> stringList = new ArrayList<String>();
		if (paceStrings != null) {
			for (int i = 0; i < paceStrings.length; i++) {
				if (tierValues.containsKey(stringList.size())) {
					stringList.add("");
				}
				stringList.add(paceStrings[i]);
			}
		}
		// Adds the trailing summary row when the pace count ends exactly at a split. For example,
		// 10 paces with the long table end at position 11.
		if (tierValues.containsKey(stringList.size())) {
			stringList.add("");
		}
		paceStrings = stringList.toArray(new String[]{});

	}

	class ViewHolder {
        RelativeLayout rootView;
        TextView numText;
        TextView kmPaceText;
        ProgressBar progressBar;
        TextView fastPaceText;

		ViewGroup layoutPer5km;
		ViewGroup layoutPerKm;

		TextView distance5km;
		TextView duration5km;
	}
}
