/*
 * Lists per-split paces as rows with a distance label, a formatted time and a progress bar; the
 * fastest split also gets a label placed at the end of its bar. The constructor parses the pace
 * strings into minPace and maxPace. setPaceValues can insert blank entries, which bindPaceItem
 * hides, and countBlanksBefore keeps the distance numbering continuous. Placing the label needs
 * the bar's pixel width, so the first bind waits for a measure and then rebinds everything.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CustomFontTextView;
import net.tortara.runtopia.lib.view.ProgressBarWithListener;

public class EveryKmPaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Each entry is an integer or decimal string, and decimals are truncated to whole units; after
     * setPaceValues it also holds empty strings at split positions.
     */
    public String[] paceTimes;
    public String distanceUnit;//单位
    public static int kmSplitsKm[] = {3, 7, 15, 29};
    public static int kmSplitsMi[] = {5, 11, 23, 45};
    /**
     * Static, so every instance shares it; each constructor that gets non-empty paces sets it to
     * one dp in pixels.
     */
    public static int indicatorOffset = 0;
    /**
     * 0 means unmeasured, -1 means a measure listener is waiting, and a positive value is the bar
     * width in pixels.
     */
    public float progressScale = 0.0f;
    public int[] splitThresholds;
    public List<Float> paceValues;
    
    /**
     * Only its keys are read, to decide where blank entries go.
     */
    public HashMap<Integer, Float> splitPaceMap = new HashMap<Integer, Float>();
    public List<Integer> fastItemPositions = new ArrayList<Integer>();
    public long minPace;

    public long maxPace;
    public float lastKmTime;

    public EveryKmPaceAdapter(Context context, String[] pace, long time, String units) {
        this.context = context;
        this.paceTimes = pace;
        distanceUnit = units;
        // When the first entry is missing or empty, minPace and maxPace stay 0.
        if (null != pace && pace.length > 0 && !TextUtils.isEmpty(pace[0])) {
            // Example: "354.7" is parsed as a Float and truncated to 354, while "354" goes through
            // Long.
            if (pace[0].contains(".")) {
                minPace = (long) Float.valueOf(pace[0]).floatValue();
            } else {
                minPace = Long.valueOf(pace[0]);
            }
            maxPace = minPace;
            // Both extremes start at the first entry and widen over the full scan, so one entry
            // gives equal min and max; a later empty or non-numeric entry throws
            // NumberFormatException here.
            for (String p : pace) {
                long tmp = 0;
                if (p.contains(".")) {
                    tmp = (long) Float.valueOf(p).floatValue();
                } else {
                    tmp = Long.valueOf(p);
                }
                if (tmp < minPace) {
                    minPace = tmp;
                }
                if (tmp > maxPace) {
                    maxPace = tmp;
                }
            }
            indicatorOffset = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 1.0f);
        }

    }

    private void useDefaultTimes() {

        paceTimes = new String[]{"354", "260", "290", "354", "354",
                "354", "290", "200", "160", "354", "190", "230", "354",
                "380", "354", "785",};
    }

    @Override
    public int getItemCount() {
        if (null == paceTimes || paceTimes.length <= 0 || TextUtils.isEmpty(paceTimes[0])) {
            return 0;
        }
        return paceTimes.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPaceItem(holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vtype) {
        return new PaceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_km_pace, parent, false));
    }

    class PaceViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.mPaceItemRLayout)
        public RelativeLayout layout;
        @Bind(R.id.mPaceItemDistanceTv)
        public TextView distanceText;
        @Bind(R.id.mPaceItemTimeTv)
        public CustomFontTextView timeText;
        @Bind(R.id.mPaceItemProgress)
        public ProgressBarWithListener progressBar;
        @Bind(R.id.mPaceItemFastLabelTv)
        public TextView fastLabel;
        @Bind(R.id.mPaceItemLastOneTimeTv)
        public TextView lastOneTimeText;

        public PaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void bindPaceItem(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof PaceViewHolder)) {
            return;
        }
        PaceViewHolder itemHolder = (PaceViewHolder) holder;
        if (null == paceTimes || paceTimes.length <= 0 || TextUtils.isEmpty(paceTimes[0].trim())) {
            return;
        }
        // Blank entries collapse their row rather than being removed, so adapter positions stay
        // aligned with paceTimes.
        if (TextUtils.isEmpty(paceTimes[position])) {
            itemHolder.layout.setVisibility(View.GONE);
            return;
        }
        itemHolder.layout.setVisibility(View.VISIBLE);
        itemHolder.lastOneTimeText.setVisibility(View.GONE);
        // Every row uses one maximum computed from the whole array, so all bars share a scale.
        int max = GoogleGpsManager.maxOfStringsAsInt(paceTimes);
        long time = 0;
        // Parsed the same way as in the constructor. An unparseable entry leaves time at 0.
        if (paceTimes[position].contains(".")) {
            try {
                time = (long) Float.valueOf(paceTimes[position]).floatValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            try {
                time = Long.valueOf(paceTimes[position]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        itemHolder.timeText.setText(CommonUtil.formatPaceMinSecAlt(time));
        itemHolder.progressBar.setEnabled(false);
        itemHolder.progressBar.setMax(max);

        // Measure the bar width once, then rebind so the fastest label can be positioned
        if (progressScale == 0.0f) {
            // Set to -1 at once so rows bound before the callback fires do not register more
            // listeners.
            progressScale = -1;
            itemHolder.progressBar.setOnMeasureListener(new ProgressBarWithListener.OnMeasureListener() {
                @Override
                public void onMeasure(int w, int h) {
                    progressScale = w;
                    // The rebind is posted rather than run inside onMeasure, so RecyclerView is
                    // not asked to change its data during a layout pass.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        bindProgress(time, itemHolder, position);

        // Example: with paceTimes {"300", "", "310"}, position 2 shows 2 followed by distanceUnit,
        // because one blank comes before it.
        itemHolder.distanceText.setText((position + 1 - countBlanksBefore(position)) + distanceUnit);

        // Only the final row shows the last-split duration, and only after setLastKmTime stored a
        // positive value; unit preference 0 picks the per-km wording.
        if (position == paceTimes.length - 1 && lastKmTime > 0) {
            String duration = CommonUtil.formatElapsedHms((long) lastKmTime);
            String lastOneTime;
            if (CommonUtil.getUnitPreference(context) == 0) {
                lastOneTime = context.getString(R.string.sport_one_km_time_tip,
                        duration);
            } else {
                lastOneTime = context.getString(R.string.sport_one_mi_time_tip,
                        duration);
            }
            itemHolder.lastOneTimeText.setText(lastOneTime);
            itemHolder.lastOneTimeText.setVisibility(View.VISIBLE);
        }
    }

    private int countBlanksBefore(int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (TextUtils.isEmpty(paceTimes[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rebinds each recorded fastest row and empties the list as it goes, using the iterator's
     * remove so the loop stays valid.
     */
    private void refreshFastItems() {
        if (null != fastItemPositions) {
            ListIterator<Integer> iterator = fastItemPositions.listIterator();
            while (iterator.hasNext()) {
                notifyItemChanged(iterator.next());
                iterator.remove();
            }
        }
    }

    /**
     * A row whose parsed time equals minPace gets the fastest label, unless it is the only entry,
     * in which case the label stays hidden.
     */
    private void bindProgress(long time, PaceViewHolder itemHolder, int position) {

        if (time == minPace) {
            if (null != paceTimes && paceTimes.length == 1) {
                itemHolder.progressBar.setProgress((int) time);
                itemHolder.fastLabel.setVisibility(View.INVISIBLE);
            } else {
                if (fastItemPositions.indexOf(position) == -1) {
                    fastItemPositions.add(position);
                }
                itemHolder.progressBar.setProgress((int) minPace);
                itemHolder.fastLabel.setVisibility(View.VISIBLE);
                // Example: progressScale 600, progress 300 and max 600 move the label to
                // indicatorOffset + 300 pixels; before measuring, the label keeps whatever
                // translation it had.
                if(progressScale > 0) {
                    float translationX = (indicatorOffset) + (progressScale * itemHolder.progressBar.getProgress()
                            / (itemHolder.progressBar.getMax()));
                    itemHolder.fastLabel.setTranslationX(translationX);
                }
            }
        } else {
            itemHolder.progressBar.setProgress((int) time);
            itemHolder.fastLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the first index whose threshold is at least km, or the array length if none is; with
     * {3, 7, 15, 29}, km 5 gives 1. splitThresholds must already be set by setPaceValues.
     */
    private int findSplitIndex(int km) {
        int index = 0;
        for (; index < splitThresholds.length; index++) {
            if (km <= splitThresholds[index]) {
                break;
            }
        }
        return index;
    }

    /**
     * paceValues may have at most four entries, the length of each threshold array, or the lookup
     * overruns; unit preference 1 picks kmSplitsKm and any other value picks kmSplitsMi.
     */
    public void setPaceValues(List<Float> paceValues) {
        this.paceValues = paceValues;
        if (CommonUtil.getUnitPreference(context) == 1) {
            splitThresholds = kmSplitsKm;
        } else {
            splitThresholds = kmSplitsMi;
        }
        for (int i = 0; i < paceValues.size(); i++) {
            splitPaceMap.put(splitThresholds[i], paceValues.get(i));
        }

        // Insert an empty entry at each split position
        List<String> paces = new ArrayList<>();
        if (null != paceTimes) {
            for (int i = 0; i < paceTimes.length; i++) {
                // The output size is checked before each append, so a blank lands at output index
                // k for each key k. Example: keys {3, 7} and four paces give p0 p1 p2 blank p3.
                if (splitPaceMap.containsKey(paces.size())) {
                    paces.add("");
                }
                paces.add(paceTimes[i]);
            }
        }
        // A key equal to the final size still adds a trailing blank: key 3 and three paces give p0
        // p1 p2 blank.
        if (splitPaceMap.containsKey(paces.size())) {
            paces.add("");
        }
        paceTimes = paces.toArray(new String[]{});
    }

    /**
     * Read when the last row binds; 0 or less hides the last-split text.
     */
    public void setLastKmTime(float lastKmTime) {
        this.lastKmTime = lastKmTime;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
