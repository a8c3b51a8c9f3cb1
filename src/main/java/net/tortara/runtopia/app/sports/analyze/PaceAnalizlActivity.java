/*
 * Shows a pace analysis screen: a histogram of split paces counted into seven ranges, plus two
 * bars whose markers are placed from the stab and fast values. start packs the paces, both values
 * and a distance into Intent extras, and showChildUI reads them back, fills the histogram and
 * wires two guide dialogs. After each resume a delayed call first lays out the split lines across
 * barLayout's width, storing their x offsets in fields. markerOffset then reads those offsets to
 * place each marker. The unit preference picks one of two bound and label tables, and setPaceData
 * and paceBucketIndex both read it so counts land under matching labels.
 */
package net.tortara.runtopia.app.sports.analyze;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.ColorUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.BasePremiumActivity;
import net.tortara.runtopia.lib.view.clickablehistogram.ClickableHistogram;

public class PaceAnalizlActivity extends BasePremiumActivity {
    @Bind(R.id.stabguide)
    public ImageButton stabGuide;
    @Bind(R.id.stabstick)
    public ImageView stabStick;//稳定配速
    @Bind(R.id.rl_stub)
    public RelativeLayout stubLayout;
    @Bind(R.id.rl_fast_score)
    public RelativeLayout fastScoreLayout;
    @Bind(R.id.fastguide)
    public ImageButton fastGuide;
    @Bind(R.id.faststick)
    public ImageView fastStick;//快跑
    @Bind(R.id.barly)
    public LinearLayout barLayout;


    @Bind(R.id.stabsplit1)
    public View stabSplit1;
    @Bind(R.id.stabsplit2)
    public View stabSplit2;
    @Bind(R.id.fastsplit1)
    public View fastSplit1;
    @Bind(R.id.fastsplit2)
    public View fastSplit2;
    @Bind(R.id.fastsplit3)
    public View fastSplit3;
    @Bind(R.id.fastsplit4)
    public View fastSplit4;

    @Bind(R.id.tv3)
    public TextView distanceText;


    /**
     * Pace thresholds in seconds: 390 is 6'30" and 240 is 4'.
     */
    public final static int PACE_6_30_SECONDS = 390;
    public final static int PACE_4_MIN_SECONDS = 240;

    public Toolbar mCommonToolBar;

    /**
     * markerOffset treats both values as percentages, splitting the stab bar at 25 and 75 and the
     * fast bar every 20. A negative value hides both bar layouts instead.
     */
    public double stabValue, fastValue;
    /**
     * Left x offsets of the split lines, written by layoutSplitLines and read by markerOffset.
     * They stay 0 until the first layout pass has run.
     */
    public int stabSplit1X, stabSplit2X;

    public int fastSplit1X, fastSplit2X, fastSplit3X, fastSplit4X;
    public String[] paceStrings;
    /**
     * Created with the activity on the main thread, so posted runnables touch views on that
     * thread.
     */
    public Handler mHandler = new Handler();
    public ClickableHistogram histogram;

    @Override
    public void onResume() {
        super.onResume();
        // View widths read later are 0 until layout has happened, so the marker placement is
        // posted with a 50 ms delay rather than run inline. It repeats on every resume.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateMarkerMargins();
            }
        }, 50);
    }

    @Override
    public void setMaskType() {
        mMaskType = 3;
    }

    @Override
    public void showChildUI(Bundle bundle) {
        // The content view must be set before ButterKnife.bind, which looks views up inside it.
        setContentView(R.layout.activity_paceanalize);

        ButterKnife.bind(this);


        mCommonToolBar = (Toolbar) findViewById(R.id.common_toolbar);

        histogram = (ClickableHistogram) findViewById(R.id.clickableHistogram);
        initActionBar(getResources().getString(R.string.pace_analy), mCommonToolBar);
        // These extra keys match the ones written by start. Missing numbers default to 0.
        paceStrings = getIntent().getStringArrayExtra("paces");
        stabValue = getIntent().getDoubleExtra("stb", 0);
        fastValue = getIntent().getDoubleExtra("fast", 0);

        int dis = getIntent().getIntExtra("dis", 0);
        // The distance label is the pacehowfast string, then the raw distance integer, then the
        // current unit suffix.
        distanceText.setText(getString(R.string.pacehowfast) + dis + SharePreUtil.getInstance(this).getKmAndMiUnit());
        // Without a paces extra the histogram is left unfilled.
        if (null != paceStrings) {
            setPaceData(paceStrings);
        }

        stabGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuideDialog(R.string.guide_stab, R.string.pacestabal);
            }
        });
        fastGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuideDialog(R.string.guide_fast, R.string.pacehowfast);
            }
        });

    }

    /**
     * Upper bounds, in seconds, of each histogram bucket, for example 240 = 4'. The seven bounds
     * line up index by index with the seven labels.
     */
    public static final long STAB_PACE_BOUNDS[] = { 240, 300, 360, 420, 480, 540 , 600};
    public static final long FAST_PACE_BOUNDS[] = { 390, 480, 570, 660, 750, 840 , 930};
    /**
     * Shared by all instances and refilled by setPaceData. It is sized from STAB_PACE_BOUNDS,
     * which has the same seven entries as FAST_PACE_BOUNDS.
     */
    public static final int columnColors[] = new int[STAB_PACE_BOUNDS.length];
    /**
     * Labels for the buckets. The last label covers every pace past the sixth bound, because
     * paceBucketIndex clamps to the final index.
     */
    public static final String STAB_LABELS[] = { "<4'", "4'-5'", "5'-6'", "6'-7'", "7'-8'", "8'-9'", ">9'" };
    public static final String FAST_LABELS[] = { "<6'30\"", "6'30\"-8\"", "8'-9'30\"", "9'30\"-11'", "11'-12'30\"", "12'30\"-14'", ">14'" };

    private void updateMarkerMargins() {

        // views not bound
        if (barLayout == null) {
            return;
        }

        // Either value being negative hides both bar layouts and leaves the markers untouched.
        if (stabValue < 0 || fastValue < 0) {
            fastScoreLayout.setVisibility(View.GONE);
            stubLayout.setVisibility(View.GONE);

            return;
        }

        // Split lines must be placed first, since markerOffset reads the x fields set by
        // layoutSplitLines.
        int parentWidth = barLayout.getWidth();

        // split lines x positions
        layoutSplitLines(parentWidth);

        // stabstick position
        LinearLayout.LayoutParams tempStabParams = (LinearLayout.LayoutParams) stabStick.getLayoutParams();
        // Only the left margin changes; the other margins are kept from the existing params.
        tempStabParams.setMargins(markerOffset(stabValue, 2), tempStabParams.topMargin,
                tempStabParams.rightMargin, tempStabParams.bottomMargin);
        stabStick.setLayoutParams(tempStabParams);

        // faststick position
        LinearLayout.LayoutParams tempFastParams = (LinearLayout.LayoutParams) fastStick.getLayoutParams();
        tempFastParams.setMargins(markerOffset(fastValue, 4), tempFastParams.topMargin,
                tempFastParams.rightMargin, tempFastParams.bottomMargin);
        fastStick.setLayoutParams(tempFastParams);

    }

    private int markerOffset(double percent, int splitCount) {

        int parentWidth = barLayout.getWidth();
        // Both markers are centred using half of stabStick's width.
        int imageWidth = stabStick.getWidth() / 2;// 指针宽度一半
        int lineWidth = stabSplit1.getWidth();// 分割线宽度

        if (splitCount == 2) {// stabstick

            // The stab bar has three segments, 0–25, 25–75 and 75–100, on either side of its two
            // split lines.
            if (percent <= 25) {
                return (int) (((stabSplit1X - lineWidth) * percent / 25) -
                        imageWidth);
            } else if (percent <= 75) {
                return (int) (stabSplit1X + lineWidth +
                        (stabSplit2X - stabSplit1X - (lineWidth * 2)) * (percent - 25) / (75 - 25) -
                        imageWidth + lineWidth / 2);
            } else {
                return (int) (stabSplit2X + lineWidth +
                        (parentWidth - stabSplit2X - (lineWidth))
                        * (percent - 75)
                        / (100 - 75)
                        - imageWidth
                        + lineWidth
                        / 2);
            }
        } else if (splitCount == 4) {// faststick

            // The fast bar has five segments of 20 percent each, bounded by its four split lines.
            if (percent <= 20) {
                return (int) (((fastSplit1X - lineWidth) * percent / 20) -
                        imageWidth);
            } else if (percent <= 40) {
                return (int) (fastSplit1X + lineWidth +
                        (fastSplit2X - fastSplit1X - (lineWidth * 2)) * (percent - 20) / (40 - 20) -
                        imageWidth + lineWidth / 2);
            } else if (percent <= 60) {
                return (int) (fastSplit2X + lineWidth +
                        (fastSplit3X - fastSplit2X - (lineWidth * 2)) * (percent - 40) / (60 - 40) -
                        imageWidth + lineWidth / 2);
            } else if (percent <= 80) {
                return (int) (fastSplit3X + lineWidth +
                        (fastSplit4X - fastSplit3X - (lineWidth * 2)) * (percent - 60) / (80 - 60) -
                        imageWidth + lineWidth / 2);
            } else {
                return (int) (fastSplit4X + lineWidth +
                        (parentWidth - fastSplit4X - (lineWidth))
                        * (percent - 80)
                        / (100 - 80)
                        - imageWidth
                        + lineWidth
                        / 2);
            }
        }
        // Reached only for split counts other than 2 or 4.
        return 0;
    }


    private void layoutSplitLines(int view_width) {
        int lineWidth = stabSplit1.getWidth() / 2;
        RelativeLayout.LayoutParams tempParams;

        tempParams = (RelativeLayout.LayoutParams) stabSplit1.getLayoutParams();
        stabSplit1X = view_width / 4 - lineWidth;
        tempParams.setMargins(stabSplit1X, tempParams.topMargin,
                tempParams.rightMargin, tempParams.bottomMargin);
        stabSplit1.setLayoutParams(tempParams);

        tempParams = (RelativeLayout.LayoutParams) stabSplit2.getLayoutParams();
        stabSplit2X = view_width * 3 / 4 - lineWidth;
        tempParams.setMargins(stabSplit2X, tempParams.topMargin,
                tempParams.rightMargin, tempParams.bottomMargin);
        stabSplit2.setLayoutParams(tempParams);

        tempParams = (RelativeLayout.LayoutParams) fastSplit1.getLayoutParams();
        fastSplit1X = view_width / 5 - lineWidth;
        tempParams.setMargins(fastSplit1X, tempParams.topMargin,
                tempParams.rightMargin, tempParams.bottomMargin);
        fastSplit1.setLayoutParams(tempParams);

        tempParams = (RelativeLayout.LayoutParams) fastSplit2.getLayoutParams();
        fastSplit2X = view_width * 2 / 5 - lineWidth;
        tempParams.setMargins(fastSplit2X, tempParams.topMargin,
                tempParams.rightMargin, tempParams.bottomMargin);
        fastSplit2.setLayoutParams(tempParams);

        tempParams = (RelativeLayout.LayoutParams) fastSplit3.getLayoutParams();
        fastSplit3X = view_width * 3 / 5 - lineWidth;
        tempParams.setMargins(fastSplit3X, tempParams.topMargin,
                tempParams.rightMargin, tempParams.bottomMargin);
        fastSplit3.setLayoutParams(tempParams);

        tempParams = (RelativeLayout.LayoutParams) fastSplit4.getLayoutParams();
        fastSplit4X = view_width * 4 / 5 - lineWidth;
        tempParams.setMargins(fastSplit4X, tempParams.topMargin,
                tempParams.rightMargin, tempParams.bottomMargin);
        fastSplit4.setLayoutParams(tempParams);
    }

    /**
     * Resolves both string resources and shows them in a simple alert.
     */
    private void showGuideDialog(int title, int content) {

        DialogUtil.showSimpleAlert(this, getString(title), getString(content));
    }

    /**
     * Builds the Intent whose extras showChildUI reads. The keys must stay in sync with that
     * method.
     */
    public static void start(Context context, String paces[], double stb, double fast, int dis) {
        Intent intent = new Intent(context, PaceAnalizlActivity.class);
        intent.putExtra("paces", paces);
        intent.putExtra("stb", stb);
        intent.putExtra("fast", fast);
        intent.putExtra("dis", dis);
        context.startActivity(intent);
    }

    public void setPaceData(String[] paces) {
        // setup bar colors
        long bounds[];
        String labels[];
        // Preference 1 selects FAST_PACE_BOUNDS; any other value selects STAB_PACE_BOUNDS.
        // paceBucketIndex repeats this check.
        if (CommonUtil.getUnitPreference(this) == 1) {
            bounds = FAST_PACE_BOUNDS;
        } else {
            bounds = STAB_PACE_BOUNDS;
        }
        if (null != bounds) {
            for (int i = 0; i < bounds.length; i++) {
                columnColors[i] = ColorUtil.colorForProgress((int) bounds[i]);
            }
        }

        // One counter per bucket, so the histogram always has seven columns, even if empty.
        long values[] = new long[bounds.length];
        long pace = 0l;
        for (int i = 0; i < paces.length; i++) {
            // Null or empty entries are skipped and do not count toward the total.
            if (TextUtils.isEmpty(paces[i])) {
                continue;
            }

            // A decimal string is truncated to whole seconds, so "305.9" becomes 305. A plain
            // string is parsed as a long, and non-numeric text throws NumberFormatException.
            pace = paces[i].contains(".") ? (long) Float.valueOf(paces[i]).floatValue() : Long.valueOf(paces[i]).longValue();
            int index = paceBucketIndex(pace);
            // paceBucketIndex always returns an index below bounds.length, so this increment stays
            // in range.
            values[index]++;
        }

        int total = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i];
        }

        if (CommonUtil.getUnitPreference(this) == 1) {
            labels = FAST_LABELS;
        } else {
            labels = STAB_LABELS;
        }

        ArrayList<ClickableHistogram.ColumnData> columns = new ArrayList<ClickableHistogram.ColumnData>();
        long max = 0;
        for (int i = 0; i < values.length; i++) {
            ClickableHistogram.ColumnData columnData = histogram.new ColumnData();
            if (i < labels.length) {
                columnData.setLabel(labels[i]);
            }
            if (values[i] > max) {
                max = values[i];
            }
            columnData.setValue(values[i]);
            // With no counted paces no percent text is set, which avoids division by zero.
            if (total != 0) {
                // Integer division truncates: counts 1 and 2 of total 3 give "33%" and "66%".
                columnData.setPercent((int) (values[i] * 100 / total) + "%");
            }
            columns.add(columnData);
        }

        histogram.setDataSource(columns);

        // The largest bucket count is passed as the histogram's maximum.
        histogram.setMax(max);
    }

    /**
     * Returns the first index whose bound is at least pace. Example with STAB bounds: pace 310
     * passes 240 and 300 and stops at 360, giving index 2 ("5'-6'"). A pace of exactly 240 gives
     * 0.
     */
    private int paceBucketIndex(long pace) {
        long bounds[];
        if (CommonUtil.getUnitPreference(this) == 1) {
            bounds = FAST_PACE_BOUNDS;
        } else {
            bounds = STAB_PACE_BOUNDS;
        }
        int index = 0;
        while (index < bounds.length && pace > bounds[index]) {
            index++;
        }

        // A pace above every bound, such as 700, runs index to 7. It is clamped into the last
        // bucket, 6.
        if (index == bounds.length) {
            index = index - 1;
        }

        return index;
    }
}
