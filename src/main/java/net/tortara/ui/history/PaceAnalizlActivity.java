/*
 * Shows a pace analysis for one run: a histogram counting how many split paces fall into each pace
 * band, plus two bars on which a stick marks a stability score and a fastness score. launch packs
 * the paces, both scores and a distance into Intent extras, and onCreate reads them back under the
 * same keys, fills the summary text and builds the histogram. Sticks and markers need measured
 * widths, so onResume defers applyLocale. applyLocale first places the split markers through
 * reportPushArrive, which stores their positions in the split fields, then positions each stick
 * with stickOffset, which reads those fields.
 */
package net.tortara.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.ColorUtil;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.SharePreUtil;
import net.tortara.view.clickablehistogram.ClickableHistogram;

public class PaceAnalizlActivity extends BaseCompatActivity{


    private String[] paces;
    /**
     * Scores from the "stb" and "fast" extras, 0 when absent; stickOffset's band breakpoints treat
     * them as values from 0 to 100.
     */
    private double stability;
    private double fastness;
    /**
     * Left margins in pixels of the six split markers, written by reportPushArrive and read by
     * stickOffset, so they only hold valid values after reportPushArrive has run for the current
     * bar width.
     */
    private int split1Pos;
    private int split2Pos;
    private int split3Pos;
    private int split4Pos;
    private int split5Pos;
    private int split6Pos;
    private Toolbar toolbar;
    /**
     * Created on the thread that constructs the activity, the main thread, so the runnable posted
     * in onResume runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler(){};

    /**
     * Order matters: reportPushArrive must run first because stickOffset computes every offset
     * from the split positions it stores. Only the left margin of each stick changes; the other
     * margins are kept.
     */
    private void applyLocale() {
        reportPushArrive(barLayout.getWidth());
        LinearLayout.LayoutParams stabLP = (LinearLayout.LayoutParams) stabStick.getLayoutParams();
        stabLP.setMargins(stickOffset(stability, 2), stabLP.topMargin, stabLP.rightMargin, stabLP.bottomMargin);
        stabStick.setLayoutParams(stabLP);
        LinearLayout.LayoutParams fastLP = (LinearLayout.LayoutParams) fastStick.getLayoutParams();
        fastLP.setMargins(stickOffset(fastness, 4), fastLP.topMargin, fastLP.rightMargin, fastLP.bottomMargin);
        fastStick.setLayoutParams(fastLP);
    }

    /**
     * Returns the left margin that centres a stick on the point of the bar matching progress. Type
     * 2 uses stability bands 0-25, 25-75 and 75-100, type 4 five fastness bands of 20; each band
     * is scaled linearly across the gap between neighbouring markers, skipping the marker width.
     * Any other type returns 0, and progress outside 0-100 extrapolates past the bar ends.
     */
    private int stickOffset(double progress, int type) {
        int offset = 0;
        int width = barLayout.getWidth();
        // Subtracting half the stick width puts the stick's centre, not its left edge, on the
        // point; the fast stick uses this same half width.
        int half = (int) (stabStick.getWidth() / 2);
        int split;
        if (type == 2) { // stab
            split = stabSplit1.getWidth();
            if (progress <= 25) {
                offset = (int) (progress * (split1Pos - split) / 25 - half);
            } else if (progress <= 75) {
                // Example: bar width 1000, marker width 4 and stick width 20 give split1Pos 248,
                // split2Pos 748 and half 10; progress 50 yields 248 + 4 + 25 * 492 / 50 - 10 + 2 =
                // 490, so the stick's centre sits at 500, the middle of the bar.
                offset = (int) (split1Pos + split + (progress - 25) * (split2Pos - split1Pos - split * 2) / 50 - half + split / 2);
            } else {
                offset = (int) (split2Pos + split + (width - split2Pos - split) * (progress - 75) / 25 - half + split / 2);
            }

        } else if (type == 4) { // fast
            // The fast bands also take the marker width from stabSplit1, as reportPushArrive does
            // when it centres every marker.
            split = stabSplit1.getWidth();
            if (progress <= 20) {
                offset = (int) (progress * (split3Pos - split) / 20 - half);
            } else if (progress <= 40) {
                offset = (int) (split3Pos + split + (progress - 20) * (split4Pos - split3Pos - split * 2) / 20 - half + split / 2);
            } else if (progress <= 60) {
                offset = (int) (split4Pos + split + (progress - 40) * (split5Pos - split4Pos - split * 2) / 20 - half + split / 2);
            } else if (progress <= 80) {
                offset = (int) (split5Pos + split + (progress - 60) * (split6Pos - split5Pos - split * 2) / 20 - half + split / 2);
            } else {
                // The last band stretches from just past the fourth marker to the full bar width,
                // so progress 100 puts the stick's centre at about the right end.
                offset = (int) (split6Pos + split + (width - split6Pos - split) * (progress - 80) / 20 - half + split / 2);
            }
        }
        return offset;
    }


    /**
     * Places the six split markers at fixed fractions of width, each centred by subtracting half
     * the marker width: quarters for the stability bar, fifths for the fastness bar. For width
     * 1000 and a 4 px marker, the stability markers get left margins 248 and 748 and the fastness
     * markers 198, 398, 598 and 798.
     */
    private void reportPushArrive(final int width) {
        int split = (int) (stabSplit1.getWidth() / 2);
        RelativeLayout.LayoutParams split1LP = (RelativeLayout.LayoutParams) stabSplit1.getLayoutParams();
        split1Pos = width / 4 - split;
        split1LP.setMargins(split1Pos, split1LP.topMargin, split1LP.rightMargin, split1LP.bottomMargin);
        stabSplit1.setLayoutParams(split1LP);

        RelativeLayout.LayoutParams split2LP = (RelativeLayout.LayoutParams) stabSplit2.getLayoutParams();
        split2Pos = width * 3 / 4 - split;
        split2LP.setMargins(split2Pos, split2LP.topMargin, split2LP.rightMargin, split2LP.bottomMargin);
        stabSplit2.setLayoutParams(split2LP);

        RelativeLayout.LayoutParams split3LP = (RelativeLayout.LayoutParams) fastSplit1.getLayoutParams();
        split3Pos = width / 5 - split;
        split3LP.setMargins(split3Pos, split3LP.topMargin, split3LP.rightMargin, split3LP.bottomMargin);
        fastSplit1.setLayoutParams(split3LP);

        RelativeLayout.LayoutParams split4LP = (RelativeLayout.LayoutParams) fastSplit2.getLayoutParams();
        split4Pos = width * 2 / 5 - split;
        split4LP.setMargins(split4Pos, split4LP.topMargin, split4LP.rightMargin, split4LP.bottomMargin);
        fastSplit2.setLayoutParams(split4LP);

        RelativeLayout.LayoutParams split5LP = (RelativeLayout.LayoutParams) fastSplit3.getLayoutParams();
        split5Pos = width * 3 / 5 - split;
        split5LP.setMargins(split5Pos, split5LP.topMargin, split5LP.rightMargin, split5LP.bottomMargin);
        fastSplit3.setLayoutParams(split5LP);

        RelativeLayout.LayoutParams split6LP = (RelativeLayout.LayoutParams) fastSplit4.getLayoutParams();
        split6Pos = width * 4 / 5 - split;
        split6LP.setMargins(split6Pos, split6LP.topMargin, split6LP.rightMargin, split6LP.bottomMargin);
        fastSplit4.setLayoutParams(split6LP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 50 ms delay gives the first layout pass time to run, because getWidth returns 0 on
        // views not yet laid out; with zero widths every marker and stick offset would come out as
        // 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyLocale();
            }
        }, 50);
    }

    @Bind(R.id.stabguide) ImageButton stabGuide;
    @Bind(R.id.stabstick) ImageView stabStick;
    @Bind(R.id.barly) LinearLayout barLayout;
    @Bind(R.id.histogramrl)RelativeLayout histogramLayout;
    @Bind(R.id.tv3) TextView summaryText;
    @Bind(R.id.fastguide) ImageButton fastGuide;
    @Bind(R.id.faststick) ImageView fastStick;
    @Bind(R.id.stabsplit1) View stabSplit1;
    @Bind(R.id.stabsplit2) View stabSplit2;
    @Bind(R.id.fastsplit1) View fastSplit1;
    @Bind(R.id.fastsplit2) View fastSplit2;
    @Bind(R.id.fastsplit3) View fastSplit3;
    @Bind(R.id.fastsplit4) View fastSplit4;
    /**
     * Assigned with findViewById in onCreate rather than bound, and it must be set before
     * showPaceHistogram runs.
     */
    ClickableHistogram histogram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paceanalize);
        // Binding must follow setContentView so the lookups find the inflated views; the @Bind
        // fields stay null until then.
        ButterKnife.bind(this);
        FlurryTypes.logEvent("History_detail_Splits Tab 室外跑_Pace Analysis");
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        histogram = (ClickableHistogram) findViewById(R.id.clickableHistogram);
        initTitleBar(getResources().getString(R.string.pace_analy), toolbar);

        // Null when the extra is missing, which is why the histogram is only built for a non-null
        // array.
        paces = getIntent().getStringArrayExtra("paces");


        stability = getIntent().getDoubleExtra("stb", 0);
        fastness = getIntent().getDoubleExtra("fast", 0);
        int distance = getIntent().getIntExtra("dis", 0);
        // The distance and unit text are appended straight after the pacehowfast string, with no
        // separator.
        summaryText.setText(getString(R.string.pacehowfast) + distance + SharePreUtil.getInstance(this).getKmMi());

        //show pace data here
        if (paces != null){
            showPaceHistogram(paces);
        }

        stabGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuide(R.string.guide_stab,R.string.pacestabal);
            }
        });
        fastGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuide(R.string.guide_fast, R.string.pacehowfast);
            }
        });
    }

    private void showGuide(int title, int content) {
        DialogUtil.showMessageAlert(this, getString(content), getString(title));
    }

    /**
     * These extra keys must match the ones onCreate reads: paces, stb, fast and dis.
     */
    public static void launch(Context mContext,String[] paces,double stb,double fast,int distance){
        Intent intent = new Intent(mContext,PaceAnalizlActivity.class);
        intent.putExtra("paces",paces);
        intent.putExtra("stb",stb);
        intent.putExtra("fast",fast);
        intent.putExtra("dis", distance);
        mContext.startActivity(intent);
    }

    // 以下代码用于显示配速数据到直方图上
    // 具体每一个段落的上下区间 每一个区间的颜色
    private static final long[] metricBounds = new long[] {240, 300, 360, 420, 480, 540, 600};
    /**
     * Bounds in seconds. Bin i takes paces above bound i-1 up to and including bound i. The last
     * entry separates nothing, because findBin puts paces above it into the last bin as well.
     */
    private static final long[] imperialBounds = new long[] {390, 480, 570, 660, 750, 840, 930};
    private static final int minPace = 240;
    private static final int maxPace = 390;
    /**
     * Overwritten by each showPaceHistogram call with one colour per pace bound; it is static, so
     * all instances share it.
     */
    public static final int[] barCounts = new int[] {0, 0, 0, 0, 0, 0, 0};

    /**
     * Index i labels bin i and matches the bounds in seconds: 240 s is 4', 540 s is 9', and
     * imperial 390 s is 6'30".
     */
    private static final String[] metricLabels = new String[]{"<4'", "4'-5'", "5'-6'", "6'-7'", "7'-8'", "8'-9'", ">9'"};
    private static final String[] imperialLabels = new String[]{"<6'30\"", "6'30\"-8\"", "8'-9'30\"", "9'30\"-11'", "11'-12'30\"", "12'30\"-14'", ">14'"};

    // 配速字符串数组转化为直方图组件需要的数据
    public void showPaceHistogram(String[] mPaceArray){
        long[] mPaceBounds;
        //paceBounds为对应单位体系的上下界限，单位秒
        if(CommonUtil.getUnitSetting(this) == 1) {
            mPaceBounds = imperialBounds;
        } else {
            mPaceBounds = metricBounds;
        }
        if(mPaceBounds != null) {
            for(int i=0;i<mPaceBounds.length;i++) {
                // Each bound in seconds is passed to ColorUtil.progressToColor, and the result is
                // stored in barCounts.
                barCounts[i] = ColorUtil.progressToColor((int) mPaceBounds[i]);
            }
        }
        // One counter per bin, sized from the bounds so that every index findBin can return fits.
        long [] mPaces = new long[mPaceBounds.length];
        for(int i=0;i < mPaceArray.length;i++){
            if(!TextUtils.isEmpty(mPaceArray[i])){
                long pace;
                if(mPaceArray[i].contains(".")){
                    // Decimal strings are parsed as float and truncated toward zero, so "299.9"
                    // counts as 299 and falls in the 240-300 bin. A non-numeric string throws
                    // NumberFormatException, which is not caught here.
                    pace = (long) Float.valueOf(mPaceArray[i]).floatValue();
                }else {
                    pace = Long.valueOf(mPaceArray[i]).longValue();
                }
                int index = findBin(pace);
                mPaces[index] ++;
            }
        }
       //统计总数，用于计算每个区间的比例
        int sum = 0;
        for(int i =0;i<mPaces.length;i++){
            sum += mPaces[i];
        }
        //如果是英制 使用英制的区间标签
       String[] paceLabels ;
        if(CommonUtil.getUnitSetting(this) == 1){
            paceLabels = imperialLabels;
        }else {
            paceLabels = metricLabels;
        }
        // 创建直方图展示数据
        ArrayList<ClickableHistogram.ColumnData> myDataForShow = new ArrayList<>();
        long maxData = 0L;
        for (int i = 0; i < mPaces.length; i++) {
            ClickableHistogram.ColumnData item = histogram.new ColumnData();
            if(i<paceLabels.length){
                item.setLabel(paceLabels[i]);
            }
            if(mPaces[i] > maxData) {
                maxData = mPaces[i];
            }
            item.setValue(mPaces[i]);
            if (sum != 0) {
                // Integer division truncates each share: counts 1, 1, 1 give 33% each, so the
                // shares can total less than 100. With no counted paces sum is 0, and skipping the
                // text avoids a division by zero.
                item.setValueText((int) ((mPaces[i]*100/sum)) + "%");
            }
            myDataForShow.add(item);
        }
        histogram.setDataSource(myDataForShow);
        // The largest bin count is passed as the histogram's max.
        histogram.setMax(maxData);
    }

    //选择区间的位置
    private int findBin(long pace) {
        // Returns the first index whose bound is at or above pace. Metric examples: 240 gives 0,
        // 250 gives 1, 560 gives 6, and 700 also gives 6 after the clamp below.
        long[] mPaceBounds;
        if(CommonUtil.getUnitSetting(this) == 1) {
            mPaceBounds = imperialBounds;
        } else {
            mPaceBounds = metricBounds;
        }
        int i = 0;
        for (; i < mPaceBounds.length; i++) {
            if (pace > mPaceBounds[i]) {
                continue;
            }
            break;
        }
        // A pace above every bound leaves i equal to the array length; the clamp maps it to the
        // last bin so mPaces is not indexed past its end.
        return i == mPaceBounds.length ? i - 1 : i;
    }
}
