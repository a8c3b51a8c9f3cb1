/*
 * Renders one row of sport history: start date, distance, duration, pace, a cover image, device
 * badges and an upload-retry button. Construction inflates the layout, fills first texts from XML
 * attributes and wires the retry click. setData then fills every view from a HistoryList and keeps
 * the record so the click can retry that record's upload, while bindData refreshes only the texts
 * and keeps no record. When the unit preference is 1, distance and pace are shown per mile.
 * setDevice rebuilds the device badges from scratch on each call.
 */
package net.tortara.runtopia.lib.view.HistorySports;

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

import java.util.HashMap;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportEquipsModel;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class HistoryItemBar extends LinearLayout {
    private ImageView deviceIcon,warningIcon;
    private TextView timeText,distanceText,sportTimeText,paceText;
    private Context context;
    /**
     * Time in milliseconds of the last retry click that was acted on, for the 2 s debounce.
     */
    private long lastClickTime;
    private ImageView sportImage;
    /**
     * Set only by setData; while null the retry click does nothing.
     */
    private HistoryList historyList;
    private TextView unitText;
    private ImageView uploadIcon;
    private LinearLayout deviceContainer;
    public HistoryItemBar(Context context, AttributeSet attrs){
        super(context,attrs);
        // 不使用默认风格
        this.context = context;
        // 取得自定义样式
        int defaultStyle = 0;
        // Reads the HistoryItemBar attributes with no default style, and initViews reads them by
        // raw index 0 to 3.
        TypedArray cusAttr = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.HistoryItemBar, defaultStyle, 0);
        initViews(cusAttr,context);
    }
    private void initViews(TypedArray typedArray,Context context){
        // Passing this as the root attaches the inflated children directly to this layout.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_history_item,this);
        deviceIcon = (ImageView) layout.findViewById(R.id.iv_device_icon);
        deviceContainer = (LinearLayout) layout.findViewById(R.id.iv_device_ll);
        timeText = (TextView) layout.findViewById(R.id.mTvTime);
        distanceText = (TextView) layout.findViewById(R.id.mTvDistance);
        sportTimeText = (TextView) layout.findViewById(R.id.mTvSportTime);
        paceText = (TextView) layout.findViewById(R.id.mTvSpeedPace);
        warningIcon = (ImageView) layout.findViewById(R.id.iv_warning);
        unitText = (TextView) layout.findViewById(R.id.unit);
        sportImage = (ImageView) layout.findViewById(R.id.sportImv);
        uploadIcon = (ImageView) layout.findViewById(R.id.iv_upload_record);
        Typeface tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensed.ttf");
        sportTimeText.setTypeface(tfBold);
        paceText.setTypeface(tfBold);
        // The finally block recycles the attribute array even if setting text throws; it must not
        // be read afterwards.
        try {
            String timeValue = typedArray.getString(1);
            float disValue = typedArray.getFloat(0, 0);
            String sportTimeValue = typedArray.getString(3);
            String pace = typedArray.getString(2);
            timeText.setText(timeValue);
            distanceText.setText(disValue + "");
            sportTimeText.setText(sportTimeValue);
            paceText.setText(pace);
            unitText.setText(SharePreUtil.getInstance(context).getKmAndMiUnit());
        } finally {
            typedArray.recycle();
        }
        // Hidden until setCheat(true).
        warningIcon.setVisibility(View.GONE);
        uploadIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry needs both a record and an activity context, since retryUpload takes a
                // BaseCompatActivity.
                if(context != null && historyList != null){
                    if (context instanceof BaseCompatActivity) {
                        long currentTime = System.currentTimeMillis();
                        // Clicks within 2000 ms of the last accepted one are dropped, e.g.
                        // accepted at t, dropped at t+1500, accepted at t+2100; only accepted
                        // clicks reset the timer.
                        if (currentTime - lastClickTime < 2000) {
                            Logger.error("hero","  点击间隔不足2000  "+(currentTime - lastClickTime));
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        SportManager.getInstance().retryUpload(historyList.getStart_time(), (BaseCompatActivity) context);
                    }
                }
            }
        });

    }

    /**
     * Formats the same texts as setData but reads the unit preference from the given context and
     * leaves the image, badges, upload icon and stored record untouched; a null record changes
     * nothing.
     */
    public void bindData(Context context,HistoryList historyList){
        if(historyList == null){
            return;
        }
        unitText.setText(SharePreUtil.getInstance(context).getKmAndMiUnit());
        // Metres to kilometres, e.g. 5230 m shows as 5.23.
        float dis = historyList.getTotal_length() / (float)1000;
        long pace = historyList.getAverage_pace();
        if(CommonUtil.getUnitPreference(context) == 1)
        {
            dis = Constans.kmToMiles(dis);
            // Pace in seconds per km becomes seconds per mile, e.g. 300 becomes 482 after
            // truncation.
            pace = (long)((double)pace / 0.62137);
        }
        distanceText.setText(CommonUtil.formatTwoDecimalsFloor((double) dis));
        sportTimeText.setText(CommonUtil.formatElapsedHms(historyList.getTotal_time()));
        paceText.setText(CommonUtil.formatPaceMinSecAlt(pace));

        long currentTime = System.currentTimeMillis();
        // Start time is parsed in seconds and scaled to milliseconds to compare calendar days with
        // the current time; a start on the same day shows the today label instead of a date.
        if(HistoryManager.isSameDay(currentTime,CommonUtil.parseIsoDateToSeconds(historyList.getStart_time())*1000L)){
            timeText.setText(R.string.today);
        }else {
            String time = CommonUtil.formatWithPatternLocale(CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()) * 1000L, getResources().getString(R.string.startplandateformat));
            timeText.setText(time);
        }
    }

    public void setData(HistoryList historyList){
        if(historyList == null){
            return;
        }
        // Kept for the retry click on the upload icon.
        this.historyList = historyList;
        float dis = historyList.getTotal_length() / (float)1000;
        long pace = historyList.getAverage_pace();
        if(CommonUtil.getUnitPreference(context) == 1)
        {
            dis = Constans.kmToMiles(dis);
            pace = (long)((double)pace / 0.62137);
        }
        distanceText.setText(CommonUtil.formatTwoDecimalsFloor((double) dis));
        sportTimeText.setText(CommonUtil.formatElapsedHms(historyList.getTotal_time()));
        paceText.setText(CommonUtil.formatPaceMinSecAlt(pace));

        long currentTime = System.currentTimeMillis();
        if(HistoryManager.isSameDay(currentTime,CommonUtil.parseIsoDateToSeconds(historyList.getStart_time())*1000L)){
            timeText.setText(R.string.today);
        }else {
            String time = CommonUtil.formatWithPatternLocale(CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()) * 1000L, getResources().getString(R.string.startplandateformat));
            timeText.setText(time);
        }

        // Source type 2 and sports type 1 each get a fixed drawable; any other record loads its
        // local picture if one is set, else its track URL.
        if(historyList.getSource_type() == 2){
            sportImage.setImageResource(R.drawable.runshoes_logo);
        }else if(historyList.getSports_type() == 1){
            sportImage.setImageResource(R.drawable.img_indoor_cover);
        }else{
            String imgUrl ;
            if(!TextUtils.isEmpty(historyList.getLocalpic2())){
                imgUrl = historyList.getLocalpic2();
            }else {
                imgUrl = historyList.getLocus_url();
            }
            TextUtils.isEmpty(imgUrl);
            loadImage(imgUrl,sportImage,R.drawable.ic_default_pic);
        }

        setDevice(historyList);
        // The retry icon shows for every upload flag other than 1.
        if(historyList.getIsUpload() != 1){
            uploadIcon.setVisibility(View.VISIBLE);
        }else{
            uploadIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Clearing and hiding first keeps a reused row from showing old badges; the record's own flags
     * add at most one of watch, genie or shoe, checked in that order, and the equipment list may
     * add the others, each at most once through the has flags.
     */
    public void setDevice(HistoryList historyList){
        deviceContainer.setVisibility(GONE);
        deviceContainer.removeAllViews();
        HashMap<Integer, Integer> iconDatas= new HashMap<>();
        boolean hasWatch = false;
        boolean hasShoe = false;
        boolean hasGenie = false;

        if (historyList.isWatchData()) {
            deviceContainer.setVisibility(VISIBLE);
            hasWatch = true;
            iconDatas.put(4,R.drawable.ic_gps_watch);
        } else if(historyList.isGenieData()){
            deviceContainer.setVisibility(VISIBLE);
            hasGenie = true;
            iconDatas.put(6, R.drawable.ic_genie_xx);
        }else if (historyList.isShoeData()) {
            deviceContainer.setVisibility(VISIBLE);
            hasShoe = true;
            iconDatas.put(3,R.drawable.ic_runtopia_shoe);
        }
        historyList.fetchSportEquips();
        if (historyList.getSportEquips() != null && historyList.getSportEquips().size() > 0) {
            // The container turns visible whenever equipment exists, even if no listed type adds
            // an icon.
            deviceContainer.setVisibility(VISIBLE);
            for (SportEquipsModel equipsModel : historyList.getSportEquips()) {
                if(AccessoryUtils.belongRuntopiaWatch(equipsModel.productType) && !hasWatch){
                    hasWatch = true;
                    iconDatas.put(4,R.drawable.ic_gps_watch);
                }else if(equipsModel.productType == 170 && !hasShoe){
                    hasShoe = true;
                    iconDatas.put(3,R.drawable.ic_runtopia_shoe);
                }else if(equipsModel.productType == 189 && !hasGenie){
                    hasGenie = true;
                    iconDatas.put(6,R.drawable.ic_genie_xx);
                }
            }
        }
        // Icons are added in fixed order watch, genie, shoe, whatever order they were found in.
        if(iconDatas.size() > 0){
            if(hasWatch){
                addDeviceIcon(iconDatas.get(4));
            }
            if(hasGenie){
                addDeviceIcon(iconDatas.get(6));
            }
            if(hasShoe){
                addDeviceIcon(iconDatas.get(3));
            }
        }
    }


    /**
     * Each icon is a 20 dp square; only icons after the first get a 10 dp left margin, so the gaps
     * fall between icons.
     */
    private void addDeviceIcon(int resId){
        int widthAndHeight = CommonUtil.dpToPxRounded(getContext(),20.0f);
        int margin = CommonUtil.dpToPxRounded(getContext(),10.0f);
        ImageView iconIv = new ImageView(getContext());
        iconIv.setImageResource(resId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthAndHeight,widthAndHeight);
        if(deviceContainer.getChildCount() == 0){
            lp.setMargins(0,0,0,0);
        }else {
            lp.setMargins(margin,0,0,0);
        }
        iconIv.setLayoutParams(lp);
        deviceContainer.addView(iconIv);
    }

    /**
     * The placeholder shows until Glide finishes loading the URL into the view.
     */
    private void loadImage(String url, ImageView image, int defaultResId){
        Glide.with(context)
            .load(url)
            .placeholder(defaultResId)
            .into(image);
    }

    /**
     * True shows the warning icon, false hides it.
     */
    public void setCheat(boolean isCheat){
        int viewId = View.VISIBLE;
        if(!isCheat){
            viewId = View.GONE;
        }
        warningIcon.setVisibility(viewId);
    }

}
