/*
 * Shows the speed and elevation curves of a cycling record, with touch-driven readouts, distance
 * and time scales, average speed, total ascent and icons for the devices used. All data comes from
 * the hosting HistoryMapDetailActivity: onCreate keeps its historyList, and the bind methods take
 * its speedGraphData and altitudeGraphData lists, which the curve views draw and the cover views
 * use for point selection. onCreateView runs initView, which finds views, sets units and wires the
 * selection callbacks, before setData fills them. The imperial path is taken wherever
 * CommonUtil.getUnitPreference returns 1.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.sport.SportUtils;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportEquipsModel;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CurveCoverView;
import net.tortara.runtopia.lib.view.MileageCurveView;
import net.tortara.runtopia.lib.view.MilepostView;

/**
 * 骑行
 */

public class SportCyclingSplitFragment extends BaseSplitFragment implements View.OnClickListener {

    public TextView elevationAvgView;
    public MileageCurveView elevationView;
    public MilepostView elevationStone;
    public TextView elevationUnitView;

    public MileageCurveView speedView;
    public MilepostView speedStone;
    public TextView speedUnitView;
    public TextView speedAvgView;
    public View splitFeedbackView;
    public HistoryMapDetailActivity historyActivity;
    public List<Double> altitudes;
    public List<Double> speeds;

    public CurveCoverView speedCoverView;
    public CurveCoverView elevationCoverView;
    public LinearLayout smartDeviceLayout;
    public HistoryList historyList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment works only inside a HistoryMapDetailActivity; any other
        // host throws ClassCastException here.
        historyActivity = (HistoryMapDetailActivity) getActivity();
        historyList = historyActivity.historyList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_sport_split_cycling, null);
        // initView must run first, because setData writes to the views it looks up and
        // showDeviceIcons relies on smartDeviceLayout, which initView sets only when the stub is
        // inflated.
        initView(inflate, inflater);
        setData();
        return inflate;
    }

    @Override
    public void setData() {
        bindElevationData();
        bindSpeedData();
        showDeviceIcons();
        updateAverages();
    }

    private void bindSpeedData() {
        // Keeps a reference to the host's list in speeds, so the speed cover callback looks up the
        // same values that are drawn.
        speeds = historyActivity.speedGraphData;
        speedView.setDoubleData(speeds, false);
        speedCoverView.setCurrentData(speeds);
    }

    private void bindElevationData() {
        // The elevation curve is fed from the host's altitudeGraphData list.
        altitudes = historyActivity.altitudeGraphData;
        elevationView.setDoubleData(altitudes, false);
        elevationCoverView.setCurrentData(altitudes);
    }

    @Override
    public void initView(View view, LayoutInflater inflater) {
        ViewStub smartDeviceStub = (ViewStub) view.findViewById(R.id.smart_device_container);
        // The device row is inflated only for shoe or watch data or a non-empty equipment list;
        // otherwise smartDeviceLayout stays null and showDeviceIcons does nothing.
        if (historyList != null && (historyList.isShoeData() || historyList.isWatchData()
                || (historyList.getSportEquips() != null && historyList.getSportEquips().size() > 0))) {
            View smartDeviceView = smartDeviceStub.inflate();
            findSmartDeviceLayout(smartDeviceView);
        }

        TextView splitSpeedYDesc = (TextView) view.findViewById(R.id.speed_y_desc);
        splitFeedbackView = view.findViewById(R.id.split_feedback);

        speedAvgView = view.findViewById(R.id.speed_avg_tv);
        speedView = (MileageCurveView) view.findViewById(R.id.speed_view);
        speedStone = (MilepostView) view.findViewById(R.id.speed_stone);
        speedUnitView = (TextView) view.findViewById(R.id.speed_unit);

        speedCoverView = view.findViewById(R.id.speed_cover);
        elevationStone = (MilepostView) view.findViewById(R.id.elevation_stone);
        elevationUnitView = view.findViewById(R.id.elevation_unit);
        TextView elevationYDesc = (TextView) view.findViewById(R.id.elevation_y_desc);
        elevationAvgView = view.findViewById(R.id.elevation_avg_tv);
        elevationView = (MileageCurveView) view.findViewById(R.id.elevation_view);
        elevationCoverView = view.findViewById(R.id.elevation_cover);


        elevationView.setCurveColor(R.color.c44d9f0);
        elevationView.setShader(new int[]{
                0x1044D9F0,  //顶部透明度
                0x4044D9F0,  //中间颜色过渡
                0x0644D9F0   //底部透明度
        });
        elevationView.setIsdrawshader(true);
        elevationView.setEle(true);
        speedView.setSpeed(true);
        speedView.setIsdrawGradient(true);

        String unit = getString(R.string.km_h);
        String splitDesc = getString(R.string.Distance) + "(" + getString(R.string.km) + ")";
        String altitudeUnit = getString(R.string.meter);

        // Preference 1 swaps the speed unit, the altitude unit and both distance axis labels to
        // the alternate strings; any other value keeps the defaults read above.
        if (CommonUtil.getUnitPreference(getContext()) == 1) {
            unit = getString(R.string.min_h);
            altitudeUnit = getString(R.string.ft);
            splitDesc = getString(R.string.Distance) + "(" + getString(R.string.mile) + ")";
        }
        speedUnitView.setText(unit);
        splitSpeedYDesc.setText(splitDesc);
        elevationYDesc.setText(splitDesc);
        elevationUnitView.setText(altitudeUnit);

        elevationCoverView.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int i, float p, long selectPaceTime) {
                Logger.error("hero", "  y轴移动 " + i + " p=" + p + "  size=" + (altitudes == null ? 0 : altitudes.size()));
                if (i == -1 || altitudes == null || altitudes.size() == 0) {
                    elevationUnitView.setText(SharePreUtil.getInstance(historyActivity).getAltitudeUnit());
                    return;
                }

                if (i >= altitudes.size()) {
                    i = altitudes.size() - 1;
                }

                if (i < 0) {
                    i = 0;
                }
                if (altitudes.size() > i) {
                    double selectAltitude = altitudes.get(i);
                    Logger.error("hero", "  y轴移动当前的海拔 " + i);
                    if (CommonUtil.getUnitPreference(historyActivity) == 1) {
                        // The altitude is cut to a whole number before conversion, and the result
                        // is cut again for display, so 123.9 is converted as 123.
                        int ftAltitude = (int) selectAltitude;
                        selectAltitude = Constans.metersToFeet(ftAltitude);
                    }
                    String altitudeText = (int) selectAltitude + " " + SharePreUtil.getInstance(historyActivity).getAltitudeUnit();
                    elevationUnitView.setText(altitudeText);
                }
            }
        });
        speedCoverView.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int i, float p, long paceTime) {
                Logger.error("hero", "  速度的y轴移动  " + i + "  p=" + p + "  size=" + (speeds == null ? 0 : speeds.size()));
                if (i == -1 || speeds == null || speeds.size() == 0) {
                    speedUnitView.setText(SharePreUtil.getInstance(historyActivity).getSpeedUnit());
                    return;
                }

                if (i >= speeds.size()) {
                    i = speeds.size() - 1;
                }
                double selectSpeed = speeds.get(i);
                Logger.error("hero", "  速度的y轴移动当前的速度  " + selectSpeed);
                if (CommonUtil.getUnitPreference(historyActivity) == 1) {
                    // Under preference 1 the stored value is converted with kmToMiles, then shown
                    // through formatTwoDecimalsFloor followed by the distance unit.
                    selectSpeed = SportUtils.kmToMiles(selectSpeed);
                }

                String speedText = CommonUtil.formatTwoDecimalsFloor(selectSpeed) + " /" + SharePreUtil.getInstance(historyActivity).getKmAndMiUnit();
                speedUnitView.setText(speedText);
            }
        });

        splitFeedbackView.setOnClickListener(this);

        updateTotals();
    }


    private void updateTotals() {
        if (historyList != null) {
            // Total length is divided by 1000 for the scale, so 25300 becomes 25.3, and is then
            // converted to miles under preference 1; both milestone views get the same distance
            // and time.
            float dis = historyList.getTotal_length() / 1000.0F;
            if (CommonUtil.getUnitPreference(historyActivity) == 1) {
                dis = Constans.kmToMiles(dis);
            }
            elevationStone.setTotaldis(dis);
            speedStone.setTotaldis(dis);
            elevationStone.setTotalTime(historyList.getTotal_time());
            speedStone.setTotalTime(historyList.getTotal_time());
        }
    }

    private void showDeviceIcons() {
        if (historyList == null) {
            return;
        }
        if (smartDeviceLayout == null) {
            return;
        }
        // The row is hidden and emptied first, so calling setData again does not stack duplicate
        // icons, and it reappears only if at least one icon source exists.
        smartDeviceLayout.setVisibility(View.GONE);
        smartDeviceLayout.removeAllViews();
        boolean hasWatch = false;
        boolean hasShoe = false;
        // Watch data takes precedence over shoe data for the first icon, and the flags then stop
        // the equipment loop from adding a second icon of a kind already shown.
        if (historyList.isWatchData()) {
            addDeviceIcon(R.drawable.ic_watch_xx);
            hasWatch = true;
            smartDeviceLayout.setVisibility(View.VISIBLE);
        } else if (historyList.isShoeData()) {
            addDeviceIcon(R.drawable.ic_shoe_xx);
            hasShoe = true;
            smartDeviceLayout.setVisibility(View.VISIBLE);
        }

        // Equipment is fetched before it is read; the loop adds at most one watch icon and at most
        // one ic_shoe_xx icon, the latter for productType 170.
        historyList.fetchSportEquips();
        if (historyList.getSportEquips() != null && historyList.getSportEquips().size() > 0) {
            smartDeviceLayout.setVisibility(View.VISIBLE);
            for (SportEquipsModel sportEquip : historyList.getSportEquips()) {
                if (AccessoryUtils.belongRuntopiaWatch(sportEquip.productType) && !hasWatch) {
                    addDeviceIcon(R.drawable.ic_watch_xx);
                    hasWatch = true;
                } else if (sportEquip.productType == 170 && !hasShoe) {
                    addDeviceIcon(R.drawable.ic_shoe_xx);
                    hasShoe = true;
                }
            }
        }
    }

    private void updateAverages() {
        // totalAscent is read from the host before the null check; with no historyList, neither
        // average label is set.
        int intAltitude = (int) historyActivity.totalAscent;
        if (historyList == null) {
            return;
        }
        // Average speed is total length over total time, then multiplied by 3.6 for display, so
        // 36000 over 3600 gives 10, shown as 36. Under preference 1 the quotient is converted with
        // kilometersToMiles before the multiplication.
        double speedAverage = historyList.getTotal_length() / historyList.getTotal_time();

        if (CommonUtil.getUnitPreference(MyApplication.getInstance()) == 1) {
            speedAverage = SportUtils.kilometersToMiles(speedAverage);
        }

        String speedStr = historyActivity.getString(R.string.avg_speed)
                + "：" + CommonUtil.formatTwoDecimalsFloor(speedAverage * 3.6);

        speedAvgView.setText(speedStr);

        if (CommonUtil.getUnitPreference(MyApplication.getInstance()) == 1) {
            // Ascent is truncated to an int, converted with meterToFeet under preference 1, and
            // truncated again.
            intAltitude = (int) SportUtils.meterToFeet(intAltitude);
        }

        String ele = historyActivity.getString(R.string.total_acent) + "："
                + intAltitude;

        elevationAvgView.setText(ele);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.split_feedback:
                // getContext can be null once the fragment is detached, and then the click does
                // nothing.
                if (getContext() != null) {
                    PostFeedbackActivity.startActivity(getContext());
                }
                break;
            default:
                break;
        }
    }

    private void addDeviceIcon(int id) {
        int width = CommonUtil.dpToPxRounded(getContext(), 40);
        int margin = CommonUtil.dpToPxRounded(getContext(), 30);
        LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(width, width);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(id);
        // Icons are 40 dp squares; the first child gets no left margin and each later one a 30 dp
        // left margin, so a lone icon sits flush.
        if (smartDeviceLayout.getChildCount() == 0) {
            marginLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            marginLayoutParams.setMargins(margin, 0, 0, 0);
        }
        imageView.setLayoutParams(marginLayoutParams);
        smartDeviceLayout.addView(imageView);
    }

    private void findSmartDeviceLayout(View smartDeviceView) {
        smartDeviceLayout = (LinearLayout) smartDeviceView.findViewById(R.id.smart_device_ll);
    }
}
