/*
 * Shows a recorded workout's GPS track on a map, with a stats panel that can be opened over it and
 * collapsed again. onCreateView inflates the layout, creates the map helper, finds the stats views
 * and binds the annotated fields, then syncs the map after a short delay; setMapData hands the
 * points, the history record and any callbacks to the helper, which draws the route. showDetail
 * and hideDetail switch the panel, its close button and divider between visible and invisible,
 * refill the stats from the stored history record and change the screen name reported to the
 * activity. A static offset is also derived from a progress value between 210 and 720.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.map.GGMapHelper;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class HistoryMapFragment extends Fragment {
    public static final String TAG = HistoryMapFragment.class.getSimpleName();
    public static final float MIN_MAP_OFFSET = 0;
    public static final float MAX_MAP_OFFSET = 639;
    public static final int MAX_PROGRESS = 720;
    public static final int MIN_PROGRESS = 210;
    /**
     * Static, so every instance and caller shares the last offset computed by
     * convertProgressToOffset or getMappedOffset.
     */
    public static float mapOffset = 0;
    /**
     * Read once when the class is loaded, which needs the application instance to exist by then.
     */
    public static final int APP_SETTING = MyApplication.getInstance().getScreenWidth();
    public BaseCompatActivity activity;

    /**
     * Notified by Close after the fragment view has been hidden or the panel collapsed.
     */
    public interface MapCloseListener {
        void onCloseMap();
    }

    public TextView timeText, totalDistanceText, durationText, speedText, paceText, caloriesText,
            speedUnitText, paceUnitText, distanceUnitText;

    @Bind(R.id.close_btn)
    public ImageButton closeButton;

    @Bind(R.id.mLlayout)
    public LinearLayout contentLayout;

    @Bind(R.id.closery)
    public RelativeLayout closeLayout;


    @Bind(R.id.darkbottom)
    public View darkBottomView;

    @Bind(R.id.mLlayout2)
    public RelativeLayout detailLayout;

    public int screenWidth, screenHeight;

    @Bind(R.id.history_map_divider)
    public View mapDivider;

    public MapCloseListener closeListener;

    /**
     * historyList feeds the map and the stats and is set by setMapData; pendingHistoryList is only
     * stored by setHistoryList and returned by getHistoryList.
     */
    public HistoryList historyList, pendingHistoryList;

    public boolean hideOnClose = false;

    public View rootView, anchorView, frontView;

    public String trackPageName;
    public boolean isLoaded;

    public boolean isDetailShown = false;

    public List<GpsPoints> gpsPoints;

    public MapHelper mapHelper;

    public String[] pacePerMeter;

    public MapHelper.SimpleMapReadyCallBack mapReadyCallback;

    public MapHelper.MapLoadedCallBack mapLoadedCallback;

    public int paddingLeft, paddingTop, paddingRight;

    public int selectedIndex = 0;

    /**
     * Kept so that a value set before onCreateView still reaches the map helper created there.
     */
    public boolean needAdjustPos = true;

    /**
     * With hideOnClose the whole fragment view is removed from layout; otherwise only the detail
     * panel collapses. The listener is told in either case.
     */
    public void Close(View view) {
        if (hideOnClose) {
            getView().setVisibility(View.GONE);
        } else
            hideDetail();
        if (closeListener != null)
            closeListener.onCloseMap();
    }

    /**
     * Returns the record given to setHistoryList, not the one passed to setMapData.
     */
    public HistoryList getHistoryList() {
        return pendingHistoryList;
    }

    public void setHideOnClose(boolean hideOnClose) {
        this.hideOnClose = hideOnClose;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a BaseCompatActivity, which is used for the GMS check,
        // unit labels and screen tracking.
        activity = (BaseCompatActivity) getActivity();
        screenWidth = CommonUtil.getScreenWidth(getActivity());
        screenHeight = CommonUtil.getScreenHeight(getActivity());
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_history_map, null);
        if (activity.isGMSAvaliable()) {
            mapHelper = new GGMapHelper();
        } else {
            mapHelper = new GGMapHelper();
        }
        mapHelper.setNeedAdustPos(needAdjustPos);
        mapHelper.setUIFragment(this);
        mapHelper.initMap(activity, rootView);
        // Data given to setMapData before the view existed is picked up here; the pace string is
        // split on commas into one array entry per value.
        if (historyList != null) {
            pacePerMeter = historyList.getPace_per_m().split(",");
            Logger.info("lumi", "historyList:" + historyList.toString());
        }
        // initView finds views by id and attaches the close click; ButterKnife.bind then reassigns
        // the annotated fields from the same root, so both refer to the same views.
        initView();
        ButterKnife.bind(this, rootView);
        // The map sync is deferred 100 ms through the view's message queue instead of running
        // inside onCreateView.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapHelper.syncMap();
            }
        }, 100);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so showDetail must not run after this; hideDetail returns
        // before its visibility changes once darkBottomView is null.
        ButterKnife.unbind(this);
        // Callbacks are dropped too, so a later setMapData passes null to the helper unless they
        // are set again.
        mapReadyCallback = null;
        mapLoadedCallback = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setPadding(int left, int top, int right) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
    }

    public void showMapData(List<GpsPoints> points, HistoryList historyList) {
        setMapData(points, historyList);
    }

    /**
     * Does nothing until onCreateView has created the helper.
     */
    public void refreshMapBounding() {
        if (mapHelper != null)
            mapHelper.updateMapBounding(true);
    }

    private void initView() {
        closeButton = (ImageButton) rootView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close(v);
            }
        });
        timeText = (TextView) rootView.findViewById(R.id.mTvTime);
        totalDistanceText = (TextView) rootView.findViewById(R.id.mTvTotalDistance);
        durationText = (TextView) rootView.findViewById(R.id.mTvDuration);
        speedText = (TextView) rootView.findViewById(R.id.mTvSpeed);
        paceText = (TextView) rootView.findViewById(R.id.mTvPace);
        caloriesText = (TextView) rootView.findViewById(R.id.mTvCalories);

        distanceUnitText = (TextView) rootView.findViewById(R.id.mTvDisUnit);
        speedUnitText = (TextView) rootView.findViewById(R.id.mTvSpeedUnit);
        paceUnitText = (TextView) rootView.findViewById(R.id.mTvPaceUnit);
        darkBottomView = rootView.findViewById(R.id.darkbottom);
        // Unit labels come from saved preferences; the pace unit label is set later in
        // updateStats, and only for miles.
        distanceUnitText.setText(SharePreUtil.getInstance(activity).getKmAndMiUnit());
        speedUnitText.setText(SharePreUtil.getInstance(activity).getSpeedUnit());
    }

    /**
     * Clamps progress to [210, 720] and maps it onto [0, 639]. 210 or less gives 0, and 720 or
     * more gives 639. For 465: 639 * 255 / 510 = 319.5, returned as 319. Also updates
     * the static mapOffset.
     */
    public int convertProgressToOffset(int percent) {
        if (percent >= MAX_PROGRESS) {
            percent = MAX_PROGRESS;
            mapOffset = MAX_MAP_OFFSET;
        }

        if (percent <= MIN_PROGRESS) {
            percent = MIN_PROGRESS;
            mapOffset = MIN_MAP_OFFSET;
        }
        // Either bound has already been clamped and stored above, so the interpolation runs only
        // strictly inside the range.
        if (percent != MIN_PROGRESS && percent != MAX_PROGRESS) {
            //[210,720]为 RANG_LEN
            int RANG_LEN = MAX_PROGRESS - MIN_PROGRESS;
            //调整后的 【0,MAX_MAP_OFFSET】
            float S = MAX_MAP_OFFSET * (percent - MIN_PROGRESS) / RANG_LEN;
            mapOffset = MIN_MAP_OFFSET + S;
        }

        return (int) mapOffset;
    }

    /**
     * Stores the flag for a helper created later and forwards it to one that already exists.
     */
    public void setAdjustPosEnabled(boolean adjustPos) {
        this.needAdjustPos = adjustPos;
        if (mapHelper != null) mapHelper.setNeedAdustPos(adjustPos);
    }

    public void setCloseListener(MapCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Stores the data first, so a call before onCreateView is kept and used when the view is
     * built, while the map itself is drawn only once the helper exists. Callbacks must be set
     * before this call to reach the helper, and historyList must not be null here.
     */
    public void setMapData(List<GpsPoints> points, HistoryList historyList) {
        this.gpsPoints = points;
        this.historyList = historyList;

        if (mapHelper == null)
            return;

        mapHelper.setMapReadyCallBack(mapReadyCallback);
        mapHelper.setMapLoadedCallBack(mapLoadedCallback);
        mapHelper.initMapUtil(activity, historyList);
        mapHelper.setPoints(points);
        // True for every sport type except riding: a run disables the summary path, a ride does
        // not.
        boolean summaryPathDisabled = historyList.getType() != SportsDataType.valueOf(SportsDataType.Riding);
        mapHelper.initClickListener();
        mapHelper.displayMap(summaryPathDisabled);

    }

    /**
     * Sizes the map view, for example square before a data card is drawn from it.
     */
    public void setHeaderSize(int width, int height) {
        // Does nothing before the view exists or before it has layout params from a parent.
        if (rootView == null || rootView.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = width;
        params.height = height;
        rootView.setLayoutParams(params);
    }

    public void setFrontView(View view) {

        frontView = view;


    }

    /**
     * Needs onCreateView to have run, since it uses the helper and the bound views. The given name
     * is kept so hideDetail can report it again when the panel closes.
     */
    public void showDetail(String trackPageName) {
        mapHelper.displayMapDetail();
        isDetailShown = true;
        if (anchorView != null) {
            anchorView.bringToFront();
            (anchorView.getParent()).requestLayout();
            anchorView.invalidate();
        }
        updateStats();
        contentLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
        darkBottomView.setVisibility(View.VISIBLE);
        closeLayout.setVisibility(View.VISIBLE);
        mapDivider.setVisibility(View.VISIBLE);
        if (activity != null) {
            // Reports this fragment as the current screen while the panel is open.
            activity.trackScreen(HistoryMapFragment.class.getSimpleName());
        }
        this.trackPageName = trackPageName;
    }

    public void setMilesVisible(boolean visible) {
        mapHelper.setMilesVisible(visible);
    }

    // Brings the front view forward if one is set, otherwise moves the given view behind its siblings
    private void showAnchor(View anchor) {
        if (this.frontView != null) {
            this.frontView.bringToFront();
        } else {
            bringViewToFront(anchor);
        }
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    /**
     * Collapses the panel and refreshes the map; the stats are refilled even after the bound views
     * are gone, but isDetailShown only becomes false while they exist.
     */
    public void hideDetail() {
        mapHelper.hideMapDetail();
        mapHelper.refresh();
        if (anchorView != null) {
            showAnchor(anchorView);
            (anchorView.getParent()).requestLayout();
            anchorView.invalidate();
        }
        updateStats();
        if (darkBottomView == null)
            return;
        darkBottomView.setVisibility(View.INVISIBLE);
        closeLayout.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        detailLayout.setVisibility(View.INVISIBLE);
        mapDivider.setVisibility(View.INVISIBLE);
        isDetailShown = false;
        if (!TextUtils.isEmpty(trackPageName) && activity != null) {
            activity.trackScreen(trackPageName);
        }
    }

    private void updateStats() {
        if (historyList != null) {
            // Dividing by 1000 gives kilometres, for example 5230 gives 5.23.
            float total_length = historyList.getTotal_length() / 1000.0f;
            long pace = historyList.getAverage_pace();

            //get units from  settings
            if (CommonUtil.getUnitPreference(activity) == 1) {
                total_length = Constans.kmToMiles(total_length);
                pace = (long) ((double) pace / 0.62137);
                paceUnitText.setText(R.string.linemi);
            }

            String distance = CommonUtil.formatDistanceDecimal(total_length);

            // The start time is parsed to seconds and multiplied by 1000L, giving milliseconds
            // computed in long arithmetic.
            timeText.setText(CommonUtil.formatDateTime(CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()) * 1000L));
            totalDistanceText.setText(distance);

            durationText.setText(CommonUtil.formatElapsedHms(historyList.getTotal_time()));

            // Used only in the log line below.
            double total_time = historyList.getTotal_time() / 3600.0;
            // Pace is per distance unit, so 3600 / pace gives units per hour. For example, a pace
            // of 300 gives 12.0. A pace of 0 (no distance) gives 0.
            float speed = pace != 0 ? (float) (3600.0 / pace) : 0;
            Logger.debug(TAG, "speed:" + speed + ",total_time:" + total_time);
            String speedStr = CommonUtil.formatTwoDecimalsDown(speed);
            speedText.setText(speedStr);
            paceText.setText(CommonUtil.formatPaceMinSec(pace));
            int calories = CommonUtil.roundToInt(historyList.getTotal_calories());
            // Calories are rounded and shown without a sign.
            caloriesText.setText(Math.abs(calories) + "");
        }
    }

    /**
     * Moves from the previous point toward the next by nextPercent / prevPercent of the gap in
     * each coordinate. For previous latitude 10, next latitude 20 and percents 4 and 2, the ratio
     * is 0.5 and the result is 15.
     */
    public double[] interpolatePoint(double prevLat, double prevLng, double nextLat, double nextLng,
                                     double prevPercent, double nextPercent) {
        double[] percentages = new double[2];
        double ratio = nextPercent / prevPercent;
        percentages[0] = (nextLat - prevLat) * ratio + prevLat;
        percentages[1] = (nextLng - prevLng) * ratio + prevLng;
        return percentages;
    }

    // Re-adds the view as the first child of its parent
    public static void bringViewToFront(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            // Removing first is required because addView rejects a view that still has a parent.
            parent.removeView(view);
            parent.addView(view, 0);
        }
    }

    /**
     * Same result as convertProgressToOffset, but it stores the truncated int back, so 465 leaves
     * mapOffset at 319 rather than 319.5.
     */
    public int getMappedOffset(int progress) {
        mapOffset = convertProgressToOffset(progress);
        return (int) mapOffset;
    }

    /**
     * Reaches the map helper only on the next setMapData.
     */
    public void setMapReadyCallback(MapHelper.SimpleMapReadyCallBack callback) {
        mapReadyCallback = callback;
    }

    public void setMapLoadedCallback(MapHelper.MapLoadedCallBack callback) {
        mapLoadedCallback = callback;
    }

    public void setHistoryList(HistoryList historyList) {
        this.pendingHistoryList = historyList;
    }

    /**
     * Needs the helper from onCreateView, which does the drawing.
     */
    public Bitmap getPathPicture(int width, int height) {

        return mapHelper.getPathPic(width, height);

    }
}
