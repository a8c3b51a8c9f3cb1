/*
 * Renders a list of per-unit pace rows, each with a formatted pace, a progress bar and a highlight
 * on the lowest pace, and interleaves summary rows that show the cumulative time at milestone
 * distances. The constructor parses the pace strings and records the lowest and highest values.
 * setSplitTimes must run before the list is drawn: findSplitIndex reads activeSplits, which
 * setSplitTimes fills along with splitDistanceMap and splitTimes, and it rewrites paceValues with
 * empty placeholders at the summary positions. getView treats a position as a summary row when it
 * is a key of splitTimes, and otherwise draws a pace row numbered by subtracting the summary rows
 * before it. When setOneKmTime was given a positive time, the last row also shows a note with that
 * time.
 */
package net.tortara.runtopia.lib.common.adapter.sports;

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
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 配速列表适配器
 */
public class EveryKmPaceListAdapter extends BaseAdapter {

    public static int[] mileSplits = {3, 7, 15, 29}; // 英里
    /**
     * Row positions of the running summary rows in km mode: 5 follows km 1–5, 11 follows km 6–10
     * (5 + 1 + 5), 23 follows km 11–21 and 45 follows km 22–42, matching runDistances index by
     * index.
     */
    public static int[] kmSplits = {5, 11, 23, 45}; // 公里
    /**
     * Walking positions in mile mode; initSplitMaps pairs them by index with walkDistances, so
     * both arrays need the same length.
     */
    public static int[] walkMileSplits = {2, 4, 8, 15, 34};
    /**
     * Walking km positions: 3 follows km 3, 6 follows km 5, 12 follows km 10, 23 follows km 20 and
     * 54 follows km 50, matching walkDistances.
     */
    public static int[] walkKmSplits = {3, 6, 12, 23, 54}; // 公里
    /**
     * Metres for each summary row, at the same index as the split positions they label;
     * formatSplitLabel turns these into the label text.
     */
    public static int[] walkDistances = {3000, 5000, 10000, 20000, 50000};
    public static int[] runDistances = {5000, 10000, 21000, 42000};

    /**
     * Split positions picked by initSplitMaps; they stay null until setSplitTimes runs, and every
     * getView call reads them through findSplitIndex.
     */
    public int[] activeSplits;
    /**
     * Cumulative time per summary row, keyed by row position rather than by distance; getView uses
     * containsKey(position) to choose the summary layout.
     */
    public HashMap<Integer, Float> splitTimes = new HashMap<>();
    /**
     * It is rebuilt on every setSplitTimes call, and its keys are exactly activeSplits, so each
     * splitTimes key has an entry here.
     */
    public HashMap<Integer, Integer> splitDistanceMap; // key:分段行的位置, value:距离(米)

    public Context context;
    public int sportType; // 运动类型

    /**
     * Pace text per row, as an integer or a decimal; after setSplitTimes it also holds "" at each
     * summary position.
     */
    public String[] paceValues;

    /**
     * Decimal strings are truncated, so "305.9" counts as 305; only minPace is read when drawing,
     * to pick the highlighted rows.
     */
    public long minPace;
    public long maxPace;
    /**
     * Time of the final partial unit; only the last row shows it, and only when it is above zero.
     */
    public float oneKmTime;

    /**
     * Both bounds start from the first entry and stay 0 when the array is null, empty or starts
     * with "". Every entry is parsed, so the array is expected before placeholders are added,
     * since Long.valueOf("") throws NumberFormatException.
     */
    public EveryKmPaceListAdapter(Context context, String[] paceValues, int sportType) {
        this.context = context;
        this.paceValues = paceValues;
        this.sportType = sportType;
        if (paceValues != null && paceValues.length > 0) {
            if (!TextUtils.isEmpty(paceValues[0])) {
                if(paceValues[0].contains(".")){
                    minPace = (long) Float.valueOf(paceValues[0]).floatValue();
                }else{
                    minPace = Long.valueOf(paceValues[0]);
                }

                maxPace = minPace;
                long pace;
                for (String pa : paceValues) {
                    if(pa.contains(".")){
                        pace = (long)Float.valueOf(pa).floatValue();
                    }else{
                        pace = Long.valueOf(pa);
                    }
                    if (pace < minPace) {
                        minPace = pace;
                    }
                    if (pace > maxPace) {
                        maxPace = pace;
                    }
                }
                // The padding is static, so the most recent constructor call with data sets it for
                // every instance.
                seekBarPaddingPx = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 6.0F);
            }
        }
    }

    public static int seekBarPaddingPx = 0;

    @Override
    public int getCount() {
        // The count includes summary rows; placeholders never sit at position 0 because every
        // split position is at least 2.
        return (paceValues == null || paceValues.length <= 0 || TextUtils.isEmpty(paceValues[0])) ? 0
                : paceValues.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, because getItem returns no object.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // For a pace row this is how many summary rows come before it: at i = 6 in km running
        // mode, 6 > 5 but 6 <= 11, so it is 1. For a summary row it is that row's index in
        // activeSplits.
        final int currentSplitIndex = findSplitIndex(i);

        // Rows are inflated once and then reused through the tag holder; each branch below sets
        // the visibilities it needs, because a reused view may have shown the other row kind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_every_km_pace_new, null);
            viewHolder = new ViewHolder();
            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.mRootView);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.mTvNum);
            viewHolder.paceText = (TextView) convertView.findViewById(R.id.mTvKmPace);
            viewHolder.fastPaceText = (TextView) convertView.findViewById(R.id.mIvFastPace);
            viewHolder.seekBar = (ProgressBar) convertView.findViewById(R.id.mSeekBar);
            viewHolder.layout5km = (ViewGroup) convertView.findViewById(R.id.layoutper5km);
            viewHolder.layoutPerKm = (ViewGroup) convertView.findViewById(R.id.layoutperkm);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.distance5km);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.duration5km);
            viewHolder.lastKmTimeText = (TextView) convertView.findViewById(R.id.last_one_km_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Summary row: setSplitTimes reserved this position, so paceValues[i] is "" here and is
        // not parsed.
        if (splitTimes.containsKey(i)) {
            float timeDiff = splitTimes.get(i);
            String splitLabel = formatSplitLabel(i);

            viewHolder.distanceView.setText(splitLabel);
            // The time is cast to long before formatting, so any fraction is dropped.
            viewHolder.durationView.setText(CommonUtil.formatElapsedHms((long) timeDiff));

            viewHolder.layout5km.setVisibility(View.VISIBLE);
            viewHolder.layoutPerKm.setVisibility(View.GONE);

        } else if (paceValues != null && paceValues.length > 0 && !TextUtils.isEmpty(paceValues[0])) {

            viewHolder.layout5km.setVisibility(View.GONE);
            viewHolder.layoutPerKm.setVisibility(View.VISIBLE);
            // The bar maximum is computed over the whole paceValues array on every bind, with the
            // placeholders included.
            int max = GoogleGpsManager.maxOfStringsAsInt(paceValues);
            long pace;
            if(paceValues[i].contains(".")){
                pace = (long)Float.valueOf(paceValues[i]).floatValue();
            }else{
                pace = Long.valueOf(paceValues[i]);
            }
            viewHolder.paceText.setText(CommonUtil.formatPaceMinSecAlt(pace));
            viewHolder.seekBar.setEnabled(false);
            viewHolder.seekBar.setMax(max);
            // The bar's tag caches its measured width; null means no layout pass has recorded it
            // yet.
            final Object progress_perpx = viewHolder.seekBar.getTag();
            Logger.error("listAdapter","listAdapter.progress_perpx == "+progress_perpx);
            if (progress_perpx == null) {
                ViewTreeObserver viewTreeObserver = viewHolder.seekBar.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    // One-shot listener: on the first layout it removes itself, stores the width
                    // in the tag and rebinds all rows, so the next bind sees a non-null tag and
                    // adds no further listener.
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            viewHolder.seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int alignWidth = viewHolder.seekBar.getWidth();
                            viewHolder.seekBar.setTag(alignWidth);
                            Logger.error("listAdapter","listAdapter.onGlobalLayout == "+alignWidth);

                            EveryKmPaceListAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }
            // Every row equal to minPace is highlighted, and its bar is filled to that value.
            if (pace == minPace) {
                viewHolder.seekBar.setProgress((int) minPace);
                // getCount includes summary rows, so this also passes for a single pace row plus
                // one summary row.
                if (getCount() > 1) {
                    viewHolder.fastPaceText.setVisibility(View.VISIBLE);
                    viewHolder.paceText.setBackgroundResource(R.drawable.shape_0cc8d2_left);
                    viewHolder.seekBar.setProgressDrawable(context.getResources()
                            .getDrawable(R.drawable.space_seekbar_progress_0cc8d2));
                }
                if(progress_perpx!=null){
                    int progress = (int) progress_perpx;
                    if(progress>0){
                        int progressX = ( viewHolder.seekBar.getMax() == 0 ? seekBarPaddingPx:((viewHolder.seekBar.getProgress()*progress/viewHolder.seekBar.getMax())+seekBarPaddingPx));
                    }
                }
            } else {

                // A reused view may have been a highlighted row, so the icon, background and
                // drawable are reset here.
                viewHolder.seekBar.setProgress((int) pace);
                viewHolder.fastPaceText.setVisibility(View.INVISIBLE);
                viewHolder.paceText.setBackgroundResource(R.drawable.shape_2bc689_left);
                viewHolder.seekBar
                        .setProgressDrawable(context.getResources().getDrawable(R.drawable.space_seekbar_progress));
            }


            // Example: the pace row at position 6 in km running mode shows 6 - 1 + 1 = 6.
            viewHolder.numText.setText(i - currentSplitIndex + 1 + "");
        }
        // Only the final position qualifies, and after setSplitTimes that may be a summary
        // placeholder. A unit preference of 0 picks the km wording; any other value picks the mile
        // wording.
        if (i == paceValues.length - 1 && oneKmTime > 0) {
            String timeStr = CommonUtil.formatElapsedHms((long) oneKmTime);
            String tip = CommonUtil.getUnitPreference(context) == 0 ? context.getString(R.string.sport_one_km_time_tip, timeStr) : context.getString(R.string.sport_one_mi_time_tip, timeStr);
            viewHolder.lastKmTimeText.setText(tip);
            viewHolder.lastKmTimeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lastKmTimeText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /***
     * 将距离（千米）转换到分组序号
     */
    private int findSplitIndex(int distance) {
        // Linear scan over the split positions; a position past the last split returns the array
        // length, for example 50 in km running mode gives 4.
        for (int i = 0; i < activeSplits.length; i++) {
            if (distance <= activeSplits[i]) {
                return i;
            }
        }
        return activeSplits.length;
    }

    /***
     * 设置分段用时，并在对应位置插入分段行
     */
    public void setSplitTimes(List<Float> splitTimes) {

        // The tables are rebuilt from the current sport type and unit, so a unit change takes
        // effect only on the next call.
        initSplitMaps();

        // The i-th time goes to the i-th split position, so the list may hold at most
        // activeSplits.length times.
        for (int i = 0; i < splitTimes.size(); i++) {
            int splitDistance = activeSplits[i];
            this.splitTimes.put(splitDistance, splitTimes.get(i));
        }

        List<String> paceValueList = new ArrayList<>();
        if (null != this.paceValues) {
            for (int i = 0; i < this.paceValues.length; i++) {
                // A "" is inserted whenever the next index is a split key. With kmSplits, 12
                // values and two times, values fill 0–4, "" goes to 5, values 5–9 fill 6–10, ""
                // goes to 11 and the last two values fill 12–13.
                if (this.splitTimes.containsKey(paceValueList.size())) {
                    paceValueList.add("");
                }
                paceValueList.add(this.paceValues[i]);
            }
        }
        // This handles a milestone right after the last value: with 10 values and a 10 km time,
        // the list reaches size 11, which is a key, so "" is appended.
        if (this.splitTimes.containsKey(paceValueList.size())) {
            paceValueList.add("");
        }

        // getCount and getView read this expanded array, while minPace and maxPace still come from
        // the original values.
        this.paceValues = paceValueList.toArray(new String[0]);
    }

    /***
     * 产生分组
     */
    private void initSplitMaps() {
        splitDistanceMap = new HashMap<>();
        // A unit preference of 1 means miles; any other value uses km positions.
        boolean isMile = (CommonUtil.getUnitPreference(context) == 1);
        int[] distances = null;
        if (sportType == SportsDataType.valueOf(SportsDataType.Walk)) {
            if (isMile) {
                activeSplits = walkMileSplits;
            } else {
                activeSplits = walkKmSplits;
            }
            distances = walkDistances;
        } else {
            if (isMile) {
                activeSplits = mileSplits;
            } else {
                activeSplits = kmSplits;
            }
            distances = runDistances;
        }

        // Maps each split position to its metres, for example 11 to 10000 in km running mode.
        for (int i = 0; i < activeSplits.length; i++) {
            int distance = distances[i];// 米
            int splitDistance = activeSplits[i];
            splitDistanceMap.put(splitDistance, distance);
        }
    }

    /**
     * 不满一公里时，设置最后一公里的时间
     */
    public void setOneKmTime(float time) {
        oneKmTime = time;
    }

    /**
     * 每5公里的文案
     */
    private String formatSplitLabel(int position) {
        // The position always comes from a splitTimes key, and every such key is in this map, so
        // the lookup finds an entry.
        Integer splitDistance = splitDistanceMap.get(position);
        int distanceSystem = CommonUtil.getUnitPreference(context);
        // The default label is the metres followed by the lower-cased meter string; specific
        // distances are replaced below.
        String format = splitDistance + context.getString(R.string.meter).toLowerCase();

        // Only metric gets the 5 km and 10 km names, so in mile mode 5000 and 10000 keep the
        // metres text. The names for the other distances apply in both units.
        if (distanceSystem == 0) {
            if (splitDistance == 5000) {
                format = context.getString(R.string.km5);
            }
            if (splitDistance == 10000) {
                format = context.getString(R.string.km10);
            }
        }
        if (splitDistance == 20000) {
            format = context.getString(R.string.km20);
        }
        if (splitDistance == 21000) {
            format = context.getString(R.string.halfma);
        }
        if (splitDistance == 42000) {
            format = context.getString(R.string.fullma);
        }
        if (splitDistance == 50000) {
            format = context.getString(R.string.km50);
        }

        return format;
    }

    /**
     * Holds the views of one inflated row so reused rows skip findViewById; its fields cover both
     * the pace layout and the summary layout.
     */
    class ViewHolder {
        public RelativeLayout rootView;
        public TextView numText, paceText, distanceView, fastPaceText;
        public TextView durationView, lastKmTimeText;
        public ProgressBar seekBar;
        public ViewGroup layout5km;
        public ViewGroup layoutPerKm;

    }
}
