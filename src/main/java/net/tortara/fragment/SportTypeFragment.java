/*
 * Fills the summary tab of a run-history record from values held by the hosting
 * HistoryMapDetailActivity. onCreateView inflates only one of two ViewStubs: indoor for sports
 * type 1, outdoor for any other value. It then looks up views across whichever stub was inflated.
 * Each onResume recomputes everything: refreshSummary converts pace and altitude for unit
 * preference 1, fillStats derives speeds, step frequency and step length, and fillHeader writes
 * distance, duration, calories, date and place. showMedals is public and separate from that path;
 * it turns on the medal badge for a given list.
 */
package net.tortara.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.me.MyMedalDetailViewPagerActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.view.HistorySports.TypeItemView;

/**
 * Summary tab. Shows header totals plus either treadmill or outdoor stat items, all read from the
 * hosting HistoryMapDetailActivity.
 */
public class SportTypeFragment extends Fragment {
    /**
     * Host activity captured in onCreate; the record and the derived pace and altitude extremes
     * are all read from it.
     */
    private HistoryMapDetailActivity historyActivity;
    private TypeItemView avgPaceItem, maxPaceItem, avgSpeedItem, maxSpeedItem, minAltitudeItem, maxAltitudeItem, totalUpItem, totalDownItem, stepCountItem, stepLengthItem;
    private TextView recordTitle, recordUnit, recordPlace, recordTime;
    /**
     * Public root view, set in onCreateView after the chosen stub has been inflated.
     */
    public View rootView;
    private TypeItemView durationItem, calorieItem;
    private LinearLayout inDoorLayout, outDoorLayout;
    private ViewStub indoorStub, outdoorStub;
    /**
     * These use the same ids as avgSpeedItem, stepLengthItem and stepCountItem, so each pair
     * refers to the same view from whichever stub was inflated.
     */
    private TypeItemView treadmillSpeedItem, treadmillStepLengthItem, treadmillStepCountItem;
    private TextView medalCount;
    private ImageView medalBg;
    private FrameLayout medalFrame;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyActivity = (HistoryMapDetailActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlurryTypes.logEvent("History_detail_Summary Tab&nbsp;\u5ba4\u5916\u8dd1");
        View view = inflater.inflate(R.layout.fragment_sport_type, null);
        indoorStub = view.findViewById(R.id.inDoorStub);
        outdoorStub = view.findViewById(R.id.outDoorStub);
        // Only one stub is inflated, so a view present only in the other layout is not found and
        // its field stays null.
        if (historyActivity.historyList.getSports_type() == 1) {
            indoorStub.inflate();
        } else {
            outdoorStub.inflate();
        }
        rootView = view;
        bindViews(rootView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume from the activity's current values, including a total time that
        // fillStats may already have raised to 1.
        refreshSummary();
    }

    private void bindViews(View rootView) {
        avgPaceItem = rootView.findViewById(R.id.mTvAvgPace);
        maxPaceItem = rootView.findViewById(R.id.mTvMaxPace);
        avgSpeedItem = rootView.findViewById(R.id.mTvAvgSpeed);
        maxSpeedItem = rootView.findViewById(R.id.mTvMaxSpeed);
        minAltitudeItem = rootView.findViewById(R.id.mTvMinAltitude);
        maxAltitudeItem = rootView.findViewById(R.id.mTvMaxAltitude);
        totalUpItem = rootView.findViewById(R.id.mTvTotalUp);
        totalDownItem = rootView.findViewById(R.id.mTvTotalDown);
        stepCountItem = rootView.findViewById(R.id.mTvStepcount);
        stepLengthItem = rootView.findViewById(R.id.mTvStepLength);
        recordTitle = rootView.findViewById(R.id.mRecordTitleTv);
        recordUnit = rootView.findViewById(R.id.mRecordUnitTv);
        recordPlace = rootView.findViewById(R.id.mRecordPlaceTv);
        recordTime = rootView.findViewById(R.id.mRecordTimeTv);
        durationItem = rootView.findViewById(R.id.mDurationTv);
        calorieItem = rootView.findViewById(R.id.mCalorieTv);
        inDoorLayout = rootView.findViewById(R.id.mInDoorLLayout);
        outDoorLayout = rootView.findViewById(R.id.mOutDoorLLayout);
        //跑步机
        treadmillSpeedItem = rootView.findViewById(R.id.mTvAvgSpeed);
        treadmillStepLengthItem = rootView.findViewById(R.id.mTvStepLength);
        treadmillStepCountItem = rootView.findViewById(R.id.mTvStepcount);

        //勋章
        medalCount = rootView.findViewById(R.id.mMedalImv);
        medalBg = rootView.findViewById(R.id.mMedalImvBg);
        medalFrame = rootView.findViewById(R.id.framely);
    }

    /**
     * maxpace starts from the activity's smallest pace value, and sports type 1 takes the record's
     * highest_speed_perkm instead. For unit preference 1, paces are divided by 0.62137 and
     * altitudes go through metersToFeet, e.g. a pace of 300 becomes 482. Ascent is cast to int
     * before conversion, and descent is truncated only for the conversion call.
     */
    public void refreshSummary() {
        long pace = historyActivity.historyList.getAverage_pace();
        long maxpace = (long) historyActivity.minPaceValue;
        if (historyActivity.historyList.getSports_type() == 1) {
            maxpace = historyActivity.historyList.getHighest_speed_perkm();
        }
        int minele = (int) historyActivity.minAltitude;
        int maxele = (int) historyActivity.maxAltitude;
        int up = (int) historyActivity.totalAscent;
        double down = historyActivity.totalDescent;
        if (CommonUtil.getUnitPreference(historyActivity) == 1) {
            pace = (long) (pace / 0.62137);
            maxpace = (long) (maxpace / 0.62137);
            minele = (int) (Constans.metersToFeet(minele));
            maxele = (int) (Constans.metersToFeet(maxele));
            up = (int) (Constans.metersToFeet(up));
            down = Constans.metersToFeet((int) down);
        }
        avgPaceItem.setData(CommonUtil.formatPaceMinSec(pace));
        avgPaceItem.setUnit(SharePreUtil.getInstance(historyActivity).getPaceUnit());
        fillStats(maxpace, pace, minele, maxele, up, down);
    }

    //填充数据
    private void fillStats(long maxpace, long pace, int minele, int maxele, int up, double down) {
        // The header is filled first. Average speed is 3600 divided by pace, e.g. 300 gives 12.0,
        // and a zero pace yields 0.
        fillHeader();
        float avgspeed = pace != 0 ? (float) (3600.0 / pace) : 0;
        double maxspeed = 0;
        // A max pace of 0 leaves max speed at 0. The division is done in double, e.g. 3600 / 250 gives 14.4.
        if (maxpace != 0) {
            maxspeed = 3600.0 / maxpace;
        }
        // Sports type 1 fills the treadmill items and type 0 the outdoor set; any other type gets
        // only the header.
        if (historyActivity.historyList.getSports_type() == 1) {
            Logger.debug("dev", "maxSpeed:" + maxspeed);
            treadmillSpeedItem.setData(CommonUtil.formatOneDecimalFloor(avgspeed));
            treadmillSpeedItem.setUnit(SharePreUtil.getInstance(historyActivity).getSpeedUnit());
            // A zero total time is replaced by 1 on the activity's record itself. This avoids a
            // division by zero and changes the value every later reader of that record sees,
            // including fillHeader on the next resume.
            if (historyActivity.historyList.getTotal_time() == 0) {
                historyActivity.historyList.setTotal_time(1);
            }
            // Steps times 60 in long arithmetic over total time, e.g. 3000 steps over 1200 gives
            // 150.
            int stepFreq = (int) (historyActivity.historyList.getSteps() * 60L / historyActivity.historyList.getTotal_time());
            treadmillStepCountItem.setData(String.valueOf(stepFreq));
            // Step length is set only when steps are positive. Metric is total length times 100
            // over steps, truncated, e.g. 5000 over 6250 steps gives 80; otherwise it is feet per
            // step with an FT unit.
            if (historyActivity.historyList.getSteps() > 0) {
                if (CommonUtil.getUnitPreference(historyActivity) == 0) {
                    treadmillStepLengthItem.setData((int) (historyActivity.historyList.getTotal_length() * 100 / historyActivity.historyList.getSteps()) + "");
                } else {
                    double one = Constans.metersToFeet(historyActivity.historyList.getTotal_length()) / historyActivity.historyList.getSteps();
                    treadmillStepLengthItem.setData(CommonUtil.formatDecimalHashPattern((float) one));
                    treadmillStepLengthItem.setUnit("FT");
                }
            }
        } else if (historyActivity.historyList.getSports_type() == 0) {
            // maxpace here is the smallest pace from refreshSummary, already converted for unit
            // preference 1.
            maxPaceItem.setData(CommonUtil.formatPaceMinSec(maxpace));
            maxPaceItem.setUnit(SharePreUtil.getInstance(historyActivity).getPaceUnit());

            Logger.debug("dev", "maxSpeed:" + maxspeed);
            avgSpeedItem.setData(CommonUtil.formatOneDecimalFloor(avgspeed));
            avgSpeedItem.setUnit(SharePreUtil.getInstance(historyActivity).getSpeedUnit());
            maxSpeedItem.setData(CommonUtil.formatOneDecimalFloor(maxspeed));
            maxSpeedItem.setUnit(SharePreUtil.getInstance(historyActivity).getSpeedUnit());
            minAltitudeItem.setData(minele + "");
            minAltitudeItem.setUnit(SharePreUtil.getInstance(historyActivity).getAltitudeUnit());
            maxAltitudeItem.setData(maxele + "");
            maxAltitudeItem.setUnit(SharePreUtil.getInstance(historyActivity).getAltitudeUnit());
            totalUpItem.setData(up + "");
            totalUpItem.setUnit(SharePreUtil.getInstance(historyActivity).getAltitudeUnit());
            // Descent is shown as a non-negative whole number through Math.abs.
            totalDownItem.setData((int) Math.abs(down) + "");
            totalDownItem.setUnit(SharePreUtil.getInstance(historyActivity).getAltitudeUnit());
            if (historyActivity.historyList.getTotal_time() == 0) {
                historyActivity.historyList.setTotal_time(1);
            }
            int stepFreq = (int) (historyActivity.historyList.getSteps() * 60L / historyActivity.historyList.getTotal_time());
            // A zero frequency leaves the value untouched and blanks the unit; the same happens to
            // step length further down when there are no steps.
            if (stepFreq != 0) {
                stepCountItem.setData(String.valueOf(stepFreq));
            } else {
                stepCountItem.setUnit("");
            }
            if (historyActivity.historyList.getSteps() > 0) {
                if (CommonUtil.getUnitPreference(historyActivity) == 0) {
                    stepLengthItem.setData((int) (historyActivity.historyList.getTotal_length() * 100 / historyActivity.historyList.getSteps()) + "");
                } else {
                    double one = Constans.metersToFeet(historyActivity.historyList.getTotal_length()) / historyActivity.historyList.getSteps();
                    stepLengthItem.setData(CommonUtil.formatDecimalHashPattern((float) one));
                    stepLengthItem.setUnit("FT");
                }
            } else {
                stepLengthItem.setUnit("");
            }
        }
    }

    /**
     * Distance is total length over 1000, run through kmToMiles for unit preference 1. The start
     * time is parsed to seconds and scaled by 1000 before date formatting. The place label is set
     * only for sports types 1 and 0.
     */
    private void fillHeader() {
        //头部
        float total = historyActivity.historyList.getTotal_length() / 1000F;
        if (CommonUtil.getUnitPreference(historyActivity) == 1) {
            total = Constans.kmToMiles(total);
        }
        recordTitle.setText(CommonUtil.formatDistanceDecimal((double) total));
        recordUnit.setText(historyActivity.distanceUnit);
        durationItem.setData(CommonUtil.formatDuration(historyActivity.historyList.getTotal_time()));
        calorieItem.setData(String.valueOf(CommonUtil.roundToInt(historyActivity.historyList.getTotal_calories())));
        recordTime.setText(CommonUtil.formatDateOnly(1000L * CommonUtil.parseIsoDateToSeconds(historyActivity.historyList.getStart_time())));
        if (historyActivity.historyList.getSports_type() == 1) {//跑步机
            recordPlace.setText(getString(R.string.history_summary_treadmill));
        } else if (historyActivity.historyList.getSports_type() == 0) {//户外跑步
            recordPlace.setText(getString(R.string.history_summary_outdoor));
        }
    }

    /**
     * The medal frame and background are always made visible, and the count badge only for more
     * than one medal. A click opens the medal detail pager at index 0, but only when the list is
     * an ArrayList; any other List type makes the click do nothing.
     */
    public void showMedals(final List<MyMedalBean> medals) {
        medalFrame.setVisibility(View.VISIBLE);
        medalBg.setVisibility(View.VISIBLE);
        if (medals.size() > 1) {
            medalCount.setVisibility(View.VISIBLE);
            medalCount.setText(medals.size() + "");
        }
        medalBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (medals instanceof ArrayList) {
                    MyMedalDetailViewPagerActivity.start(historyActivity, (ArrayList<MyMedalBean>) medals, 0);
                }
            }
        });
    }
}
