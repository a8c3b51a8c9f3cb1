/*
 * Builds the charts tab of a run-history detail screen from data held by the hosting
 * HistoryMapDetailActivityNew: pace and elevation curves plotted over distance, plus a cadence
 * curve parsed from the record. onCreate captures the activity and passes the run's total distance
 * to MilepostView. onCreateView then binds views, feeds chart data, parses cadences and finally
 * decides which rows are visible. That order matters because the visibility step reads the parsed
 * cadences. Touch callbacks on the cover views map a selected point back into the activity's lists
 * and update the label above each chart, and two values go through static members of the view
 * classes.
 */
package net.tortara.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.modle.HistoryList;
import net.tortara.ui.history.HistoryMapDetailActivityNew;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.view.CurveCoverView;
import net.tortara.view.MileageCurveView;
import net.tortara.view.MilepostView;

public class SportPaceFragment extends Fragment {

    /**
     * Average pace read from the record in bindViews; divided by 0.62137 when the unit type is 1,
     * e.g. 300 becomes 482 after the cast to long.
     */
    private long averagePace;
    private TextView tvPace, tvElevation, tvStep;
    private MileageCurveView paceCurveView, elevationCurveView, stepCurveView;
    private CurveCoverView paceCoverView, elevationCoverView, stepCoverView;
    private HistoryMapDetailActivityNew historyActivity;
    /**
     * Steps per minute derived in bindViews from the record's steps and total time; stays 0 when
     * total time is 0.
     */
    private int stepPerMinute;
    /**
     * Cadence samples parsed in refreshCadence; refreshVisibility treats null or a single sample
     * as having no cadence data.
     */
    long[] cadences;
    /**
     * The activity's history record, captured at the start of onCreateView; every visibility
     * decision branches on its sports type.
     */
    private HistoryList historyData;
    private ViewGroup elevationContainer, paceContainer, stepContainer, firstRow, secondRow, thirdRow;
    private View stepSpliter;
    private TextView noDataTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with any other host, and every later method reads the activity's lists
        // through this field.
        historyActivity = (HistoryMapDetailActivityNew) getActivity();
        if (historyActivity.historyList != null) {
            // Total length is divided by 1000 and, for unit type 1, passed through kmToMiles, e.g.
            // 5000 gives 5.0 and then about 3.1. The value goes to a static method of
            // MilepostView, not to one view instance.
            float disFloat = (float) (historyActivity.historyList.getTotal_length() / 1000f);
            if (CommonUtil.getUnitType(historyActivity) == 1) {
                disFloat = (float) Constans.kmToMiles(disFloat);
            }
            MilepostView.setTotaldis(disFloat);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // historyData is assigned here rather than in onCreate, and the logged events depend on
        // sports type 0 versus any other value.
        historyData = historyActivity.historyList;
        if (historyData.getSports_type() == 0) {
            FlurryTypes.logEvent("History_detail_Charts Tab&nbsp;\u5ba4\u5916\u8dd1");
        } else {
            FlurryTypes.logEvent("History_detail_Charts Tab&nbsp;\u5ba4\u5185\u8dd1");
            FlurryTypes.logEvent("History_detail_Summary Tab&nbsp;\u5ba4\u5185\u8dd1");
        }
        View rootView = inflater.inflate(R.layout.fragment_sport_pace, null);
        // The order is required: bindViews fills the view fields the next calls use, and
        // refreshCadence must parse cadences before refreshVisibility checks their length.
        bindViews(rootView);
        bindChartData();
        refreshCadence();
        refreshVisibility();
        return rootView;
    }

    /**
     * Hides every view of the cadence row, whatever the sports type.
     */
    private void hideStepViews() {
        if (historyData.getSports_type() == 1) {
            thirdRow.setVisibility(View.GONE);
            stepCoverView.setVisibility(View.GONE);
            stepContainer.setVisibility(View.GONE);
            stepCurveView.setVisibility(View.GONE);
        } else {
            thirdRow.setVisibility(View.GONE);
            stepCoverView.setVisibility(View.GONE);
            stepContainer.setVisibility(View.GONE);
            stepCurveView.setVisibility(View.GONE);
        }
    }

    private void showStepViews() {
        thirdRow.setVisibility(View.VISIBLE);
        stepCoverView.setVisibility(View.VISIBLE);
        stepContainer.setVisibility(View.VISIBLE);
        stepCurveView.setVisibility(View.VISIBLE);
    }

    /**
     * For sports type 1, fewer than two cadence samples hides the cadence row; otherwise only the
     * no-data text is hidden, and the pace and elevation rows stay as bindViews left them. For
     * type 0, all charts are hidden only when both the pace and elevation lists have at most one
     * point. Otherwise the route rows are shown and the cadence row follows the same two-sample
     * rule. Any other sports type changes nothing.
     */
    private void refreshVisibility() {
        if (historyData.getSports_type() == 1) {//室内跑
            if (cadences == null || cadences.length <= 1) {
                hideStepViews();
            } else {
                noDataTv.setVisibility(View.GONE);
            }
        } else if (historyData.getSports_type() == 0) {//室外
            if ((historyActivity.paceList == null || historyActivity.paceList.size() <= 1) && (historyActivity.elevationList == null || historyActivity.elevationList.size() <= 1)) {
                hideAllCharts();
                hideStepViews();
            } else {
                noDataTv.setVisibility(View.GONE);
                showRouteViews();
                if (cadences == null || cadences.length <= 1) {
                    hideStepViews();
                } else {
                    showStepViews();
                }
            }
        }
    }

    /**
     * Parses the record's cadence string into samples and hands them to the cadence curve; both
     * sports-type branches pass the same arguments.
     */
    public void refreshCadence() {
        //解析
        cadences = CommonUtil.parseCadences(historyData.getCadences());
        if (historyData.getSports_type() == 1) {
            stepCurveView.setStepData(cadences, false);
        } else {
            stepCurveView.setStepData(cadences, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void releaseResources() {
    }

    /**
     * Looks up every view and wires the touch callbacks of the three cover views. It then sets the
     * curve drawing flags and derives averagePace and stepPerMinute. The pace and elevation charts
     * are hidden at once when the activity reports no route data.
     */
    private void bindViews(View rootView) {
        stepSpliter = rootView.findViewById(R.id.spliterforstep);
        paceCoverView = rootView.findViewById(R.id.mpacecover);
        elevationCoverView = rootView.findViewById(R.id.melecover);
        stepCoverView = rootView.findViewById(R.id.mstepcover);
        noDataTv = rootView.findViewById(R.id.mSportNoDataTv);

        paceCoverView.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int cur, float slope, long sum) {
                // A cur of -1 resets the label to the bare unit text. Otherwise cur is clamped to
                // the last pace index, e.g. 120 on a 100-point list reads index 99, and a null or
                // empty list leaves the label unchanged.
                if (cur == -1) {
                    tvPace.setText(SharePreUtil.getInstance(historyActivity).getPaceUnit());
                } else {
                    if (historyActivity.paceList == null || historyActivity.paceList.isEmpty()) {
                        return;
                    }
                    if (cur >= historyActivity.paceList.size()) {
                        cur = historyActivity.paceList.size() - 1;
                    }
                    double pace = historyActivity.paceList.get(cur);
                    double paceConvert = pace;
                    // Unit type 1 turns the pace into a per-mile value by dividing by 0.62137,
                    // e.g. 360 becomes about 579.4 before the cast to long.
                    if (CommonUtil.getUnitType(historyActivity) == 1) {
                        paceConvert = pace / 0.62137;
                    }
                    tvPace.setText(CommonUtil.formatPace((long) paceConvert) + " /" + SharePreUtil.getInstance(historyActivity).getDistanceUnit());
                }
            }
        });

        elevationCoverView.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int cur, float slope, long sum) {
                if (cur == -1) {
                    tvElevation.setText(SharePreUtil.getInstance(historyActivity).getAltitudeUnit());
                } else {
                    // Clamped to the last index and then to 0, so an empty list gives cur 0, and
                    // the size check below skips the update instead of reading out of range.
                    if (cur >= historyActivity.elevationList.size()) {
                        cur = historyActivity.elevationList.size() - 1;
                    }
                    if (cur < 0) {
                        cur = 0;
                    }
                    if (historyActivity.elevationList.size() > cur) {
                        double elevation = historyActivity.elevationList.get(cur);
                        double elevationConvert = elevation;
                        if (CommonUtil.getUnitType(historyActivity) == 1) {
                            // For unit type 1 the elevation is truncated to int before conversion
                            // to feet, and the result is truncated again for display.
                            elevationConvert = Constans.metersToFeet((int) elevation);
                        }
                        tvElevation.setText((int) elevationConvert + " " + SharePreUtil.getInstance(historyActivity).getAltitudeUnit());
                    }
                }
            }
        });

        stepCoverView.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int cur, float slope, long sum) {
                if (cur == -1) {
                    tvStep.setText(R.string.stepfreunit);
                } else {
                    if (cadences != null && cadences.length > 0) {
                        // slope is scaled by the cadence count to pick an index, e.g. 0.5 over 200
                        // samples gives index 100. Indexes past the end leave the text
                        // unchanged.
                        int temp = (int) (cadences.length * slope);
                        if (temp < cadences.length && temp >= 0)
                            tvStep.setText(cadences[temp] + " " + getContext().getString(R.string.stepmin));
                    }
                }
            }
        });

        paceCurveView = rootView.findViewById(R.id.mpacenew);
        // The pace curve is drawn with a gradient, the elevation curve with a shader, and the
        // cadence curve below without a gradient.
        paceCurveView.setPace(true);
        paceCurveView.setIsdrawGradient(true);

        elevationCurveView = rootView.findViewById(R.id.melenew);
        elevationCurveView.setIsdrawshader(true);
        elevationCurveView.setEle(true);

        tvPace = rootView.findViewById(R.id.mTvPace);
        tvElevation = rootView.findViewById(R.id.mTvElevation);
        tvStep = rootView.findViewById(R.id.mTvStep);
        elevationContainer = rootView.findViewById(R.id.lyele);
        paceContainer = rootView.findViewById(R.id.lypace);
        stepContainer = rootView.findViewById(R.id.lystep);

        secondRow = rootView.findViewById(R.id.rl2);
        firstRow = rootView.findViewById(R.id.rl1);
        thirdRow = rootView.findViewById(R.id.rl3);
        averagePace = historyActivity.historyList.getAverage_pace();
        if (historyActivity.historyList.getTotal_time() != 0L) {
            // Steps are multiplied by 60 in long arithmetic before dividing, e.g. 3000 steps over
            // 1200 gives 150; the zero check avoids dividing by zero.
            stepPerMinute = (int) (historyActivity.historyList.getSteps() * 60L / historyActivity.historyList.getTotal_time());
        }
        tvStep.setText(R.string.stepfreunit);
        if (CommonUtil.getUnitType(historyActivity) == 1) {
            averagePace = (long) (averagePace / 0.62137);
        }
        tvPace.setText(SharePreUtil.getInstance(historyActivity).getPaceUnit());

        stepCurveView = rootView.findViewById(R.id.step_curve_view);
        stepCurveView.setIsdrawGradient(false);
        // hasRouteData is checked only here; for sports type 0, refreshVisibility can show the
        // route views again if pace or elevation has more than one point.
        if (!historyActivity.hasRouteData()) {
            hideAllCharts();
        }
    }

    /**
     * Hides the pace and elevation rows with their curves, labels, covers and containers, plus the
     * step splitter view.
     */
    private void hideAllCharts() {
        secondRow.setVisibility(View.GONE);
        firstRow.setVisibility(View.GONE);
        paceCurveView.setVisibility(View.GONE);
        elevationCurveView.setVisibility(View.GONE);
        tvElevation.setVisibility(View.GONE);
        tvPace.setVisibility(View.GONE);
        elevationCoverView.setVisibility(View.GONE);
        paceCoverView.setVisibility(View.GONE);
        elevationContainer.setVisibility(View.GONE);
        paceContainer.setVisibility(View.GONE);
        stepSpliter.setVisibility(View.GONE);
    }

    /**
     * Reverses hideAllCharts view for view, and also logs a route-tab event each time it runs.
     */
    private void showRouteViews() {
        FlurryTypes.logEvent("History_detail_Rout Tab&nbsp;\u5ba4\u5916\u8dd1");
        secondRow.setVisibility(View.VISIBLE);
        firstRow.setVisibility(View.VISIBLE);
        paceCurveView.setVisibility(View.VISIBLE);
        elevationCurveView.setVisibility(View.VISIBLE);
        tvElevation.setVisibility(View.VISIBLE);
        tvPace.setVisibility(View.VISIBLE);
        elevationCoverView.setVisibility(View.VISIBLE);
        paceCoverView.setVisibility(View.VISIBLE);
        elevationContainer.setVisibility(View.VISIBLE);
        paceContainer.setVisibility(View.VISIBLE);
        stepSpliter.setVisibility(View.VISIBLE);
    }

    /**
     * Pace and elevation are both plotted against the activity's distance list, and only when the
     * elevation list is non-null. CurveCoverView.points is static, so every cover view shares the
     * activity's pointsToDraw. The activity is fetched again and null-checked before its scroll
     * view is reset to the top.
     */
    public void bindChartData() {
        if (historyActivity.elevationList != null) {
            CurveCoverView.points = historyActivity.pointsToDraw;
            tvElevation.setText(SharePreUtil.getInstance(historyActivity).getAltitudeUnit());
            Logger.d("dsfs", "最大配速:" + historyActivity.maxPaceValue + ",最小配速:" + historyActivity.minPaceValue);
            paceCurveView.setCurveData(historyActivity.paceList, historyActivity.distanceList, false);
            elevationCurveView.setCurveData(historyActivity.elevationList, historyActivity.distanceList, false);
            HistoryMapDetailActivityNew activity = (HistoryMapDetailActivityNew) getActivity();
            if (activity != null && activity.scrollView != null) {
                activity.scrollView.scrollTo(0, 0);
            }
        }
    }
}
