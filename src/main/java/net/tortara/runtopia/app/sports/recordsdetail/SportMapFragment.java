/*
 * Shows the summary panel for one sport record inside HistoryMapDetailActivity: distance,
 * duration, pace or speed, calories, start time and the user, with switches for the distance
 * markers and the map background, and buttons for more data, notes and video. onCreateView takes
 * the host and its historyList, inflates and binds the layout, then runs initView, which finds the
 * views and attaches listeners, before setData, which fills those views. Both this fragment and
 * its host use the same HistoryList object, the host's recordPace and recordPaceExtra fields, and
 * the host's mapFragment, which the switches drive. computePaceRange writes the pace fields and
 * updatePaceTexts reads them.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.me.history.activity.SportNoteActivity;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.app.sports.records.holder.HistoryDataHolder;
import net.tortara.runtopia.lib.common.helper.AdvertiseHelper;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.sport.SportUtils;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;

public class SportMapFragment extends Fragment implements OnMapReadyCallback {

    @Bind(R.id.mapview_hodler)
    public RelativeLayout mapViewHolder;

    @Bind(R.id.tv_more_data)
    public RelativeLayout moreDataLayout;

    @Bind(R.id.tv_note)
    public TextView noteText;

    public View mapLayout;

    @Bind(R.id.tv_more_data_text)
    public TextView moreDataText;

    @Bind(R.id.tv_more_data_red_dot)
    public View redDot;

    @Bind(R.id.history_detail_advertise)
    public ImageView advertiseImage;
    public ImageView warningImage;
    /**
     * Refers to the host's historyList object, so flag changes made through activity.historyList
     * are visible here too.
     */
    public HistoryList historyList;
    public HistoryMapDetailActivity activity;
    /**
     * Smallest value in the record's split list, worked out by computePaceRange and copied to the
     * host's recordPace.
     */
    public long minPace;
    /**
     * Largest split value, copied to the host's recordPaceExtra.
     */
    public long maxPace;
    public AdvertiseHelper advertiseHelper;
    public View rootView;

    public TextView paceLowText;
    public TextView paceHighText;
    public TextView totalDistanceText;
    public TextView distanceUnitText;
    public TextView durationText;
    public ImageView avatarImage;
    public TextView nicknameText;
    public TextView timestampText;
    public TextView sportTypeText;
    public TextView speedText;
    public TextView speedUnitText;
    public TextView caloriesText;
    public CheckBox mileSwitch;
    public CheckBox mapSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 视频介绍按钮：点击后交给 VideoManager 处理。
     */
    private void setupVideoButton() {
        rootView.findViewById(R.id.mStretchVideoInterTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoManager.openVideoPlayer(getActivity());
            }
        });
    }

    /**
     * Used for records that are not outdoor: it hides the switches and the banner, then gives the
     * map container the fixed dp_300 height.
     */
    private void shrinkMapView() {
        hideSwitches();
        ViewGroup.LayoutParams linearParams =  mapViewHolder.getLayoutParams(); //取地图容器当前的布局参数
        linearParams.height = (int) getResources().getDimension(R.dimen.dp_300);
        mapViewHolder.setLayoutParams(linearParams);
    }

    /**
     * The static accessors read the field when called, so the anonymous listeners below always see
     * the fragment's current values.
     */
    public static HistoryList getHistoryList(SportMapFragment sportMapFragment) {
        return sportMapFragment.historyList;
    }

    public static HistoryMapDetailActivity getMapActivity(SportMapFragment sportMapFragment) {
        return sportMapFragment.activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment assumes it is hosted by HistoryMapDetailActivity; the cast fails under any
        // other activity.
        activity = (HistoryMapDetailActivity) getActivity();
        historyList = activity.historyList;

        // A view kept from an earlier onCreateView is detached from its old parent before a new
        // view is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            Logger.error("adadad","dadadad");
            // Inflation errors are caught and logged, and the method goes on with whatever
            // rootView then holds.
            rootView = inflater.inflate(R.layout.fragment_historydetail_route_anim,null);
            mapLayout = rootView.findViewById(R.id.map_layout);
        }catch (InflateException e){
            Logger.error("adadad","dadadad asdadad"+e.getLocalizedMessage());
        }

        // With no record, the raw layout is returned unbound, and initView and setData are
        // skipped.
        if (historyList == null) {
            return rootView;
        }
        // Binding must come first, because initView and setData use the bound fields.
        ButterKnife.bind(this, rootView);
        initView();
        setData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields set by the generated binder; the views found by findViewById stay
        // referenced.
        ButterKnife.unbind(this);
    }

    private void updateSportTypeText(){
        if (historyList == null)
            return;

        if (activity == null){
            return;
        }

        // Run and Walk each get one label for outdoor and another for indoor, Riding gets a single
        // label, and any other type leaves the text unchanged.
        if (historyList.getType() == SportsDataType.valueOf(SportsDataType.Run)) {
            if (activity.isNotIndoor()) {
                sportTypeText.setText(R.string.runtopia_v340_40);
            } else {
                sportTypeText.setText(R.string.runtopia_v340_41);
            }
        } else if (historyList.getType() == SportsDataType.valueOf(SportsDataType.Walk)) {
            if (activity.isNotIndoor()) {
                sportTypeText.setText(R.string.runtopia_v340_42);
            } else {
                sportTypeText.setText(R.string.runtopia_v340_43);
            }
        } else if (historyList.getType() == SportsDataType.valueOf(SportsDataType.Riding)) {
            sportTypeText.setText(R.string.runtopia_v320_6);
        }
    }

    private void initView() {
        if (advertiseHelper == null) {
            advertiseHelper = new AdvertiseHelper();
        }
        advertiseImage.setSoundEffectsEnabled(false);
        advertiseHelper.showForHost(activity, advertiseImage, AdvertiseHelper.typeBanner, this);
        // Unit preference 1 is the setting for which setData converts distances with kmToMiles,
        // and here it switches the button to its mile artwork.
        mileSwitch = (CheckBox) rootView.findViewById(R.id.map_mileswich);

        if (CommonUtil.getUnitPreference(activity) == 1) {
            mileSwitch.setBackgroundResource(R.drawable.btn_mapyinglimile_selector);
        }
        mapSwitch = (CheckBox) rootView.findViewById(R.id.map_visibleswich);
        // The initial checked states are set before the listeners are attached, so loading the
        // saved flags does not trigger tracking or write them back.
        mileSwitch.setChecked(activity.historyList.getHide_km_card() == 1);
        mapSwitch.setChecked(activity.historyList.getHide_map() == 1);
        mileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    trackAction("运动历史轨迹", "显示", "公里牌");
                } else {
                    trackAction("运动历史轨迹", "隐藏", "公里牌");
                }

                // A checked state is stored as hide_km_card 1 and passed to setMilesVisible(true).
                // The mapFragment is null-checked because the host may not have created it yet.
                getMapActivity(SportMapFragment.this).historyList.setHide_km_card(isChecked ? 1 : 0);
                if (null != getMapActivity(SportMapFragment.this).mapFragment) {
                    getMapActivity(SportMapFragment.this).mapFragment.setMilesVisible(isChecked);
                }
            }
        });
        mapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 隐藏地图按钮
                if (isChecked) {
                    trackAction("运动历史轨迹", "隐藏", "地图");
                } else {
                    trackAction("运动历史轨迹", "显示", "地图");
                }

                // Checked stores hide_map 1 and turns the dark background on; unchecked stores 0
                // and turns it off.
                getMapActivity(SportMapFragment.this).historyList.setHide_map(isChecked ? 1 : 0);
                if (null != getMapActivity(SportMapFragment.this).mapFragment) {
                    getMapActivity(SportMapFragment.this).mapFragment.mapHelper.showDarkBg(isChecked);
                }
            }
        });

        paceLowText = (TextView) rootView.findViewById(R.id.pacelow);
        paceHighText = (TextView) rootView.findViewById(R.id.pacehigh);
        totalDistanceText = (TextView) rootView.findViewById(R.id.sport_totaldistance);
        distanceUnitText = (TextView) rootView.findViewById(R.id.sport_totaldistance_unit);
        durationText = (TextView) rootView.findViewById(R.id.sport_duration);
        avatarImage = (ImageView) rootView.findViewById(R.id.sport_avatar);
        nicknameText = (TextView) rootView.findViewById(R.id.sport_nickname);
        timestampText = (TextView) rootView.findViewById(R.id.sport_timestamp);
        sportTypeText = (TextView) rootView.findViewById(R.id.sport_sport_type);
        speedText = (TextView) rootView.findViewById(R.id.sport_speed);
        speedUnitText = (TextView) rootView.findViewById(R.id.sport_speedunit);
        caloriesText = (TextView) rootView.findViewById(R.id.sport_calory);
        TextView tv_type = (TextView) rootView.findViewById(R.id.mRouteSpeedTv);
        mapViewHolder = (RelativeLayout) rootView.findViewById(R.id.mapview_hodler);
        mapViewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the map opens the full map, for outdoor records only.
                if (getMapActivity(SportMapFragment.this).isNotIndoor()){
                    getMapActivity(SportMapFragment.this).showSportMapFragment();
                }
            }
        });

        // Removes itself on its first call, so the body runs only once, after the first layout
        // pass. API 16 renamed the removal method, so the older name is used on earlier versions.
        mapViewHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mapViewHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mapViewHolder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int[] location = new int[2];
                mapViewHolder.getLocationOnScreen(location);
            }
        });

        UserInfo userInfo = MyApplication.getUserInfo();
        bindUser(userInfo);
        // Reads the host's recordPaceExtra and recordPace. Until computePaceRange has filled them
        // they are 0 and both labels stay empty.
        updatePaceTexts();
        setupVideoButton();

        moreDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes a snapshot of the host's computed series and ranges and puts it in the
                // HistoryDataHolder singleton before the more-data screen opens, so that screen
                // can read it from there.
                final HistorySportMoreBean bean = new HistorySportMoreBean(activity.historyList, activity.shoeRecords, activity.isComplete,
                                                                            activity.altitudeList, activity.paceList, activity.distanceList, activity.validPoints,
                                                                            activity.gpsPoints, activity.maxPaceValue,
                                                                            activity.minPaceValue, activity.minAltitude, activity.maxAltitude, activity.totalAscent, activity.totalDescent, activity.mapHeight);
                HistoryDataHolder.getInstance().setSportMoreBean(bean);
                HistoryDataHolder.getInstance().setHistoryList(getHistoryList(SportMapFragment.this));
                HistorySportMoreDataActivityNew.openActivity(getMapActivity(SportMapFragment.this));
                // Marks more data as seen for this sport type; updateRedDot reads this flag on the
                // next resume.
                SportSharePreUtils.getInstance(getMapActivity(SportMapFragment.this)).setSportMoreRed(getHistoryList(SportMapFragment.this).getType(), true);
            }
        });

        noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里打开SportNoteActivity
                Intent intent = new Intent(getMapActivity(SportMapFragment.this), SportNoteActivity.class);
                // Passes the host's HistoryList as an extra, so it must be serializable or
                // parcelable into an Intent.
                intent.putExtra("sport_note_history", getMapActivity(SportMapFragment.this).historyList);
                getMapActivity(SportMapFragment.this).startActivity(intent);
            }
        });

        // Hidden here by default; setData and updateWarning show it when the record is flagged as
        // cheat.
        warningImage = (ImageView) rootView.findViewById(R.id.iv_warning);
        warningImage.setVisibility(View.GONE);
        // Riding records show speed where other types show pace, so the labels change with them.
        if (historyList.getType() == SportsDataType.valueOf(SportsDataType.Riding)){
            moreDataText.setText(R.string.runtopia_v320_12);
            tv_type.setText(R.string.avg_speed);
        }else{
            moreDataText.setText(R.string.more_data);
            tv_type.setText(R.string.avg_pace);
        }
    }

    private void setData() {
        // total_length is treated as metres: 5234 becomes 5.234 km, or about 3.25 with the mile
        // preference, before formatting.
        float distance = historyList.getTotal_length() / 1000f;
        float showDistance = distance;
        if (CommonUtil.getUnitPreference(activity) == 1) {
            showDistance = Constans.kmToMiles(distance);
        }
        totalDistanceText.setText(CommonUtil.formatTwoDecimalsFloor((double) showDistance));
        distanceUnitText.setText(activity.distanceUnit);
        final long average_pace = activity.historyList.getAverage_pace();
        double riding_speed = 0;
        // For riding, the average pace in seconds is converted to a speed, which is shown instead
        // of the pace.
        if (activity.historyList.getType() == SportsDataType.valueOf(SportsDataType.Riding)){
            riding_speed  = SportUtils.paceSecondsToSpeed(average_pace);
        }
        long showPace = average_pace;
        if (CommonUtil.getUnitPreference(activity) == 1) {
            // A mile is longer than a kilometre, so pace per mile is pace per km divided by
            // 0.62137. For example, 300 s/km gives 482.8, which the cast truncates to 482 s.
            showPace = (long) ((double) average_pace / 0.62137);
            riding_speed = SportUtils.kilometersToMiles(riding_speed);
        }
        String pace = CommonUtil.formatPaceMinSecAlt(showPace);
        if (activity.historyList.getType() == SportsDataType.valueOf(SportsDataType.Riding)){
            pace = CommonUtil.formatTwoDecimalsFloor(riding_speed);
        }
        // 处理平均配速
        speedText.setText(pace);
        caloriesText.setText("" + CommonUtil.roundToInt(historyList.getTotal_calories()));
        durationText.setText(CommonUtil.formatElapsedHms(historyList.getTotal_time()));
        // The start time is parsed to seconds and multiplied by the long 1000L to give the
        // milliseconds that Date needs, so the product stays in long arithmetic.
        final long startTime = CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()) * 1000L;
        String dateString = DateUtils.formatSafe(new Date(startTime),DateUtils.minuteFormat);
        timestampText.setText(dateString);
        // Indoor records have no route worth enlarging, so the map area is shrunk.
        if (!activity.isNotIndoor()){
            shrinkMapView();
        }
        // A record shared by another user cannot be edited here, so the switches, more data, note
        // and video entries are all hidden.
        if (activity.isSharedRecord) {
            hideSwitches();
            moreDataLayout.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
            rootView.findViewById(R.id.mStretchVideoInterTv).setVisibility(View.GONE);
        }
        warningImage.setVisibility(historyList.isCheat() ? View.VISIBLE : View.GONE);
        // Riding records hide the distance marker switch, and this runs after any earlier
        // visibility changes, so it holds in every case.
        if (historyList.getType() == SportsDataType.valueOf(SportsDataType.Riding)) {
            mileSwitch.setVisibility(View.GONE);
        }

        updateSportTypeText();
    }

    /**
     * False while no record is loaded, so the pace labels use the minutes and seconds format.
     */
    private boolean isRiding(){
        if (historyList == null)
            return false;

        return historyList.getType() == SportsDataType.valueOf(SportsDataType.Riding);
    }

    public String getSourceText() {
        // Source type 0 names this app as the source. Any other type names the product id, or
        // gives an empty string when the record has none.
        if (historyList.getSource_type() == 0) {
            return activity.getString(R.string.From_device, getString(R.string.app_name));
        } else if (TextUtils.isEmpty(historyList.getProduct_id())) {
            return "";
        } else {
            return activity.getString(R.string.From_device, historyList.getProduct_id());
        }
    }

    /**
     * recordPaceExtra holds the largest per-unit pace, the slowest split. A value of 0 means no data
     * and yields an empty label.
     */
    public String getSlowPaceText() {
        long slowPace = (long) activity.recordPaceExtra;
        if (slowPace == 0) {
            return "";
        }
        String pace = CommonUtil.formatPaceMinSecAlt(slowPace);

        if (isRiding()){
            pace = CommonUtil.formatTwoDecimalsFloor(SportUtils.paceSecondsToSpeed(slowPace));
        }
        return getString(R.string.slow) + " " + pace;
    }

    /**
     * recordPace holds the smallest split, the fastest pace, and 0 gives an empty label. For
     * riding it is shown as a speed, so the fastest pace becomes the highest speed.
     */
    public String getFastPaceText() {
        long fastPace = (long) activity.recordPace;
        if (fastPace == 0) {
            return "";
        }
        String pace = CommonUtil.formatPaceMinSecAlt(fastPace);
        if (isRiding()){
            pace = CommonUtil.formatTwoDecimalsFloor(SportUtils.paceSecondsToSpeed(fastPace));
        }
        return getString(R.string.fast) + " " + pace;
    }

    /**
     * Does nothing before the host is known; it reads the host's current range, so call it again
     * after computePaceRange.
     */
    public void updatePaceTexts() {
        if (null == activity) {
            return;
        }
        paceLowText.setText(getSlowPaceText());
        paceHighText.setText(getFastPaceText());
    }

    private void bindUser(UserInfo userInfo2) {
        // 分享的记录显示被分享用户的信息
        UserInfo userInfo = userInfo2;
        // For a shared record the host's transUserInfo replaces the logged-in user passed in.
        if(this.activity.isSharedRecord){
            userInfo=this.activity.transUserInfo;
        }

        if (userInfo == null) {
            return;
        }

        // A placeholder picked by gender (2 or 1, anything else gets the default) is set first,
        // before any remote avatar loads.
        if (userInfo.getGender() == 2) {
            avatarImage.setImageResource(R.drawable.avatar_woman);
        } else if (userInfo.getGender() == 1) {
            avatarImage.setImageResource(R.drawable.avatar_man);
        } else {
            avatarImage.setImageResource(R.drawable.avatar_default);
        }
        nicknameText.setText(userInfo.getNick());
        String avatarUrl = null;
        if (userInfo.getAvatar() != null) {

            // Only the text before the first space is used as the URL: "a b" gives "a". An empty
            // avatar string leaves the URL null, and that null is still passed to the loader.
            if (!TextUtils.isEmpty(userInfo.getAvatar()) && userInfo.getAvatar().split(" ", -1).length > 0) {
                avatarUrl = userInfo.getAvatar().split(" ", -1)[0];
            }
            CommonUtil.loadAvatarImage(userInfo.getGender(), avatarImage, avatarUrl, activity);
        }
    }

    /**
     * Tracking is forwarded to the host, and is dropped when the host is not known.
     */
    public void trackAction(String... labels) {
        if (activity != null) {
            activity.trackAction(labels);
        }
    }


    public void computePaceRange() {
        String[] paceArray = null;
        // Uses the split list for the same unit as the display: the per-mile list under preference
        // 1, otherwise the per-metre list. Each list is comma-separated.
        if (CommonUtil.getUnitPreference(activity) == 1) {
            if (!TextUtils.isEmpty(historyList.getPace_per_mile())) {
                paceArray = historyList.getPace_per_mile().split(",");
            }
        } else {
            if (!TextUtils.isEmpty(historyList.getPace_per_m())) {
                paceArray = historyList.getPace_per_m().split(",");
            }
        }

        // Nothing changes unless the first entry is non-empty; in that case the host's fields keep
        // their earlier values.
        if (paceArray != null && paceArray.length > 0 && !TextUtils.isEmpty(paceArray[0])) {
            if (paceArray[0].contains(".")) {
                minPace = (long) Float.valueOf(paceArray[0]).floatValue();
            } else {
                minPace = Long.valueOf(paceArray[0]);
            }
            maxPace = minPace;

            for (String pace : paceArray) {
                long paceLong;
                // Entries with a decimal point are parsed as float and truncated by the cast. For
                // example, "312,298.7,340" gives 312, 298 and 340, so the min is 298 and the max
                // is 340.
                if (pace.contains(".")) {
                    paceLong = (long) Float.valueOf(pace).floatValue();
                } else {
                    paceLong = Long.valueOf(pace);
                }
                if (paceLong < minPace) {
                    minPace = paceLong;
                }
                if (paceLong > maxPace) {
                    maxPace = paceLong;
                }
            }

            // The largest split is the slowest pace and the smallest is the fastest;
            // getSlowPaceText and getFastPaceText read these two fields.
            activity.recordPaceExtra = maxPace;
            activity.recordPace = minPace;
        }
    }

    /**
     * Does nothing until initView has found both switches; the banner image is shown and hidden
     * together with them.
     */
    public void showSwitches() {
        if (null != mileSwitch && null != mapSwitch) {
            mileSwitch.setVisibility(View.VISIBLE);
            mapSwitch.setVisibility(View.VISIBLE);
            advertiseImage.setVisibility(View.VISIBLE);
        }

    }

    public void hideSwitches() {
        if (null != mileSwitch && null != mapSwitch) {
            mileSwitch.setVisibility(View.GONE);
            mapSwitch.setVisibility(View.GONE);
            advertiseImage.setVisibility(View.GONE);
        }

    }

    /**
     * Pushes the saved hide flags to the host's map. Unlike the switch listeners, this does not
     * null-check mapFragment, so the host must already have one.
     */
    public void applyDisplaySettings() {
        if (activity != null && activity.historyList != null) {
            activity.mapFragment.setMilesVisible(activity.historyList.getHide_km_card() == 1);
            activity.mapFragment.mapHelper.showDarkBg(activity.historyList.getHide_map() == 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRedDot();
    }

    public void updateRedDot() {
        if (historyList == null)
            return;

        // The dot shows when the record has shoe data the user has not yet seen, or when more data
        // for this sport type is not yet marked as seen. Once both have been seen, it hides.
        boolean hasSeeShoe = SharePreUtil.getInstance(getContext()).getBoolean("hava_see_shoe_data");
        boolean hasSeeMoreData = SportSharePreUtils.getInstance(getContext()).isSportMoreRed(historyList.getType());
        if ((!hasSeeShoe && historyList.isShoeData()) || !hasSeeMoreData) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * False before initView has run, and also for riding records, where setData hides the switch.
     */
    public boolean isMileSwitchVisible() {
        if (mileSwitch == null)
            return false;

        return mileSwitch.getVisibility() == View.VISIBLE;
    }

    /**
     * Uses the record passed in rather than the field, and does nothing before initView has found
     * the warning image.
     */
    public void updateWarning(HistoryList historyList) {
        if (warningImage != null && historyList != null) {
            warningImage.setVisibility(historyList.isCheat() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }
}
