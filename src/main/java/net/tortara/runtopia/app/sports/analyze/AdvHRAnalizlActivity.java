/*
 * Shows a heart-rate breakdown for an array of per-sample heart rates passed in the intent under
 * "hrs". showChildUI sets the layout, stores the array and posts init 50 ms later; init binds the
 * views, applies a font, then computeZoneStats sorts each sample into one of six zones, tracks the
 * maximum and average, and feeds per-zone counts and percentages to the histogram. Each zone's
 * count is then shown as a duration, treating one sample as one minute.
 */
package net.tortara.runtopia.app.sports.analyze;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.BasePremiumActivity;
import net.tortara.runtopia.lib.view.clickablehistogram.HRClickableHistogram;

public class AdvHRAnalizlActivity extends BasePremiumActivity {

    @Bind(R.id.actionbar_img_btn_left)
    public ImageButton backButton;
    @Bind(R.id.actionbar_txt_view_title)
    public TextView titleView;

    @Bind(R.id.ic_hr0)
    public ImageView hrIcon0;
    @Bind(R.id.ic_hr1)
    public ImageView hrIcon1;

    @Bind(R.id.ll_heart_detail_head)
    public LinearLayout headLayout;

    @Bind(R.id.rl_heart_rete_chart)
    public RelativeLayout chartLayout;

    @Bind(R.id.tv_avg_heart_rate)
    public TextView avgHeartRateView;

    @Bind(R.id.tv_max_heart_rate)
    public TextView maxHeartRateView;

    @Bind(R.id.hrHistogram)
    public HRClickableHistogram histogram;

    @Bind(R.id.rv_heart_rate_z0_duration)
    public TextView zone0DurationView;
    @Bind(R.id.rv_heart_rate_z1_duration)
    public TextView zone1DurationView;
    @Bind(R.id.rv_heart_rate_z2_duration)
    public TextView zone2DurationView;
    @Bind(R.id.rv_heart_rate_z3_duration)
    public TextView zone3DurationView;
    @Bind(R.id.rv_heart_rate_z4_duration)
    public TextView zone4DurationView;
    @Bind(R.id.rv_heart_rate_z5_duration)
    public TextView zone5DurationView;

    /**
     * Built in init in zone order, so index i lines up with zoneCounts[i].
     */
    public TextView[] zoneDurationViews;

    public static void initDelayed(final AdvHRAnalizlActivity hrAnalizlActivity){
        hrAnalizlActivity.init();
    };
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message message){
            super.handleMessage(message);
        }
    };

    /**
     * Seven ascending bounds define six zones; zone i covers values up to HEART_RATE_ZONE_BOUNDS[i
     * + 1].
     */
    public static final int[] HEART_RATE_ZONE_BOUNDS = new int[]{50,95,114,133,152,171,190};
    public String[] zoneNames;

    public int[] heartRates;
    public int[] zoneCounts;

    /**
     * Filled by computeZoneStats; both stay 0 for an empty array.
     */
    public  int maxHeartRate = 0;
    public  int avgHeartRate = 0;

    private void init(){
        ButterKnife.bind(this);

        zoneDurationViews = new TextView[]{
                zone0DurationView,
                zone1DurationView,
                zone2DurationView,
                zone3DurationView,
                zone4DurationView,
                zone5DurationView,
        } ;

        // Loaded from the app's assets folder; only the two summary numbers use it.
        Typeface DinCondensedType = Typeface.createFromAsset(getAssets(),"fonts/DINCondensed.ttf");
        avgHeartRateView.setTypeface(DinCondensedType);
        maxHeartRateView.setTypeface(DinCondensedType);

        zoneNames = new String[]{
                getString(R.string.heart_rate_chart_zone_z0),
                getString(R.string.heart_rate_chart_zone_z1),
                getString(R.string.heart_rate_chart_zone_z2),
                getString(R.string.heart_rate_chart_zone_z3),
                getString(R.string.heart_rate_chart_zone_z4),
                getString(R.string.heart_rate_chart_zone_z5),
        };

        // Must run after zoneNames and the bound views exist, because it reads zoneNames and
        // writes to histogram.
        computeZoneStats();


        maxHeartRateView.setText("" + maxHeartRate);
        avgHeartRateView.setText("" + avgHeartRate);


        if(zoneCounts != null){
            for(int i=0;i<zoneCounts.length;i++){
                // Each sample counts as one minute: 3 samples in a zone give 3 * 60 * 1000 =
                // 180000 ms before formatting.
                zoneDurationViews[i].setText(CommonUtil.formatMillisAsClock(zoneCounts[i] * 60 * 1000));
            }
        }



    }

    public void Close(View v){
        finish();
    }

    @Override
    public void setMaskType(){
        mMaskType = 2;
    }

    @Override
    public void showChildUI(Bundle savedInstanceState){

        setContentView(R.layout.activity_heart_rate_data_detail);

        int[] data = getIntent().getIntArrayExtra("hrs");

        this.heartRates = data;

        // Views are bound only when init runs, 50 ms after the layout is set, so the bound fields
        // are null until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDelayed(AdvHRAnalizlActivity.this);
            }
        },50L);

    }

    // values above the highest bound fall into the highest zone
    private int findZoneIndex(int value){
        int i=0;
        // Values at or below 50 also land in zone 0, since the first bound is never tested; e.g.
        // 120 fails 95 and 114, then passes 133, giving zone 2.
        while(i < HEART_RATE_ZONE_BOUNDS.length - 1) {
            if (value <= HEART_RATE_ZONE_BOUNDS[i + 1])
                return i;
            ++i;
        }
        return HEART_RATE_ZONE_BOUNDS.length - 2;
    }

    private void computeZoneStats(){
        zoneCounts = new int[6];
        int i=0;
        int total = 0;
        while(i< heartRates.length){
            int zone = findZoneIndex(heartRates[i]);
            // The sum is an int and the average below uses integer division, so 100 and 101
            // average to 100.
            total += heartRates[i];
            if(heartRates[i] > maxHeartRate)
                maxHeartRate = heartRates[i];

            if(zone < 6)
                zoneCounts[zone]++;

            i++;
        }
        avgHeartRate = heartRates.length == 0 ? 0 : total/heartRates.length;
        ArrayList<HRClickableHistogram.ColumnData> datas = new ArrayList<>();
        for(int j = 0;j<zoneCounts.length;j++){
            HRClickableHistogram.ColumnData data = histogram.new ColumnData();
            if(j<zoneNames.length)
                data.setName(zoneNames[j]);
            data.setValue(zoneCounts[j]);
            // Percentages are truncated: 1 sample of 3 gives 33%, so the labels may not add up to
            // 100.
            if(heartRates != null && heartRates.length != 0)
                data.setLabel(zoneCounts[j]*100/heartRates.length + "%");
            datas.add(data);
        }
        histogram.setDataSource(datas);

    }

    /**
     * Pairs with showChildUI, which reads the array back under the same "hrs" key.
     */
    public static void start(Context context, int[] hrs){
        Intent starter = new Intent(context, AdvHRAnalizlActivity.class);
        starter.putExtra("hrs", hrs);
        context.startActivity(starter);
    }

}
