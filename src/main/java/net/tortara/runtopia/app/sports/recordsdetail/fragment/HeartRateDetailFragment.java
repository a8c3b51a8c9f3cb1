/*
 * Shows one sport record's heart-rate details: average and maximum rate, a line chart, time spent
 * in five rate zones and the source device, or, while showVip is true, a premium prompt in their
 * place. onCreateView binds views, then loadData reads the current record and its heart-rate map,
 * initView sets visibility, titles, pace and device text, and refreshHeartData fills the chart and
 * zones. That order matters because initView and refreshHeartData read the fields loadData sets. A
 * VipPayEvent hides the prompt again, and setDeviceType affects the source label only if called
 * before onCreateView.
 */
package net.tortara.runtopia.app.sports.recordsdetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryHeartRate;
import net.tortara.runtopia.app.accessory.smartWatch.activity.AboutHeartRateActivity;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchHeartExt;
import net.tortara.runtopia.app.sports.records.holder.HistoryDataHolder;
import net.tortara.runtopia.app.sports.recordsdetail.manager.SportDetailGraphHelper;
import net.tortara.runtopia.app.sports.service.SportHeartCalcHelper;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.event.VipPayEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.sport.GpsTotalExtModel;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.chart.HeartRateLines;
import net.tortara.runtopia.lib.view.chart.Unit;
import net.tortara.runtopia.lib.view.roundview.RoundLinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 心率折线图fragment
 */
public class HeartRateDetailFragment extends BaseFragment {
    /**
     * Assigned by the generated ViewBinder; the fields are public so it can set them directly, and
     * they are null again after onDestroyView unbinds.
     */
    @Bind(R.id.heart_waring)
    public ImageView warningIcon;
    @Bind(R.id.heart_avg)
    public TextView avgRateText;
    @Bind(R.id.heart_max)
    public TextView maxRateText;
    @Bind(R.id.heart_chart_view)
    public HeartRateLines heartChart;
    /**
     * Each of the five zones has a bar for its share of the session, a title set by
     * setTitlesByMode and a time label; refreshHeartData fills intensive from zone index 6 down to
     * easy from index 2.
     */
    @Bind(R.id.heart_pb_i)
    public ProgressBar intensiveProgress;
    @Bind(R.id.heart_i_title)
    public TextView intensiveTitle;
    @Bind(R.id.heart_i_time)
    public TextView intensiveTime;

    @Bind(R.id.heart_pb_a)
    public ProgressBar aerobicProgress;
    @Bind(R.id.heart_a_title)
    public TextView aerobicTitle;
    @Bind(R.id.heart_a_time)
    public TextView aerobicTime;

    @Bind(R.id.heart_pb_t)
    public ProgressBar tempoProgress;
    @Bind(R.id.heart_t_title)
    public TextView tempoTitle;
    @Bind(R.id.heart_t_time)
    public TextView tempoTime;

    @Bind(R.id.heart_pb_m)
    public ProgressBar moderateProgress;
    @Bind(R.id.heart_m_title)
    public TextView moderateTitle;
    @Bind(R.id.heart_m_time)
    public TextView moderateTime;

    @Bind(R.id.heart_pb_e)
    public ProgressBar easyProgress;
    @Bind(R.id.heart_e_title)
    public TextView easyTitle;
    @Bind(R.id.heart_e_time)
    public TextView easyTime;

    /**
     * updateVisibility shows these two and hides the four layouts below when showVip is true, and
     * does the reverse otherwise.
     */
    @Bind(R.id.iv_no_vip)
    public ImageView noVipIcon;

    @Bind(R.id.rtv_premium)
    public RoundLinearLayout openVipLayout;

    @Bind(R.id.layout_chart)
    public ViewGroup chartLayout;
    @Bind(R.id.heart_distribution_container)
    public ViewGroup distributionContainer;
    @Bind(R.id.layout_from)
    public ViewGroup fromLayout;
    @Bind(R.id.layout_feedback)
    public ViewGroup feedbackLayout;

    @Bind(R.id.tv_data_from)
    public TextView dataFromText;

    /**
     * Record, its timestamp-to-rate map and the flag are set by loadData before initView and
     * refreshHeartData run; heartRateMap stays null when no record is held.
     */
    public HistoryList sportHistory;
    public long averagePace;
    public HashMap<Long, Integer> heartRateMap;
    public boolean showVip;
    /**
     * Lets whichever of initView and refreshHeartData comes first set the zone titles, and stops
     * the other from setting them again.
     */
    public boolean titlesSet = false;//标记是否设置过标题

    /**
     * Set to the host activity in onCreateView; the warning and premium clicks and the unit
     * preference read it.
     */
    public Context context;

    // 心率数据来源设备类型
    public int deviceType = 182;
    /**
     * The flag goes into the arguments Bundle, and loadData reads it back under the same key.
     */
    public static HeartRateDetailFragment newInstance(boolean isShowVip) {
        Bundle args = new Bundle();
        args.putBoolean("isShowVip", isShowVip);
        HeartRateDetailFragment fragment = new HeartRateDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks one of two title sets for the five zones from the stored sports mode: mode 2 uses the
     * mode2 strings, any other value the mode1 strings.
     */
    private void setTitlesByMode() {
        if (AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSportsMode() == 2) {
            easyTitle.setText(R.string.voice_rate_des_mode2_tem1_title);
            moderateTitle.setText(R.string.voice_rate_des_mode2_item2_title);
            tempoTitle.setText(R.string.voice_rate_des_mode2_item3_title);
            aerobicTitle.setText(R.string.voice_rate_des_mode2_item4_title);
            intensiveTitle.setText(R.string.voice_rate_des_mode2_item5_title);
        } else {
            easyTitle.setText(R.string.voice_rate_des_mode1_tem1_title);
            moderateTitle.setText(R.string.voice_rate_des_mode1_item2_title);
            tempoTitle.setText(R.string.voice_rate_des_mode1_item3_title);
            aerobicTitle.setText(R.string.voice_rate_des_mode1_item4_title);
            intensiveTitle.setText(R.string.voice_rate_des_mode1_item5_title);
        }
    }

    /**
     * Without a current record heartRateMap is not assigned, which later makes refreshHeartData
     * return early. The map is looked up by the record's start time.
     */
    private void loadData() {
        sportHistory = HistoryDataHolder.getInstance().getHistoryList();
        if (sportHistory != null) {
            heartRateMap = AccessoryHeartRate.getHeartMap(sportHistory.getStart_time());
        }
        showVip = getArguments().getBoolean("isShowVip");
    }

    /**
     * The single showVip flag drives both groups in opposite directions; onVipPaid reuses this to
     * reveal the data once the flag is cleared.
     */
    private void updateVisibility() {
        chartLayout.setVisibility(showVip ? View.GONE : View.VISIBLE);
        distributionContainer.setVisibility(showVip ? View.GONE : View.VISIBLE);
        fromLayout.setVisibility(showVip ? View.GONE : View.VISIBLE);
        feedbackLayout.setVisibility(showVip ? View.GONE : View.VISIBLE);

        noVipIcon.setVisibility(showVip ? View.VISIBLE : View.GONE);
        openVipLayout.setVisibility(showVip ? View.VISIBLE : View.GONE);

    }

    public void initView() {
        updateVisibility();
        if (showVip) {
            // The prompt's background image is loaded only when the prompt is shown.
            GlideLoaderUtil.loadObjectImage(R.drawable.bg_heart_rate_tab, noVipIcon);
        }

        // Titles are set here only when there is data to label; otherwise refreshHeartData may set
        // them later.
        if (sportHistory != null && heartRateMap != null) {
            setTitlesByMode();
            titlesSet = true;
        }

        if (null != sportHistory) {
            sportHistory.fetchSportEquips();
        }
        if (null != sportHistory) {
            averagePace = sportHistory.getAverage_pace();
        }
        // When the unit preference is 1 the pace is divided by the miles-per-kilometre ratio, e.g.
        // 300 becomes 482 after truncation; with no record it stays 0.
        if (CommonUtil.getUnitPreference(context) == 1) {
            averagePace = (long) (averagePace / 0.62137);
        }
        // Clears the chart before refreshHeartData draws; if the data proves invalid,
        // drawHeartChart returns without drawing and the chart stays empty.
        heartChart.reset();

        // Only 199 and 192 select their own device-name string; every other value, including the
        // default 182, uses the generic name.
        if (deviceType == 199) {
            dataFromText.setText(getString(R.string.runtopia_v320_11) + ": " + getString(R.string.watch_f3_device_nam_2));
        } else if (deviceType == 192) {
            dataFromText.setText(getString(R.string.runtopia_v320_11) + ": " + getString(R.string.watch_x3_device_nam_2));
        } else {
            dataFromText.setText(getString(R.string.runtopia_v320_11) + ": " + getString(R.string.watch_device_nam_2));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout parameters from the container are applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_sport_more_heart_rate_details, null);
        ButterKnife.bind(this, view);

        context = getActivity();

        loadData();
        initView();

        // 读取数据完毕刷新
        refreshHeartData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // After this the view fields are null, so methods that touch views must only run while the
        // view exists.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Shared handler for the three views the ViewBinder wires, dispatched on id. Feedback uses
     * getContext and skips when it is null; the other two use the context captured in
     * onCreateView.
     */
    @OnClick({R.id.heart_waring, R.id.heart_data_feedback, R.id.rtv_vip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_waring:
                AboutHeartRateActivity.openActivity(context);
                break;
            case R.id.heart_data_feedback:
                if (getContext() != null) {
                    PostFeedbackActivity.startActivity(getContext());
                }
                break;
            case R.id.rtv_vip:
                TrainplanPayActivity.openActivity(context, 0);
                break;
            default:
                break;
        }
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPaid(VipPayEvent event) {
        showVip = false;
        updateVisibility();
    }

    // 显示或者刷新心率数据
    public void refreshHeartData() {
        // Nothing is drawn without both a record and its heart-rate map.
        if (null == sportHistory || heartRateMap == null) {
            return;
        }

        if (!titlesSet) {
            setTitlesByMode();
            titlesSet = true;
        }

        boolean isVaild = false;
        // Needs more than two samples and at least one positive rate; e.g. three zero readings
        // count as invalid. This also guarantees heartCount below is at least one, so the average
        // never divides by zero.
        if (heartRateMap != null && heartRateMap.size() > 2) {
            for (Integer pulse : heartRateMap.values()) {
                if (pulse > 0) {
                    isVaild = true;
                    break;
                }
            }
        }

        if (!isVaild) {
            // drawHeartChart returns at once for null, so this leaves the chart and the max and
            // average labels untouched.
            drawHeartChart(null, 0, null);
            return;
        }

        int[] heartZones = null;
        // Zone boundaries and stored max and average come from the record's extension model,
        // looked up by user id string and start time; without it heartZones stays null, max and
        // average are not shown and the chart is drawn in one colour.
        WatchHeartExt heartExt = GpsTotalExtModel.getExtModel("" + MyApplication.getUserId(), sportHistory.getStart_time());
        if (null != heartExt) {
            heartZones = new int[]{heartExt.rangeLv0, heartExt.rangeLv1, heartExt.rangeLv2, heartExt.rangeLv3, heartExt.rangeLv4};
            sportHistory.fetchHeartRates();
            int tempHeart;
            int max = 0;
            int sum = 0;
            int heartCount = 0;
            // Zero readings are left out of both sum and count, so gaps do not pull the average
            // down; e.g. rates 0, 120, 150 give max 150 and average 135.
            for (Integer heartBeat : heartRateMap.values()) {
                tempHeart = heartBeat;
                if (tempHeart != 0) {
                    sum += tempHeart;
                    heartCount++;
                    if (tempHeart > max) {
                        max = tempHeart;
                    }
                }
            }
            int avg = sum / heartCount;
            // Stored values win unless the map has a higher peak, in which case max and average
            // are replaced together; e.g. stored 170/140 against a map with 175/142 shows 175/142.
            if (heartExt.max < max) {
                heartExt.max = max;
                heartExt.avg = avg;
            }
            showMaxAndAvg(heartExt.max, heartExt.avg);
        }

        long start = CommonUtil.parseIsoDateToSeconds(sportHistory.getStart_time());
        long end = CommonUtil.parseIsoDateToSeconds(sportHistory.getEnd_time());

        // Builds the chart units and the average rate, which becomes the chart's base line, over
        // the start-to-end window in seconds.
        SportHeartCalcHelper.Result result = SportHeartCalcHelper.calcHeartData(start, end, heartRateMap, true);
        drawHeartChart(result.heartUnits, result.averageHeartRate, heartZones);

        // The list is read at index 0 as a gate and at indexes 2 to 6 as seconds per zone.
        List<Integer> zonesList = SportDetailGraphHelper.calculateHeartRateZones(start, end, heartRateMap, heartZones);

        // Each bar is zone seconds as a whole percent of the session, e.g. 600 s in an 1800 s
        // session gives 33; the labels show the same seconds formatted as elapsed time.
        if (zonesList.get(0) != 0) {
            long totalUseTime = end - start;
            intensiveProgress.setProgress((int) (zonesList.get(6) * 100 / totalUseTime));
            intensiveTime.setText(CommonUtil.formatElapsedHms(zonesList.get(6)));
            aerobicProgress.setProgress((int) (zonesList.get(5) * 100 / totalUseTime));
            aerobicTime.setText(CommonUtil.formatElapsedHms(zonesList.get(5)));
            tempoProgress.setProgress((int) (zonesList.get(4) * 100 / totalUseTime));
            tempoTime.setText(CommonUtil.formatElapsedHms(zonesList.get(4)));
            moderateProgress.setProgress((int) (zonesList.get(3) * 100 / totalUseTime));
            moderateTime.setText(CommonUtil.formatElapsedHms(zonesList.get(3)));
            easyProgress.setProgress((int) (zonesList.get(2) * 100 / totalUseTime));
            easyTime.setText(CommonUtil.formatElapsedHms(zonesList.get(2)));
        }
    }

    /**
     * Fewer than two units cannot form a line, so nothing is drawn. The defaults set a single
     * filled line; when split is given they are overridden to draw coloured zone lines.
     */
    public void drawHeartChart(List<Unit> unitList, float refValue, int[] split) {
        if (unitList == null || unitList.size() < 2) {
            return;
        }

        for (Unit unit : unitList) {
            // Writes each value to the log under the info1 tag; drawing does not depend on it.
            Log.i("info1", unit.getValue() + "");
        }
        heartChart.setBaseYValue(refValue);
        heartChart.setMaxOfVisible(unitList.size());
        heartChart.setLineForm(true);
        heartChart.setCoverLine(true);
        heartChart.setCoverLine(1.0f);
        if (split != null) {
            // 有区间，绘制分段心率彩色心率线
            heartChart.setLineForm(false);
            heartChart.setCoverLine(false);
            // 设置默认线条颜色
            heartChart.setDefaultOneLineColor(0xFFe6e6e6);
            // 设置线条宽度
            heartChart.setLineSize(CommonUtil.dpToPxRounded(MyApplication.getInstance(), 3.0f));
            heartChart.setHorizontalLevelHintLine(true);

            // Levels are made relative to refValue because the chart's base Y is refValue; e.g. a
            // boundary of 150 with an average of 140 becomes 10.
            float[] novLevel = new float[split.length];
            for (int i = 0; i < novLevel.length; i++) {
                novLevel[i] = split[i] - refValue;
            }
            // refreshHeartData builds split with five entries, one for each of these five colours,
            // in the same order.
            int[] colors = new int[]{0xFF02cf95, 0xFF9adf50, 0xFFf4d559, 0xFFfa924e, 0xFFf55c5c};
            heartChart.setLevelsWithHint(novLevel, colors, true);
            // The top level, truncated to int, is passed together with the data.
            heartChart.setData(unitList, (int) novLevel[novLevel.length - 1], null);
        } else {
            // 无区间，绘制统一颜色折线
            heartChart.setData(unitList);
        }
    }

    public void showMaxAndAvg(int max, int avg) {
        // Writes the numbers as plain text with no unit appended.
        maxRateText.setText(max + "");
        avgRateText.setText(avg + "");
    }
}
