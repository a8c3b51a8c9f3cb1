/*
 * Shows the route tab of one history record: a stats card with distance, speed, calories, duration
 * and start time, the user's avatar and nickname, slow, average and fast pace labels, and two
 * switches that toggle km cards and the map on the activity's routeMapFragment. All data is read
 * through the hosting HistoryMapDetailActivityNew, which onCreate captures, so onCreate must run
 * before onCreateView. onCreateView inflates, binds, runs initViews, which looks up views and
 * calls refreshPaces, and then updateStats. Pace extremes are shared with the activity through
 * slowestPace and fastestPace: computePaceRange and SportSplitFragment write them, and
 * refreshPaces reads them. A one-shot layout listener reports the map holder's screen position to
 * the activity.
 */
package net.tortara.ui.history;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.GpsPoints;
import net.tortara.modle.HistoryList;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.MapUtil;
import net.tortara.util.SharePreUtil;

public class SportMapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Root view of this fragment instance. onCreateView detaches it from its old parent before
     * inflating again.
     */
    private View rootView;
    /**
     * Holds the map_layout child of the most recently inflated rootView.
     */
    public View mapLayout;
    /**
     * Host activity, cast in onCreate. Nearly every other method reads historyList, unit settings
     * and pace fields through this reference.
     */
    private HistoryMapDetailActivityNew activity;
    /**
     * Filled by the generated ViewBinder in onCreateView, assigned again from rootView in
     * initViews, and set back to null by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.mapview_hodler)
    RelativeLayout mapViewHolder;
    private CheckBox mapVisibleSwitch;
    private CheckBox mileSwitch;
    private TextView paceLowView;
    private TextView paceMidView;
    private TextView paceHighView;
    private TextView totalDistanceView;
    private TextView durationView;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView timestampView;
    /**
     * Slowest and fastest values found by the last computePaceRange call. A larger pace number is
     * slower, so maxPace is the value copied to the activity's slowestPace.
     */
    public long maxPace;
    public long minPace;
    private MapUtil mapUtil;

    private HistoryList historyList;
    private TextView speedView;
    private TextView caloryView;
    private TextView totalDistanceUnitView;
    private TextView speedUnitView;
    private List<GpsPoints> gpsPoints;

    public SportMapFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (HistoryMapDetailActivityNew) getActivity();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The record is read again on every view creation, so a record that was replaced on the
        // activity before this point is picked up.
        historyList = activity.historyList;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            Logger.d("adadad", "dadadad");
            // If inflation throws, rootView keeps this fragment's previous view, or null on the
            // first run.
            rootView = inflater.inflate(R.layout.fragment_historydetail_route,
                    null);
            mapLayout = rootView.findViewById(R.id.map_layout);
        } catch (InflateException exception) {
            Logger.d("adadad", "dadadad asdadad" + exception.getLocalizedMessage());
        }

        // Binding must follow inflation so the generated binder finds mapview_hodler in the new
        // rootView.
        ButterKnife.bind(this, rootView);
        // initViews must run before updateStats, because updateStats writes into the TextViews
        // that initViews looks up.
        initViews();
        updateStats();

        return rootView;

    }

    private void updateStats() {
        // Divides the stored length by 1000 to get km, so 5000 becomes 5. In imperial mode (unit
        // type 1) the km value is then converted to miles.
        float totalDistance = historyList.getTotal_length() / 1000;
        if (CommonUtil.getUnitType(activity) == 1) {
            totalDistance = (float) Constans.kmToMile(totalDistance);
        }
        totalDistanceView.setText(CommonUtil.formatDistance(totalDistance));
        totalDistanceUnitView.setText(activity.distanceUnit);

        // The average pace is in seconds per km; dividing by 0.62137 miles per km gives seconds
        // per mile, so 360 becomes 579.
        long speedSec = activity.historyList.getAverage_pace();


        if (CommonUtil.getUnitType(activity) == 1) {
            speedSec = (long) (speedSec / 0.62137);
        }

        // Turns seconds per unit into units per hour: 360 s/km gives 10 km/h and 579 s/mile gives
        // about 6.22 mph. A pace of 0 gives Infinity, because 60 * 60d makes this a double
        // division.
        float speedTmp = (float) (60 * 60d / speedSec);
        speedView.setText(CommonUtil.formatSpeed(speedTmp));

        speedUnitView.setText(SharePreUtil.getInstance(activity).getSpeedUnit());
        caloryView.setText(CommonUtil.formatCalories(historyList.getTotal_calories()) + "");
        durationView.setText(CommonUtil.formatDuration(historyList.getTotal_time()));
        // The parsed start time is multiplied by 1000 before formatting, so it is treated as
        // seconds and passed on as milliseconds.
        timestampView.setText(CommonUtil.formatDate(CommonUtil.parseTime(historyList
                .getStart_time()) * 1000L));
    }

    /**
     * 初始化卡片和地图状态
     */
    public void initCardAndMapState() {
        // Pushes the stored flags to the route map fragment: a value of 1 passes true and any
        // other value passes false.
        if (activity != null && activity.historyList != null) {
            activity.routeMapFragment.showKmCards(activity.historyList.getHide_km_card() == 1);
            activity.routeMapFragment.showMap(activity.historyList.getHide_map() == 1);
        }

    }

    private void initViews() {
        mileSwitch = (CheckBox) rootView.findViewById(R.id.map_mileswich);
        // Imperial mode swaps in a mile-specific background selector for the km-card switch.
        if (CommonUtil.getUnitType(activity) == 1) {
            mileSwitch.setBackgroundResource(R.drawable.btn_mapyinglimile_selector);
        }
        mapVisibleSwitch = (CheckBox) rootView.findViewById(R.id.map_visibleswich);
        // The checked states are restored before the listeners are attached, so restoring them
        // does not log events or write back to historyList.
        mileSwitch.setChecked(activity.historyList.getHide_km_card() == 1);

        mapVisibleSwitch.setChecked(activity.historyList.getHide_map() == 1);
        mileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    FlurryTypes.logEvent("History_detail_Rout Tab 室外跑_显示公里牌");
                } else {
                    FlurryTypes.logEvent("History_detail_Rout Tab 室外跑_隐藏公里牌");
                }
                // Writes the choice back to the shared record as 1 or 0, which initCardAndMapState
                // and a re-created view later restore.
                activity.historyList.setHide_km_card(isChecked ? 1 : 0);
                // The route map fragment may not exist yet; the flag is still saved, so it can be
                // applied later.
                if (activity.routeMapFragment != null) {
                    activity.routeMapFragment.showKmCards(isChecked);
                }

            }
        });
        mapVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    FlurryTypes.logEvent("History_detail_Rout Tab 室外跑_显示地图");
                } else {
                    FlurryTypes.logEvent("History_detail_Rout Tab 室外跑_隐藏地图");
                }
                activity.historyList.setHide_map(isChecked ? 1 : 0);
                if (activity.routeMapFragment != null) {
                    activity.routeMapFragment.showMap(isChecked);
                }

            }
        });

        Typeface tt = Typeface.createFromAsset(activity.getAssets(),
                "fonts/DINCondensed.ttf");
        paceLowView = (TextView) rootView.findViewById(R.id.pacelow);
        paceMidView = (TextView) rootView.findViewById(R.id.pacemid);
        paceHighView = (TextView) rootView.findViewById(R.id.pacehigh);

        totalDistanceView = (TextView) rootView
                .findViewById(R.id.sport_totaldistance);
        totalDistanceUnitView = (TextView) rootView
                .findViewById(R.id.sport_totaldistance_unit);

        durationView = (TextView) rootView.findViewById(R.id.sport_duration);
        avatarView = (ImageView) rootView.findViewById(R.id.sport_avatar);
        nicknameView = (TextView) rootView.findViewById(R.id.sport_nickname);
        timestampView = (TextView) rootView
                .findViewById(R.id.sport_timestamp);
        mapUtil = new MapUtil(activity, historyList);

        speedView = (TextView) rootView
                .findViewById(R.id.sport_speed);

        speedUnitView = (TextView) rootView
                .findViewById(R.id.sport_speedunit);

        caloryView = (TextView) rootView
                .findViewById(R.id.sport_calory);
        timestampView.setTypeface(tt);
        totalDistanceView.setTypeface(tt);
        speedView.setTypeface(tt);
        durationView.setTypeface(tt);
        caloryView.setTypeface(tt);

        mapViewHolder = (RelativeLayout) rootView
                .findViewById(R.id.mapview_hodler);
        mapViewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openMapDetail();
            }
        });
        // The listener fires after layout, when the holder has a screen position and a size. It
        // removes itself on its first call, so the report is sent only once.
        mapViewHolder.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Before JELLY_BEAN (API 16) only the older removeGlobalOnLayoutListener
                        // name exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mapViewHolder.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            mapViewHolder.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                        int[] location = new int[2];
                        mapViewHolder.getLocationOnScreen(location);
                        int heightPixels = CommonUtil.getScreenHeight(activity);
                        // Passes the holder's top y, the space left below it and its measured
                        // height. For example, top 400, height 600 and screen 1920 give 400, 920
                        // and 600.
                        activity.setMapCardPosition(
                                location[1],
                                heightPixels - location[1]
                                        - mapViewHolder.getHeight(),
                                mapViewHolder.getMeasuredHeight()
                        );
                    }
                });
        UserInfo userInfo = MyApplication.getUserInfo();
        loadAvatar(userInfo);
        // Fills the pace labels from the activity's current values. If the splits are not loaded
        // yet these may be 0, which shows bare labels until SportSplitFragment.loadSplits calls
        // refreshPaces again.
        refreshPaces();
    }


    public void refreshPaces() {
        // Does nothing while no activity is set.
        if (activity != null) {
            paceLowView.setText(getSlowPaceText());
            paceMidView.setText(getAvgPaceText());
            paceHighView.setText(getFastPaceText());
        }
    }

    public String getSlowPaceText() {
        // A slowest pace of 0 means there is no usable range, either none was computed or fastest
        // equalled slowest, so only the label is shown. Otherwise 420 gives the label plus
        // formatPace(420).
        long minPace = (long) activity.slowestPace;
        return minPace == 0 ? getString(R.string.slow) : getString(R.string.slow)
                + " "
                + CommonUtil.formatPace(minPace);
    }

    public String getAvgPaceText() {
        long pace = activity.historyList.getAverage_pace();

        long minPace = (long) activity.slowestPace;
        long maxPace = (long) activity.fastestPace;
        if (CommonUtil.getUnitType(activity) == 1) {//换算为每英里配速
            // Multiplies seconds per km by 1.609344 km per mile to get seconds per mile, so 360
            // becomes 579.
            pace = (long) (pace * 1.609344);
        }
        return getString(R.string.avg_pace) + " " + CommonUtil.formatPace(pace) + " /"
                + SharePreUtil.getInstance(activity).getDistanceUnit();
    }

    public String getFastPaceText() {
        long maxPace = (long) activity.fastestPace;
        // Same rule as the slow label: 0 shows the label alone.
        return maxPace == 0 ? getString(R.string.fast) : getString(R.string.fast)
                + " " + CommonUtil.formatPace(maxPace);
    }

    private void loadAvatar(UserInfo userInfo) {
        // With no user info, the view keeps its layout defaults.
        if (userInfo != null) {
            // Gender 2 selects the female placeholder, 1 the male one, and anything else a neutral
            // one.
            if (userInfo.getGender() == 2) {
                avatarView.setImageResource(R.drawable.ic_female);
            } else if (userInfo.getGender() == 1) {
                avatarView.setImageResource(R.drawable.ic_male);
            } else {
                avatarView.setImageResource(R.drawable.ic_whatmale);
            }
            nicknameView.setText(userInfo.getNick());
            String avatarUrl = null;
            // A null avatar skips the loader and leaves the placeholder. An empty string calls the
            // loader with a null URL.
            if (userInfo.getAvatar() != null) {
                if (!TextUtils.isEmpty(userInfo.getAvatar())
                        && (userInfo.getAvatar().split(" ", -1).length) > 0) {
                    // Keeps only the first space-separated token, so "a b" yields "a". A split
                    // with limit -1 always returns at least one element.
                    avatarUrl = userInfo.getAvatar().split(" ", -1)[0];
                }
                CommonUtil.loadAvatar(userInfo.getGender(), avatarView, avatarUrl,
                        activity);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
    }

    private void updateMap() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mapViewHolder through the generated unbind; rootView is kept for the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * Picks the comma-separated pace string for the current unit, pace_per_mile in imperial mode
     * and pace_per_m otherwise, then finds its extremes. For example, "300,320.5,290" gives min
     * 290 and max 320, because decimals are truncated. Those become fastest 290 and slowest 320 on
     * the activity. A non-numeric or empty middle element, as in "300,,310", throws
     * NumberFormatException.
     */
    public void computePaceRange() {
        String avgPace;
        if (CommonUtil.getUnitType(activity) == 1) {
            if (!TextUtils.isEmpty(historyList.getPace_per_mile())) {
                avgPace = historyList.getPace_per_mile();
            } else {
                avgPace = null;
            }
        } else {
            if (!TextUtils.isEmpty(historyList.getPace_per_m())) {
                avgPace = historyList.getPace_per_m();
            } else {
                avgPace = null;
            }
        }
        if (avgPace != null) {
            String[] paces = avgPace.split(",");
            if (paces.length > 0 && !TextUtils.isEmpty(paces[0])) {
                long paceValue;
                if (paces[0].contains(".")) {

                    paceValue = (long) Float.valueOf(paces[0]).floatValue();
                } else {
                    paceValue = Long.valueOf(paces[0]);
                }
                // Seeds both extremes from the first value; the loop below visits that value
                // again, which cannot change them.
                minPace = paceValue;
                maxPace = paceValue;

                for (String paceStr : paces) {
                    if (paceStr.contains(".")) {
                        paceValue = (long) Float.valueOf(paceStr).floatValue();
                    } else {
                        paceValue = Long.valueOf(paceStr);
                    }

                    if (paceValue < minPace) {
                        minPace = paceValue;
                    }
                    if (paceValue > maxPace) {
                        maxPace = paceValue;
                    }
                }

                activity.slowestPace = maxPace;
                activity.fastestPace = minPace;

                // Equal extremes, as with a single split, are reset to 0 so the pace labels show
                // no numbers.
                if (activity.fastestPace == activity.slowestPace) {
                    activity.slowestPace = 0;
                    activity.fastestPace = 0;
                }
            }
        }
    }

}
