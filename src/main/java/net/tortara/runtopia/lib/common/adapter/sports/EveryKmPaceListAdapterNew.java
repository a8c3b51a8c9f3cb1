/*
 * Draws the same pace list as EveryKmPaceListAdapter, but always uses the running split positions
 * and works out each summary label from the row position. The constructor parses the pace strings
 * into the lowest and highest values. setSplitTimes chooses mile or km positions from the unit
 * preference, stores the times by position and inserts "" placeholders. getView then draws a
 * summary row or a pace row, numbering pace rows by the summary rows before them. setSplitTimes
 * must run before the first getView, because findSplitIndex reads activeSplits.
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
import net.tortara.runtopia.app.media.camera.util.StringUtils;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 配速列表适配器
 */
public class EveryKmPaceListAdapterNew extends BaseAdapter {

    /**
     * Summary positions in mile mode: 3 follows mile 3, 7 follows mile 6, 15 follows mile 13 and
     * 29 follows mile 26. getView maps each to the km position at the same index.
     */
    public static int[] mileSplits = {3, 7, 15, 29}; // 英里
    /**
     * Summary positions in km mode: 5, 11, 23 and 45 follow km 5, 10, 21 and 42, each earlier
     * summary row taking one position.
     */
    public static int[] kmSplits = {5, 11, 23, 45}; // 公里

    /**
     * Set by setSplitTimes from the unit preference alone, and null until then.
     */
    public int[] activeSplits;
    /**
     * Cumulative time per summary row, keyed by row position.
     */
    public HashMap<Integer, Float> splitTimes = new HashMap<>();

    public Context context;
    public int sportType; // 运动类型

    /**
     * Pace text per row; after setSplitTimes it holds "" at the summary positions.
     */
    public String[] paceValues;

    /**
     * Parsed with decimals truncated; only minPace is read when drawing, to choose the highlighted
     * rows.
     */
    public long minPace;
    public long maxPace;
    public float oneKmTime;

    /**
     * Both bounds stay 0 when the array is null, empty or starts with ""; every entry is parsed,
     * so placeholders must not be present yet.
     */
    public EveryKmPaceListAdapterNew(Context context, String[] paceValues, int sportType) {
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
                // Static, so the latest constructor call with data sets the padding for every
                // instance.
                seekBarPaddingPx = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 6.0F);
            }
        }
    }

    public static int seekBarPaddingPx = 0;

    @Override
    public int getCount() {
        // Summary placeholders are counted as rows.
        return (paceValues == null || paceValues.length <= 0 || TextUtils.isEmpty(paceValues[0])) ? 0
                : paceValues.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // For a pace row this counts the summary rows before it; for a summary row it is that
        // row's index in activeSplits.
        final int currentSplitIndex = findSplitIndex(i);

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
        // Summary row: its paceValues entry is "" and is not parsed.
        if (splitTimes.containsKey(i)) {
            float timeDiff = splitTimes.get(i);

            // The gap is the milestone in km. In km mode, i = 23 has index 2, so the gap is 21. In
            // mile mode the row's index in mileSplits selects the km position: i = 15 has index 2,
            // so the gap is 23 - 2 = 21.
            int gap;
            if (CommonUtil.getUnitPreference(context) == 1) {
                int index = 0;
                for (int mile : mileSplits) {
                    if (mile == i) {
                        break;
                    }
                    index++;
                }
                gap = kmSplits[index] - currentSplitIndex;
            }else{
                gap = i - currentSplitIndex;
            }

            // The default label is gap × 1000, a space and the lower-cased meter string; in mile
            // mode the 5 km and 10 km milestones keep this text.
            String splitLabel = StringUtils.joinParts(String.valueOf(gap*1000), " ",context.getString(R.string.meter).toLowerCase());
            // The 5 km and 10 km names are used only with a unit preference of 0.
            if (CommonUtil.getUnitPreference(context) == 0) {
                if (gap == 5) {
                    splitLabel = context.getString(R.string.km5);
                }
                if (gap == 10) {
                    splitLabel = context.getString(R.string.km10);
                }
            }
            // The half and full marathon names apply in both units.
            if (gap == 21) {
                splitLabel = context.getString(R.string.halfma);
            }
            if (gap == 42) {
                splitLabel = context.getString(R.string.fullma);
            }

            viewHolder.distanceView.setText(splitLabel);
            viewHolder.durationView.setText(CommonUtil.formatElapsedHms((long) timeDiff));

            viewHolder.layout5km.setVisibility(View.VISIBLE);
            viewHolder.layoutPerKm.setVisibility(View.GONE);

        } else if (paceValues != null && paceValues.length > 0 && !TextUtils.isEmpty(paceValues[0])) {

            viewHolder.layout5km.setVisibility(View.GONE);
            viewHolder.layoutPerKm.setVisibility(View.VISIBLE);
            // The bar maximum is computed over the whole array, placeholders included, on every
            // bind.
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
            // The tag caches the bar width; null means no layout pass has stored it yet.
            final Object progress_perpx = viewHolder.seekBar.getTag();
            Logger.error("listAdapter", "listAdapter.progress_perpx == " + progress_perpx);
            if (progress_perpx == null) {
                ViewTreeObserver viewTreeObserver = viewHolder.seekBar.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    // Runs once: it removes itself, stores the width and rebinds all rows, so
                    // later binds see the tag and add no further listener.
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            viewHolder.seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int alignWidth = viewHolder.seekBar.getWidth();
                            viewHolder.seekBar.setTag(alignWidth);
                            Logger.error("listAdapter","listAdapter.onGlobalLayout == "+alignWidth);

                            EveryKmPaceListAdapterNew.this.notifyDataSetChanged();
                        }
                    });
                }
            }

            if (pace == minPace) {
                // fast pace
                viewHolder.seekBar.setProgress((int) minPace);
                if (getCount() > 1) {
                    // 取得最快速度多余1项才显示最快速度的图标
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

                // A reused view may have been highlighted, so the icon, background and drawable
                // are reset here.
                viewHolder.seekBar.setProgress((int) pace);
                viewHolder.fastPaceText.setVisibility(View.INVISIBLE);
                viewHolder.paceText.setBackgroundResource(R.drawable.shape_2bc689_left);
                viewHolder.seekBar
                        .setProgressDrawable(context.getResources().getDrawable(R.drawable.space_seekbar_progress));
            }


            // Example: in km mode, position 12 has one summary row before it and shows 12 - 1 + 1
            // = 12... no: two summary rows (5 and 11) come before it, so it shows 12 - 2 + 1 = 11.
            viewHolder.numText.setText(i - currentSplitIndex + 1 + "");
        }
        // Only the last position qualifies; a preference of 0 picks the km wording and any other
        // value picks the mile wording.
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
        // Linear scan; a position past the last split returns 4.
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

        // The positions depend only on the unit preference at the time of this call.
        if (CommonUtil.getUnitPreference(context) == 1) {
            activeSplits = mileSplits;
        } else {
            activeSplits = kmSplits;
        }
        // The i-th time goes to the i-th position, so the list may hold at most four times.
        for (int i = 0; i < splitTimes.size(); i++) {
            int splitDistance = activeSplits[i];
            this.splitTimes.put(splitDistance, splitTimes.get(i));
        }

        List<String> paceValueList = new ArrayList<>();
        if (null != this.paceValues) {
            for (int i = 0; i < this.paceValues.length; i++) {
                // A "" is inserted when the next index is a split key. In mile mode with 8 values
                // and two times, values fill 0–2, "" goes to 3, the next three values fill 4–6, ""
                // goes to 7 and the rest fill 8–9.
                if (this.splitTimes.containsKey(paceValueList.size())) {
                    paceValueList.add("");
                }
                paceValueList.add(this.paceValues[i]);
            }
        }
        // Appends a placeholder when a milestone falls right after the last value.
        if (this.splitTimes.containsKey(paceValueList.size())) {
            paceValueList.add("");
        }

        // getCount and getView read this expanded array from now on.
        this.paceValues = paceValueList.toArray(new String[0]);
    }

    /**
     * 不满一公里时，设置最后一公里的时间
     */
    public void setOneKmTime(float time) {
        // The last row shows this time only when it is above zero.
        oneKmTime = time;
    }

    /**
     * Caches the views of one inflated row for reuse; its fields serve both the summary layout and
     * the pace layout.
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
