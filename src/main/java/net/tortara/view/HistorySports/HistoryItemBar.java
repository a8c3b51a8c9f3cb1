/*
 * Shows one history entry as a row inflated into this LinearLayout: the date or the today string,
 * distance, total time, average pace, a unit label and a picture. The constructor fills the texts
 * from XML attributes. setData later fills them from a HistoryList, converting to miles when the
 * unit setting is 1, and loads the picture. updateDisplay repeats the text part and refreshes the
 * unit label without touching the picture, while updateTexts overwrites the four texts with values
 * the caller has already formatted.
 */
package net.tortara.view.HistorySports;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.manager.HistoryManager;
import net.tortara.modle.HistoryList;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.SharePreUtil;

public class HistoryItemBar extends LinearLayout {


    /**
     * Kept for the unit setting lookups and for Glide in loadImage.
     */
    private Context context;
    private TextView distanceView;
    private TextView timeView;
    private TextView sportTimeView;
    private TextView speedPaceView;
    private TextView unitView;//km/mi标识
    public ImageView sportImageView;

    public HistoryItemBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView reads the TypedArray and then recycles it, so it must not be used after that
        // call.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HistoryItemBar, 0, 0);
        initView(typedArray, context);
    }


    /**
     * 初始化界面
     */
    private void initView(TypedArray typedArray, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views to this bar, so the lookups
        // below find them inside it.
        View view = inflater.inflate(R.layout.view_history_item, this);
        timeView = (TextView) view.findViewById(R.id.mTvTime);
        distanceView = (TextView) view.findViewById(R.id.mTvDistance);
        sportTimeView = (TextView) view.findViewById(R.id.mTvSportTime);
        speedPaceView = (TextView) view.findViewById(R.id.mTvSpeedPace);
        unitView = (TextView) view.findViewById(R.id.unit);
        sportImageView = (ImageView) view.findViewById(R.id.sportImv);

        // Loaded from assets on every construction and applied only to the three numeric texts.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensed.ttf");
        distanceView.setTypeface(typeFace);
        sportTimeView.setTypeface(typeFace);
        speedPaceView.setTypeface(typeFace);

        try {
            // Indices follow the attribute order in the HistoryItemBar styleable: 0 is time, 1
            // distance, 2 speed pace and 3 sport time. Missing attributes give null text or a
            // distance of 0, which the concatenation below shows as "0.0".
            String time = typedArray.getString(0);
            float distance = typedArray.getFloat(1, 0);
            String sportTime = typedArray.getString(3);
            String speedPace = typedArray.getString(2);
            timeView.setText(time);
            distanceView.setText(distance + "");
            sportTimeView.setText(sportTime);
            speedPaceView.setText(speedPace);
            unitView.setText(SharePreUtil.getInstance(context).getKmMi());
        } finally {
            // Recycling in finally returns the array even if a lookup throws.
            typedArray.recycle();
        }
    }

    /**
     * The elapsed seconds go to the time view as hours, minutes and seconds, and avgPace goes to
     * the sport-time view. The unit label is left unchanged.
     */
    public void updateTexts(String meterKmTime, long elapsedSeconds, String avgPace, String currentPace) {
        distanceView.setText(meterKmTime);
        timeView.setText(CommonUtil.formatHoursMinutesSeconds(elapsedSeconds));
        sportTimeView.setText(avgPace);
        speedPaceView.setText(currentPace);
    }

    public void setData(HistoryList history) {

        if (history!=null) {
            // total_length is divided by 1000 for the distance. In miles mode both values are
            // converted; an average pace of 300 s per km becomes 300 / 0.62137, about 482 s per
            // mile after the long cast.
            float distance = history.getTotal_length() / 1000.0f;
            long pace=history.getAverage_pace();
            if (CommonUtil.getUnitSetting(context) == 1){
                distance = (float) Constans.kmToMiles(distance);
                pace = (long) (pace/0.62137);
            }
            distanceView.setText(CommonUtil.formatDecimal2(distance));
            sportTimeView.setText(CommonUtil.formatHoursMinutesSeconds(history.getTotal_time()));
            speedPaceView.setText(CommonUtil.formatMinutesSeconds(pace));
            // start_time is parsed to seconds and multiplied by 1000L so it compares in
            // milliseconds with the current time, and the product stays a long.
            if (HistoryManager.isSameDay(System.currentTimeMillis(), CommonUtil.parseIsoToSeconds(history.getStart_time()) * 1000L)) {
                timeView.setText(R.string.today);
            } else {
                timeView.setText(CommonUtil.formatMonthDayYearTimeText(CommonUtil.parseIsoToSeconds(history.getStart_time()) * 1000L));
            }
            String picUrl;
            // Prefers localpic2 and falls back to locus_url. When both are empty, the indoor icon
            // is used; otherwise a generic picture shows until Glide loads one.
            if (!TextUtils.isEmpty(history.getLocalpic2())){
                picUrl=history.getLocalpic2();
            }else{
                picUrl=history.getLocus_url();
            }
            int defaultPic;
            if (TextUtils.isEmpty(picUrl)){
                defaultPic=R.drawable.icon_indoor_item;
            }else{
                defaultPic=R.drawable.hot_default_pic;
            }
            loadImage(picUrl, sportImageView, defaultPic);
        }

    }

    public void updateDisplay(Context context, HistoryList history){
        if (history!=null) {
            // Unlike setData, this refreshes the unit label from preferences, so it follows a
            // change of the km/mi setting. The picture is not reloaded.
            unitView.setText(SharePreUtil.getInstance(context).getKmMi());

            float distance = history.getTotal_length() / 1000.0f;
            long pace = history.getAverage_pace();


            //默认为km，0，转换为1，以mi为单位。
            if (CommonUtil.getUnitSetting(context) == 1) {
                distance = (float) Constans.kmToMiles(distance);
                pace = (long) (pace / 0.62137);
            }
            distanceView.setText(CommonUtil.formatDecimal2(distance));
            sportTimeView.setText(CommonUtil.formatHoursMinutesSeconds(history.getTotal_time()));
            speedPaceView.setText(CommonUtil.formatMinutesSeconds(pace));
            if (HistoryManager.isSameDay(System.currentTimeMillis(), CommonUtil.parseIsoToSeconds(history.getStart_time()) * 1000L)) {
                timeView.setText(R.string.today);
            } else {
                timeView.setText(CommonUtil.formatMonthDayYearTimeText(CommonUtil.parseIsoToSeconds(history.getStart_time()) * 1000L));
            }
        }

    }


    /**
     * 加载图片
     *
     * @param url       图片地址
     * @param imageView 目标imageView
     */
    private void loadImage(String url, ImageView imageView, int defaultPic) {
        // Setting the default first shows it at once, before Glide's asynchronous load finishes; c
        // and e are both given the same default.
        imageView.setImageResource(defaultPic);
        Glide.with(context)
                .load(url)
                .c(defaultPic)
                .e(defaultPic)
                .into(imageView);
    }
}
