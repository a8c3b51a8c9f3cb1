/*
 * Shows one recorded workout's detail charts (pace, elevation, cadence, heart rate and shoe stride
 * data) using the sportMoreBean held by the host HistorySportMoreDataActivity. onCreateView runs a
 * fixed sequence: read the data, look up and style the views, feed each curve, then decide which
 * panels stay visible. Later steps read fields set by earlier ones, so the order matters. Each
 * chart has a CurveCoverView whose callback maps a touched position or fraction to one sample and
 * writes its value into that panel's label, putting the plain unit text back when the position is
 * -1. Sport types 1 and 0 follow different visibility rules, and a unit preference of 1 switches
 * readouts to imperial units.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.analyze.AdvHRAnalizlActivity;
import net.tortara.runtopia.app.sports.stepchart.ColorOptionsView;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.view.CurveCoverView;
import net.tortara.runtopia.lib.view.MileageCurveView;
import net.tortara.runtopia.lib.view.MilepostView;

/**
 * All view fields are public and stay null until initView looks them up, so any method that
 * touches a view must run after initView.
 */
public class SportPaceFragment extends Fragment {
    public TextView paceText;
    public TextView elevationText;
    public TextView stepText;
    public TextView strideUnitText;
    public RelativeLayout stepStripePanel;
    public MileageCurveView paceCurve;
    public MileageCurveView elevationCurve;
    public MileageCurveView strideCurve;
    public MileageCurveView heartRateCurve;
    public MilepostView heartRateAxis;
    public CurveCoverView paceCover;
    public CurveCoverView elevationCover;
    public CurveCoverView strideCover;
    public CurveCoverView stepCover;
    public CurveCoverView heartRateCover;
    public ViewGroup elevationPanel;
    public ViewGroup pacePanel;
    public ViewGroup stepPanel;
    public ViewGroup stridePanel;
    public MilepostView strideAxis;
    /**
     * The host activity, cast in loadSportData; it supplies the record data and is the context
     * passed to the unit and preference helpers.
     */
    public HistorySportMoreDataActivity activity;
    public HistoryList historyList;
    /**
     * Cadence samples parsed in loadCadenceCurve; null until then, and read by hasCadences and the
     * step cover callback.
     */
    public long[] cadences;
    public HistorySportMoreBean sportData;
    public long averagePace;
    public int cadence;
    public RelativeLayout heartRatePanel;
    public RelativeLayout heartRateFooter;
    public View stepSplitter;

    public TextView stepLengthUnitText;
    public ViewGroup auxPanelTwo;
    public ViewGroup auxPanelOne;
    public TextView heartRateText;
    /**
     * Set only by loadHeartRates when the record carries a heart-rate string, otherwise null; this
     * null hides the heart-rate panel and is the array openHeartRateAnalysis hands on.
     */
    public int[] heartRates;
    public LinearLayout shoesPanel;
    /**
     * Stripe values taken from chartStepshape after bindShoeData has given it the shoe records; a
     * null or empty result keeps the shoe panels as the layout left them.
     */
    public long[] stepStripes;
    public MileageCurveView strideRateCurve;
    public MilepostView strideRateAxis;
    public ColorOptionsView chartTouchdown;
    public ColorOptionsView chartStepshape;
    public View shoeSplitter;
    public TextView noDataText;

    /**
     * Parses the record's cadence string into cadences and plots it on strideRateCurve, which
     * initView must already have found. With no record it returns early, cadences stays null, and
     * the stride panel is later hidden.
     */
    public void loadCadenceCurve() {
        if (historyList == null) {
            return;
        }
        cadences = CommonUtil.parseLongArray(historyList.getCadences());
        if (historyList.getSports_type() == 1) {
            strideRateCurve.setLongData(cadences, false);
        } else {
            strideRateCurve.setLongData(cadences, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport_pace, null);
        // Must come first: initView and every bind method read activity, sportData and
        // historyList, which this call fills in.
        loadSportData();
        // Views have to be looked up and styled before the bind calls below write data into them.
        initView(view);
        bindElevationCurves();
        loadCadenceCurve();
        // bindShoeData must come before showShoeStripes, because the stripes are read back from
        // chartStepshape after it has received the shoe records.
        bindShoeData();
        showShoeStripes();
        loadHeartRates();
        // Runs last because its decisions depend on cadences and heartRates, which are set only by
        // loadCadenceCurve and loadHeartRates above.
        updateViewVisibility();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadSportData() {
        // The cast throws ClassCastException if the fragment sits in any other activity; a null
        // host leaves all data fields null, and later steps then skip their work.
        activity = (HistorySportMoreDataActivity) getActivity();
        if (activity == null) {
            return;
        }
        sportData = activity.sportMoreBean;
        if (sportData == null) {
            return;
        }
        if (sportData.historyList != null) {
            float totall = sportData.historyList.getTotal_length() / 1000.0F;
            if (CommonUtil.getUnitPreference(activity) == 1) {
                totall = Constans.kmToMiles(totall);
            }
        }
        // Copied to its own field so other methods can test historyList alone; it stays null
        // whenever sportData or the activity is missing.
        historyList = sportData.historyList;
    }

    /**
     * Type 1 only hides the stride and heart-rate groups that lack data and clears the no-data
     * label if either has some. Type 0 treats pace or elevation as the main data, and any other
     * type or a missing record changes nothing.
     */
    private void updateViewVisibility() {
        if (historyList != null && historyList.getSports_type() == 1) {
            boolean hasVisibleData = false;

            boolean hasCadences = hasCadences();
            if (!hasCadences) {
                hideStrideViews();
            } else {
                hasVisibleData = true;
            }

            boolean hasHeartRates = hasHeartRates();
            if (!hasHeartRates) {
                hideHeartRateViews();
            } else {
                hasVisibleData = true;
            }

            // When neither group has data, noDataText keeps whatever visibility the layout gave
            // it.
            if (hasVisibleData) {
                noDataText.setVisibility(View.GONE);
            }
        } else if (historyList != null && historyList.getSports_type() == 0) {

            // More than one pace or elevation point counts as data; a single point leads to the
            // else branch just like an empty or null list.
            if (sportData.mPaces != null && sportData.mPaces.size() > 1) {
                noDataText.setVisibility(View.GONE);
            } else if (sportData.elevations != null && sportData.elevations.size() > 1) {
                noDataText.setVisibility(View.GONE);
            } else {
                // With no pace or elevation data, only cadence can clear the no-data label. Heart
                // rate is hidden in this branch even when samples exist, and the return skips the
                // show calls below.
                hidePaceViews();
                boolean hasCadences = hasCadences();
                if (!hasCadences) {
                    hideStrideViews();
                } else {
                    //指标数据显示
                    noDataText.setVisibility(View.GONE);
                }
                hideHeartRateViews();
                return;
            }
            // Reached only when pace or elevation has data, which undoes the hidePaceViews call
            // that initView made for non-outdoor records.
            showPaceViews();

            boolean hasCadences = hasCadences();
            if (!hasCadences) {
                hideStrideViews();
            } else {
                showStrideViews();
            }

            boolean hasHeartRates = hasHeartRates();
            if (!hasHeartRates) {
                hideHeartRateViews();
            } else {
                showHeartRateViews();
            }
        }
    }


    private void showHeartRateViews() {
        heartRatePanel.setVisibility(View.VISIBLE);
        heartRateFooter.setVisibility(View.VISIBLE);
        heartRateCurve.setVisibility(View.VISIBLE);
        heartRateCover.setVisibility(View.VISIBLE);
    }

    private void showStrideViews() {
        stridePanel.setVisibility(View.VISIBLE);
        stepCover.setVisibility(View.VISIBLE);
        stepPanel.setVisibility(View.VISIBLE);
        strideRateCurve.setVisibility(View.VISIBLE);
    }

    private void showPaceViews() {
        auxPanelTwo.setVisibility(View.VISIBLE);
        auxPanelOne.setVisibility(View.VISIBLE);
        paceCurve.setVisibility(View.VISIBLE);
        elevationCurve.setVisibility(View.VISIBLE);
        elevationText.setVisibility(View.VISIBLE);
        paceText.setVisibility(View.VISIBLE);
        elevationCover.setVisibility(View.VISIBLE);
        paceCover.setVisibility(View.VISIBLE);
        elevationPanel.setVisibility(View.VISIBLE);
        pacePanel.setVisibility(View.VISIBLE);
        stepSplitter.setVisibility(View.VISIBLE);
    }

    private void hideHeartRateViews() {
        heartRatePanel.setVisibility(View.GONE);
        heartRateFooter.setVisibility(View.GONE);
        heartRateCurve.setVisibility(View.GONE);
        heartRateCover.setVisibility(View.GONE);
    }

    private void hidePaceViews() {
        auxPanelTwo.setVisibility(View.GONE);
        auxPanelOne.setVisibility(View.GONE);
        paceCurve.setVisibility(View.GONE);
        elevationCurve.setVisibility(View.GONE);
        elevationText.setVisibility(View.GONE);
        paceText.setVisibility(View.GONE);
        elevationCover.setVisibility(View.GONE);
        paceCover.setVisibility(View.GONE);
        elevationPanel.setVisibility(View.GONE);
        pacePanel.setVisibility(View.GONE);
        stepSplitter.setVisibility(View.GONE);
    }

    private void hideStrideViews() {
        if (historyList.getSports_type() == 1) {
            stridePanel.setVisibility(View.GONE);
            stepCover.setVisibility(View.GONE);
            stepPanel.setVisibility(View.GONE);
            strideRateCurve.setVisibility(View.GONE);
        } else {
            stridePanel.setVisibility(View.GONE);
            stepCover.setVisibility(View.GONE);
            stepPanel.setVisibility(View.GONE);
            strideRateCurve.setVisibility(View.GONE);
        }

    }

    /**
     * One sample counts as no data, the same threshold hasHeartRates uses.
     */
    private boolean hasCadences() {
        return cadences != null && cadences.length > 1;
    }

    /**
     * Looks up every view, styles the curves and installs the touch callbacks. The callbacks read
     * sportData, cadences and heartRates when they fire, not when they are installed, so the
     * values loaded afterwards are the ones they show.
     */
    private void initView(View view) {
        shoeSplitter = view.findViewById(R.id.spliterforshoe);
        shoesPanel = (LinearLayout) view.findViewById(R.id.lyforshoes);
        chartTouchdown = (ColorOptionsView) view.findViewById(R.id.chart_touchdown);
        chartStepshape = (ColorOptionsView) view.findViewById(R.id.chart_stepshape);
        strideUnitText = (TextView) view.findViewById(R.id.step_length_unit);
        heartRatePanel = (RelativeLayout) view.findViewById(R.id.lyhr);
        heartRateFooter = (RelativeLayout) view.findViewById(R.id.rl0);
        stepStripePanel = (RelativeLayout) view.findViewById(R.id.rl4);
        heartRateCurve = (MileageCurveView) view.findViewById(R.id.mHrView);
        heartRateCurve.setCurveColor(R.color.cff7171);

        // Three ARGB colours of the same hue with falling alpha, used as the fill under the
        // heart-rate curve; the elevation and stride curves below follow the same pattern.
        heartRateCurve.setShader(new int[]{0xFFFF9FB5, 0X40FF9FB5, 0X06FF9FB5});
        heartRateAxis = (MilepostView) view.findViewById(R.id.hrstone);
        heartRateCover = (CurveCoverView) view.findViewById(R.id.mHrCover);
        strideCover = (CurveCoverView) view.findViewById(R.id.mstridecurve);
        heartRateText = (TextView) view.findViewById(R.id.mTvHr);

        stepSplitter = view.findViewById(R.id.spliterforstep);
        paceCover = (CurveCoverView) view.findViewById(R.id.mpacecover);
        elevationCover = (CurveCoverView) view.findViewById(R.id.melecover);
        stepCover = (CurveCoverView) view.findViewById(R.id.mstepcover);
        noDataText = view.findViewById(R.id.mSportNoDataTv);

        // Pace readout: -1 restores the pace unit label; any other pos selects one entry of
        // mPaces.
        paceCover.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int pos, float percent, long millis) {
                if (pos == -1) {
                    getPaceText().setText(SharePreUtil.getInstance(getSportActivity()).getPaceUnit());
                } else {
                    if (sportData.mPaces == null || sportData.mPaces.isEmpty()) {
                        return;
                    }
                    // Clamps an index past the end to the last sample, so for 40 paces a pos of 55
                    // reads index 39. Negative positions other than -1 are not clamped.
                    int currentPos = pos >= sportData.mPaces.size() ? sportData.mPaces.size() -1 : pos;
                    double paceDouble = sportData.mPaces.get(currentPos);
                    // With unit preference 1 the value is divided by 0.62137 (miles per kilometre)
                    // to turn a per-km pace into a per-mile one. For example, 300 becomes about
                    // 482.8, which the long cast truncates to 482 before formatting.
                    double pace = CommonUtil.getUnitPreference(getSportActivity()) == 1 ?
                            paceDouble / 0.62137 : paceDouble;
                    getPaceText().setText(CommonUtil.formatPaceMinSecAlt((long) pace) +
                            " /" + SharePreUtil.getInstance(getSportActivity()).getKmAndMiUnit());
                }
            }
        });

        elevationCover.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int pos, float percent, long millis) {
                if (pos == -1) {
                    getElevationText().setText(SharePreUtil.getInstance(getSportActivity()).getAltitudeUnit());
                } else {
                    // Clamps pos into 0..size-1. For an empty list the first step gives -1 and the
                    // second gives 0, and the size check below then leaves the text unchanged.
                    if (pos >= sportData.elevations.size()) {
                        pos = sportData.elevations.size() - 1;
                    }
                    if (pos < 0) {
                        pos = 0;
                    }
                    if (sportData.elevations.size() > pos) {
                        double elevation = sportData.elevations.get(pos);
                        double shownElevation =  CommonUtil.getUnitPreference(getSportActivity()) == 1 ?
                                Constans.metersToFeet(Double.valueOf(elevation).intValue()) : elevation;
                        getElevationText().setText((int) shownElevation + " " + SharePreUtil.getInstance
                                (getSportActivity()).getAltitudeUnit());
                    }
                }
            }
        });

        stepCover.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int pos, float percent, long millis) {
                if (pos == -1) {
                    getStepText().setText(R.string.stepfreunit);
                } else {
                    if (cadences != null && cadences.length > 0) {
                        // percent picks a sample proportionally. For example, 120 samples at 0.5
                        // gives index 60. Out-of-range indices leave the text unchanged.
                        int spos = (int) (cadences.length * percent);
                        if (spos < cadences.length && spos >= 0) {
                            getStepText().setText(cadences[spos] + " " + getContext().getString(R.string.stepmin));
                        }
                    }
                }
            }
        });

        heartRateCover.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int pos, float percent, long millis) {
                if (pos == -1) {
                    heartRateText.setText("bpm");
                } else {
                    if (heartRates != null && heartRates.length > 0) {
                        // As for the cadence cover, index 0 is accepted here.
                        int spos = (int) (heartRates.length * percent);
                        if (spos < heartRates.length && spos >= 0) {
                            heartRateText.setText(getString(R.string.hrbmp, heartRates[spos]));
                        }
                    }
                }
            }
        });
        // The stride unit is chosen once here and captured as final by the stride callback, so a
        // unit preference changed later is not picked up by this view.
        String strideUnit;
        if (CommonUtil.getUnitPreference(activity) == 1) {
            strideUnit = getContext().getResources().getString(R.string.inch);

        } else {
            strideUnit = getContext().getResources().getString(R.string.CM);
        }
        strideUnitText.setText(strideUnit);
        final String finalStrideUnit = strideUnit;
        strideCover.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int pos, float percent, long millis) {
                if (pos == -1) {
                    getStrideUnitText().setText(finalStrideUnit);
                } else {
                    List<HistoryShoeRecord> shoesRecords = sportData.shoesRecords;
                    if (shoesRecords == null || shoesRecords.size() == 0) {
                        return;
                    }
                    // Index grows with percent and is capped at the last record. For example, 10
                    // records at 0.95 gives 9, and at 1.0 gives 10, which is capped to 9.
                    int spos = (int) (sportData.shoesRecords.size() * percent);
                    spos = spos > sportData.shoesRecords.size() - 1 ? sportData.shoesRecords.size() - 1 : spos;
                    float stride = sportData.shoesRecords.get(spos).getStride();
                    String strideStr;
                    // Preference 0 multiplies by 100 to show centimetres; otherwise it multiplies
                    // by 39.37 for inches. For example, a stride of 1.05 shows as 105 or 41.
                    if (CommonUtil.getUnitPreference(getSportActivity()) == 0) {
                        strideStr = String.valueOf((int) (stride * 100));
                    } else {
                        strideStr = String.valueOf((int) ((double) stride * 39.37));
                    }
                    getStrideUnitText().setText(strideStr + " " + finalStrideUnit);
                }
            }
        });

        paceCurve = (MileageCurveView) view.findViewById(R.id.mpacenew);
        paceCurve.setPace(true);
        paceCurve.setIsdrawGradient(true);

        elevationCurve = (MileageCurveView) view.findViewById(R.id.melenew);
        elevationCurve.setCurveColor(R.color.c44d9f0);
        elevationCurve.setShader(new int[]{0x1044D9F0, 0X4044D9F0, 0X0644D9F0});
        elevationCurve.setIsdrawshader(true);
        elevationCurve.setEle(true);

        paceText = (TextView) view.findViewById(R.id.mTvPace);
        elevationText = (TextView) view.findViewById(R.id.mTvElevation);
        stepText = (TextView) view.findViewById(R.id.mTvStep);
        stepLengthUnitText = (TextView) view.findViewById(R.id.step_length_unit);
        elevationPanel = (ViewGroup) view.findViewById(R.id.lyele);
        pacePanel = (ViewGroup) view.findViewById(R.id.lypace);
        stepPanel = (ViewGroup) view.findViewById(R.id.lystep);
        auxPanelTwo = (ViewGroup) view.findViewById(R.id.rl2);
        auxPanelOne = (ViewGroup) view.findViewById(R.id.rl1);
        stridePanel = (ViewGroup) view.findViewById(R.id.rl3);
        // Without record data, initView stops here, so the stride curves and axes below remain
        // null and the analysis button gets no listener.
        if (sportData == null) {
            return;
        }
        if (sportData.historyList == null) {
            return;
        }
        averagePace = sportData.historyList.getAverage_pace();
        // Integer division of steps times 60 by the total time, so 3000 steps over 1200 gives 150.
        // A total time of 0 yields 0 instead of dividing by zero.
        cadence = sportData.historyList.getTotal_time() == 0 ? 0 : (int) (sportData.historyList.getSteps() * 60L // 转化为分钟
                / sportData.historyList.getTotal_time());
        stepText.setText(R.string.stepfreunit);
        paceText.setText(SharePreUtil.getInstance(activity).getPaceUnit());

        strideRateCurve = (MileageCurveView) view.findViewById(R.id.stride_rate_curve);
        strideRateCurve.setIsdrawGradient(false);
        strideRateCurve.setCurveColor(R.color.c7dec79);
        strideRateCurve.setShader(new int[]{0xFF5FF959, 0X405FF959, 0X065FF959});
        strideCurve = (MileageCurveView) view.findViewById(R.id.stride_curve);
        strideCurve.setIsdrawGradient(false);
        strideCurve.setCurveColor(R.color.ffcf7b);
        strideCurve.setShader(new int[]{0xFFFFBF39, 0X40FFBF39, 0X06F8B059});

        strideRateAxis = (MilepostView) view.findViewById(R.id.stride_rate_x);
        strideAxis = (MilepostView) view.findViewById(R.id.stride_x);
        strideRateAxis.setTimeType(true);
        strideAxis.setTimeType(true);
        heartRateCurve.setIsdrawGradient(false);
        // Pace and elevation panels start hidden for sport type 1; updateViewVisibility only shows
        // them again for type 0.
        if (!isOutdoorSport()) {

            hidePaceViews();
        }
        final TextView tvAnlize = (TextView) view.findViewById(R.id.tv_anlize);
        tvAnlize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHeartRateAnalysis();
            }
        });
    }

    /**
     * Any record type other than 1 counts as outdoor; with no record the answer is false.
     */
    public boolean isOutdoorSport() {
        if (historyList == null) {
            return false;
        }
        return historyList.getSports_type() != 1;
    }

    private void openHeartRateAnalysis() {
        AdvHRAnalizlActivity.start(activity, heartRates);
    }

    private HistorySportMoreDataActivity getSportActivity() {
        return activity;
    }

    private TextView getPaceText() {
        return paceText;
    }

    private TextView getElevationText() {
        return elevationText;
    }

    private TextView getStepText() {
        return stepText;
    }


    private TextView getStrideUnitText() {
        return strideUnitText;
    }

    /**
     * Plots pace and elevation against the shared mDistances list and puts the altitude unit in
     * the elevation label. It does nothing when there are no elevations, even if paces exist.
     */
    public void bindElevationCurves() {
        if (sportData == null) {
            return;
        }
        if (sportData.elevations == null) {
            return;
        }
        elevationText.setText(SharePreUtil.getInstance(activity).getAltitudeUnit());

        // Logs the record's last max and min pace to the error log each time the curves are bound.
        Logger.error("dsfs", "最大配速:" + sportData.lastMaxpace + ",最小配速:" + sportData.lastMinpace);
        this.paceCurve.setDoubleFloatData(sportData.mPaces, sportData.mDistances, false);
        this.elevationCurve.setDoubleFloatData(sportData.elevations, sportData.mDistances, false);
    }

    /**
     * Feeds the same shoe records to both shoe charts and shows them; with no records the charts
     * keep the layout's visibility.
     */
    public void bindShoeData() {
        if (sportData == null) {
            return;
        }
        List<HistoryShoeRecord> shoesRecords = sportData.shoesRecords;
        if (shoesRecords != null && shoesRecords.size() > 0) {
            chartStepshape.setData(sportData.shoesRecords);
            chartTouchdown.setData(sportData.shoesRecords);
            chartStepshape.setVisibility(View.VISIBLE);
            chartTouchdown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null only when chartStepshape was never looked up, so an empty array and null are
     * both treated as no stripes by showShoeStripes.
     */
    private long[] loadStepStripes() {
        if (chartStepshape != null) {
            return chartStepshape.getStepStripes();
        }
        return null;
    }

    /**
     * Shows the stripe panel, shoe splitter and shoe list and plots stride per record, but only
     * when chartStepshape reports at least one stripe.
     */
    public void showShoeStripes() {
        stepStripes = loadStepStripes();
        if (stepStripes != null && stepStripes.length > 0) {
            stepStripePanel.setVisibility(View.VISIBLE);
            shoeSplitter.setVisibility(View.VISIBLE);
            shoesPanel.setVisibility(View.VISIBLE);
            strideCurve.setRecordData(sportData.shoesRecords, false);
        }
    }

    /**
     * Static entry point that opens the heart-rate analysis for a given fragment instance, using
     * that instance's host activity and heart-rate samples.
     */
    public static void launchAnalysis(SportPaceFragment sportPaceFragment) {
        sportPaceFragment.openHeartRateAnalysis();
    }

    public void noop() {
    }

    /**
     * As with cadence, more than one sample is needed before the heart-rate panel counts as having
     * data.
     */
    private boolean hasHeartRates() {
        return heartRates != null && heartRates.length > 1;
    }

    /**
     * Reads heart rates only when the record has a non-empty heart-rate string. Otherwise
     * heartRates keeps its previous value and the curve and axis are left unconfigured.
     */
    public void loadHeartRates() {
        if (historyList != null && !TextUtils.isEmpty(historyList.getHeart_rate())) {
            // fetchHeartRates is called before getOldHeartRate and feeds the array that
            // getOldHeartRate returns, so the two calls must stay in this order.
            historyList.fetchHeartRates();
            heartRates = historyList.getOldHeartRate();
            heartRateCurve.setIsHr(true);
            heartRateAxis.setTimeType(true);
            heartRateCurve.setIntData(heartRates, false);
        }
    }


}
