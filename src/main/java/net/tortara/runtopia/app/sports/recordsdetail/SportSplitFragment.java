/*
 * Renders the split tab of a sport record detail screen: a pace-per-unit list, plus optional
 * heart-rate and device-icon sections inflated from ViewStubs. onCreate reads the hosting
 * HistoryMapDetailActivity and its historyList. onCreateView then runs initView, which binds views
 * and wires the pace-analysis link, and then setData. setData takes per-unit split times from the
 * record's stored strings, or recomputes them from the activity's GPS points. It fills the list
 * adapter and writes the adapter's min and max pace back to the activity for the map fragment.
 * refreshHeartData is public and separate: it lazily inflates the heart section and draws the
 * chart and zone bars from the activity's heartMap.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.AboutHeartRateActivity;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchHeartExt;
import net.tortara.runtopia.app.sports.analyze.PaceAnalizlActivity;
import net.tortara.runtopia.app.sports.recordsdetail.manager.SportDetailGraphHelper;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.app.sports.service.SportHeartCalcHelper;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.adapter.sports.EveryKmPaceListAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.algorithm.PaceManager;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.GpsTotalExtModel;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportEquipsModel;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.chart.HeartRateLines;
import net.tortara.runtopia.lib.view.chart.Unit;

/**
 * Most fields are public and are also reached through the host activity. Lifecycle order matters:
 * onCreate must run before onCreateView, because initView and setData dereference detailActivity.
 */
public class SportSplitFragment extends BaseSplitFragment implements View.OnClickListener {
    public TextView splitFeedback ;
    public ImageView heartWarning ;
    public TextView heartFrom ;
    public TextView heartAvg ;
    public TextView heartMax ;
    public TextView splitUnit ;
    public TextView heartFeedback ;
    public HeartRateLines heartChart ;
    public TextView intenseTime ;
    public TextView aerobicTime ;
    public TextView thresholdTime ;
    public TextView maxTime ;
    public TextView easyTime ;
    public TextView intenseTitle ;
    public TextView aerobicTitle ;
    public TextView thresholdTitle ;
    public TextView maxTitle ;
    public TextView easyTitle ;
    public ProgressBar intenseProgress ;
    public ProgressBar aerobicProgress ;
    public ProgressBar thresholdProgress ;
    public ProgressBar maxProgress ;
    public ProgressBar easyProgress ;
    public ConstraintLayout heartDistributionContainer ;
    public LinearLayout smartDeviceLayout;

    /**
     * Set in initView from the record's average pace. When the unit preference is 1 it is divided
     * by 0.62137, so 300 becomes 482 after the long cast truncates 482.8.
     */
    public long averagePace;
    public HistoryMapDetailActivity detailActivity;
    public ListView paceListView;
    public RelativeLayout noDataLayout;
    public FrameLayout splitTitleLayout;
    public EveryKmPaceListAdapter paceAdapter;
    /**
     * Split times as strings, one per displayed unit (km or mile). setData refills them, the
     * adapter shows them and the analysis screen receives them.
     */
    public String[] pacesPerUnit;//显示的
    /**
     * Per-kilometre split times, kept in km whatever the unit preference. buildPaceMarks sums them
     * to build cumulative distance marks.
     */
    public String[] pacePerM;
    public HistoryList history;
    public View headerView;
    public static final String TAG = "SportSplitFragment";
    /**
     * Inflated at most once, inside refreshHeartData. A null heartFrom shows the stub has not been
     * inflated yet.
     */
    public ViewStub heartContainer;
    /**
     * Inflated in initView only when the record has device data or equipment; otherwise
     * smartDeviceLayout stays null.
     */
    public ViewStub smartDeviceContainer;

    /**
     * Must run only once per fragment view, on the view returned by heartContainer.inflate().
     * Every heart field used by showHeartSummary, drawHeartChart and the zone bars comes from
     * here.
     */
    private void bindHeartViews(View v) {
        heartWarning = (ImageView) v.findViewById(R.id.heart_waring);
        heartFrom = (TextView) v.findViewById(R.id.heart_from);
        heartAvg = (TextView) v.findViewById(R.id.heart_avg);
        heartMax = (TextView) v.findViewById(R.id.heart_max);
        heartChart = (HeartRateLines) v.findViewById(R.id.heart_chart_view);
        heartChart.initChart();
        heartDistributionContainer = (ConstraintLayout) v.findViewById(R.id.heart_distribution_container);
        intenseProgress = (ProgressBar) v.findViewById(R.id.heart_pb_i);
        aerobicProgress = (ProgressBar) v.findViewById(R.id.heart_pb_a);
        thresholdProgress = (ProgressBar) v.findViewById(R.id.heart_pb_t);
        maxProgress = (ProgressBar) v.findViewById(R.id.heart_pb_m);
        easyProgress = (ProgressBar) v.findViewById(R.id.heart_pb_e);
        intenseTime = (TextView) v.findViewById(R.id.heart_i_time);
        aerobicTime = (TextView) v.findViewById(R.id.heart_a_time);
        thresholdTime = (TextView) v.findViewById(R.id.heart_t_time);
        maxTime = (TextView) v.findViewById(R.id.heart_m_time);
        easyTime = (TextView) v.findViewById(R.id.heart_e_time);
        intenseTitle = (TextView) v.findViewById(R.id.heart_i_title);
        aerobicTitle = (TextView) v.findViewById(R.id.heart_a_title);
        thresholdTitle = (TextView) v.findViewById(R.id.heart_t_title);
        maxTitle = (TextView) v.findViewById(R.id.heart_m_title);
        easyTitle = (TextView) v.findViewById(R.id.heart_e_title);
        heartFeedback = (TextView) v.findViewById(R.id.heart_data_feedback);
        heartWarning.setOnClickListener(this);
        heartFeedback.setOnClickListener(this);

        // The five zone titles switch between two string sets: one when the stored sports mode is
        // 2, one for any other value.
        if (AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSportsMode() == 2){
            easyTitle.setText(R.string.voice_rate_des_mode2_tem1_title);
            maxTitle.setText(R.string.voice_rate_des_mode2_item2_title);
            thresholdTitle.setText(R.string.voice_rate_des_mode2_item3_title);
            aerobicTitle.setText(R.string.voice_rate_des_mode2_item4_title);
            intenseTitle.setText(R.string.voice_rate_des_mode2_item5_title);
    }
    else {
            easyTitle.setText((R.string.voice_rate_des_mode1_tem1_title));
            maxTitle.setText((R.string.voice_rate_des_mode1_item2_title));
            thresholdTitle.setText((R.string.voice_rate_des_mode1_item3_title));
            aerobicTitle.setText((R.string.voice_rate_des_mode1_item4_title));
            intenseTitle.setText((R.string.voice_rate_des_mode1_item5_title));
        }

    }

    /**
     * Expands the ListView to the full height of its rows so that none of them scroll inside it.
     * It must run after setAdapter, because it returns early while the list has no adapter. Each
     * row is built fresh from the adapter, with a null convertView, and measured.
     */
    private void adjustListHeight(){
        ListAdapter listAdapter = paceListView.getAdapter();
        if(listAdapter == null){
            return;
        }

        int allHeight = 0;
        for(int i=0;i < listAdapter.getCount();i++){
            View view = listAdapter.getView(i,null,paceListView);
            if(view == null)continue;
            // A measure spec of 0 is UNSPECIFIED in both dimensions, so each row reports its
            // natural height.
            view.measure(0,0);
            allHeight += view.getMeasuredHeight();
        }

        allHeight +=getResources().getDimensionPixelSize(R.dimen.common_47);//ListView的头部高度
        ViewGroup.LayoutParams params = paceListView.getLayoutParams();
        // For n items, n - 1 dividers are added: five rows with a 1 px divider add 4 px.
        params.height = allHeight+(paceListView.getDividerHeight()*(listAdapter.getCount()-1));
        paceListView.setLayoutParams(params);
    }

    /**
     * Binds the split views and the list header. It also decides whether the pace-analysis link
     * shows and derives averagePace. The header is added here, before setData attaches the
     * adapter.
     */
    @Override
    public void initView(View mView, LayoutInflater inflater) {
        paceListView = (ListView) mView.findViewById(R.id.mlvPace);
        splitFeedback = (TextView) mView.findViewById(R.id.split_feedback);
        // Inflating against paceListView without attaching gives the header list-style layout
        // params; addHeaderView then inserts it.
        headerView = inflater.inflate(R.layout.fragment_history_header, paceListView,false);
        paceListView.addHeaderView(headerView);

        noDataLayout = (RelativeLayout) mView.findViewById(R.id.mSplitNoDataFRLayout);
        splitUnit = (TextView) headerView.findViewById(R.id.split_unit);
        splitTitleLayout = (FrameLayout) headerView.findViewById(R.id.mSplitTitleRLayout);
        heartContainer = (ViewStub) mView.findViewById(R.id.heart_container);
        smartDeviceContainer = (ViewStub) mView.findViewById(R.id.smart_device_container);
        Logger.error("trace","  显示运动详情页  "+history+"   "+detailActivity.heartMap);
        if(history != null){
            // Loads the equipment list before the check below, so getSportEquips reflects the
            // stored equipment.
            history.fetchSportEquips();
        }
        // The device row exists only for shoe or watch data or a non-empty equipment list. In all
        // other cases refreshDeviceIcons finds smartDeviceLayout null and does nothing.
        if (history!=null&&(history.isShoeData()||history.isWatchData()||(history.getSportEquips()!=null&&history.getSportEquips().size()>0))){
            initSmartDeviceLayout(smartDeviceContainer.inflate());
        }


        TextView tvAnlize = (TextView) headerView.findViewById(R.id.tv_anlize);
        // The analysis link stays visible only for non-indoor records whose total length is at
        // least 1000, or when there is no history. The checks below then hide it for shared
        // records and for walks. An outdoor run of 850 is hidden here.
        if(detailActivity.isNotIndoor() && (null == history || history.getTotal_length() >= 1000)) {

        }else{
            tvAnlize.setVisibility(View.GONE);
        }
        if (detailActivity.isSharedRecord ){
            tvAnlize.setVisibility(View.GONE);
        }
        if (history!= null && history.getType() == SportsDataType.valueOf(SportsDataType.Walk)){
            tvAnlize.setVisibility(View.GONE);
        }

        tvAnlize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Combines two estimates from the activity's pace segments: one from the segments
                // and split length, one tied to the user's gender and age. Without user info the
                // defaults are male and 20. Gender code 2 maps to female and every other code to
                // male.
                double pace = PaceManager.getInstance().estimatePace(detailActivity.paceSegments, detailActivity.splitLength);
                UserInfo userInfo = MyApplication.getUserInfo();
                //得到一个性别与年龄对应的配速
                String gender = "male";
                int age = 20;
                if (userInfo != null){
                    if (userInfo.getGender() == 2){
                        gender = "female";
                    }else {
                        gender = "male";
                    }
                    age = userInfo.getAge();
                }
                double genderPace = PaceManager.getInstance().estimatePaceByGender(detailActivity.paceSegments, gender, age);
                int split;
                // split is the whole number of units covered: 12345 gives 12.345 km, so 12. In
                // miles the km value passes through Constans.kmToMiles before truncation.
                float total = history.getTotal_length()/1000.0f;
                if (CommonUtil.getUnitPreference(detailActivity) == 1){//拉默认单位
                    split = (int) Constans.kmToMiles(total);
                }else{
                    split = (int) total;
                }
                PaceAnalizlActivity.start(detailActivity, pacesPerUnit, pace, genderPace, split);
            }
        });

        if (detailActivity.historyList!=null){
            averagePace = detailActivity.historyList.getAverage_pace();
        }
        // Unit preference 1 selects miles throughout this fragment.
        if(CommonUtil.getUnitPreference(detailActivity) == 1){
            averagePace = (long)(averagePace/0.62137);
        }
        splitFeedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The heart warning icon opens the heart-rate explanation. Both feedback labels open the
        // feedback screen, which is skipped when the fragment is no longer attached and getContext
        // returns null.
        switch (v.getId()) {
            case R.id.heart_waring:
                AboutHeartRateActivity.openActivity(detailActivity);
                break;
            case R.id.heart_data_feedback:
            case R.id.split_feedback:
                Context context = getContext();
                if (context!=null) {
                    PostFeedbackActivity.startActivity(context);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HistoryMapDetailActivity, or this cast throws. history is captured
        // once here, so a later reassignment of historyList is not seen.
        detailActivity = (HistoryMapDetailActivity) getActivity();
        history = detailActivity.historyList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied.
        // initView must run before setData, which uses the views it binds.
        View view = inflater.inflate(R.layout.fragment_sport_split, null);

        initView(view, inflater);

        setData();

        return view;
    }

    @Override
    public void setData() {
        // Without a record only the no-data layout shows, and pace, adapter and device icons are
        // left untouched.
        if(history == null){
            setNoDataVisible(true);
            return;
        }
        // Both arrays start empty, so the code below never sees null even when no split string is
        // stored.
        pacesPerUnit = new String[0];
        pacePerM = new String[0];
        if (!TextUtils.isEmpty(history.getPace_per_m())) {
            pacePerM = history.getPace_per_m().split(",");
        }
        if(detailActivity.gpsPoints!=null) {
            // Splits are recomputed from GPS only when points exist and the stored count differs
            // from the whole kilometres covered. For a total of 5400, 5 splits are expected, so a
            // stored "300,310,305,320" (4 entries) is replaced. An empty recomputation keeps the
            // stored values.
            if (pacePerM.length != (int) history.getTotal_length() / 1000) {
                String result = GoogleGpsManager.calcKmPaceSplits(detailActivity, detailActivity.gpsPoints);
                if (!TextUtils.isEmpty(result)) {
                    pacePerM = result.split(",");
                }
            }
        }
        splitUnit.setText(R.string.km);
        if (CommonUtil.getUnitPreference(detailActivity) == 1) {
            if (!TextUtils.isEmpty(history.getPace_per_mile())) {
                pacesPerUnit = history.getPace_per_mile().split(",");
                if(detailActivity.gpsPoints!=null) {
                    // The stored mile splits are checked against whole miles (total / 1609), and a
                    // mismatch takes the result of the same GoogleGpsManager.calcKmPaceSplits
                    // call.
                    if (pacesPerUnit.length != (int) history.getTotal_length() / 1609) {
                        String result = GoogleGpsManager.calcKmPaceSplits(detailActivity, detailActivity.gpsPoints);
                        if (!TextUtils.isEmpty(result)) {
                            pacesPerUnit = result.split(",");
                        }
                    }
                }
            } else {
                // With no stored mile string, splits come only from GPS points. Otherwise
                // pacesPerUnit stays empty and the no-data state follows.
                if(detailActivity.gpsPoints!=null) {
                    pacesPerUnit = GoogleGpsManager.calcKmPaceSplits(detailActivity, detailActivity.gpsPoints).split(",");
                }
            }
            splitUnit.setText(R.string.mile);
        }else{
            // The km branch repeats the stored-then-GPS logic used for pacePerM, this time into
            // the displayed array.
            if (!TextUtils.isEmpty(history.getPace_per_m())) {
                pacesPerUnit = history.getPace_per_m().split(",");
            }
            if(detailActivity.gpsPoints!=null) {
                if (pacesPerUnit.length != (int) history.getTotal_length() / 1000) {
                    String result = GoogleGpsManager.calcKmPaceSplits(detailActivity, detailActivity.gpsPoints);
                    if (!TextUtils.isEmpty(result)) {
                        pacesPerUnit = result.split(",");
                    }
                }
            }
            splitUnit.setText(R.string.km);
        }

        // An array holding only an empty string counts as empty too, because splitting "" yields
        // one empty element.
        if (isPaceEmpty(pacesPerUnit)) {
            setNoDataVisible(true);
        } else {
            setNoDataVisible(false);
        }
        // Marks are built from the km array even when miles are displayed.
        List<Float> splitTimes = buildPaceMarks();
        paceAdapter = new EveryKmPaceListAdapter(detailActivity, pacesPerUnit, history.getType());
        paceAdapter.setSplitTimes(splitTimes);
        // The leftover partial unit is added only when at least one full split exists.
        if (pacesPerUnit.length > 0) {
            addLeftoverPace(pacesPerUnit);
        }
        // The adapter's extremes are written back for the map fragment. When min equals max, for
        // example with one split or identical splits, both are reset to 0.
        detailActivity.recordPaceExtra = paceAdapter.maxPace;
        detailActivity.recordPace = paceAdapter.minPace;
        if(detailActivity.recordPace == detailActivity.recordPaceExtra){
            detailActivity.recordPaceExtra = 0;
            detailActivity.recordPace = 0;
        }
        paceListView.setAdapter(paceAdapter);

        /**
         * 计算最大配速和最小配速,刷新地图上的UI显示
         */
        if (detailActivity.sportMapFragment !=null){
            detailActivity.sportMapFragment.updatePaceTexts();
        }
        Logger.error("pace","最大配速:"+detailActivity.maxPaceValue+",最小配速:"+detailActivity.minPaceValue);

        // This local shadows the field and re-reads the activity so the null check guards the
        // scroll reset to the top.
        HistoryMapDetailActivity detailActivity = (HistoryMapDetailActivity) getActivity();
        if (detailActivity!=null) {
            ScrollView scrollViewPager = detailActivity.scrollViewPager;
            if (scrollViewPager != null) {
                scrollViewPager.scrollTo(0,0);
            }
        }
        // Runs after setAdapter, because the height is measured from the adapter's rows. The
        // device icons are rebuilt last.
        adjustListHeight();
        refreshDeviceIcons();
    }



    private void initSmartDeviceLayout(View inflate){
        smartDeviceLayout = (LinearLayout) inflate.findViewById(R.id.smart_device_ll);
    }

    /**
     * Each icon is 40 dp square. The first child gets no margin and every later one a 30 dp left
     * gap, so icons stay spaced whatever their order.
     */
    private void addDeviceIcon(int resId){
        int width = CommonUtil.dpToPxRounded(getContext(), 40);
        int gap= CommonUtil.dpToPxRounded(getContext(), 30);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        if (smartDeviceLayout.getChildCount()==0) {
            layoutParams.setMargins(0, 0, 0, 0);
        }else {
            layoutParams.setMargins(gap, 0 ,0 ,0);
        }
        imageView.setLayoutParams(layoutParams);
        smartDeviceLayout.addView(imageView);
    }

    /**
     * Public entry point for the heart section. It does nothing until both the record and the
     * activity's heartMap exist, and is safe to call repeatedly because the stub is inflated only
     * once.
     */
    public void refreshHeartData(){
        if (history==null) {
            return;
        }
        if (detailActivity.heartMap==null) {
            return;
        }

        String fromDevice;
        // An empty product id, or one starting with "Blast", shows a generic watch name. That name
        // is used only while a context is available; otherwise the raw product id is shown.
        if ((TextUtils.isEmpty(history.getProduct_id()) || history.getProduct_id().startsWith("Blast")) && getContext()!=null) {
            fromDevice = getContext().getString(R.string.watch_device_nam_2);
        }else{
            fromDevice = history.getProduct_id();
        }
        // A ViewStub can inflate only once, so heartFrom doubles as the "already inflated" flag.
        if (heartFrom == null) {
            bindHeartViews(heartContainer.inflate());
        }
        heartFrom.setText(getString(R.string.watch_data_from,fromDevice));

        boolean hasData = false;
        HashMap<Long, Integer> map = detailActivity.heartMap;
        if(map!=null){
            // Data counts as present only with more than two samples and at least one positive
            // value. {t1:0, t2:0, t3:120} qualifies; any two-entry map does not.
            if(map.size()>2){
                Iterator<Map.Entry<Long,Integer>> iter = map.entrySet().iterator();
                while(iter.hasNext()){
                    Map.Entry<Long,Integer> entry = iter.next();
                    int value = entry.getValue();
                    if(value>0){
                        hasData = true;
                        break;
                    }
                }
            }
        }
        int[] ranges = null;
        if (!hasData) {
            // A null list makes drawHeartChart hide the heart container.
            drawHeartChart(null,0,null);
        }else {
            // Extra heart data is looked up by user id and record start time. When found it
            // supplies five zone thresholds and the stored max and average.
            WatchHeartExt watchHeartExt = GpsTotalExtModel.getExtModel("" + MyApplication.getUserId(), history.getStart_time());
            if (watchHeartExt != null) {
                ranges = new int[]{watchHeartExt.rangeLv0,watchHeartExt.rangeLv1,watchHeartExt.rangeLv2,watchHeartExt.rangeLv3,watchHeartExt.rangeLv4};
                history.fetchHeartRates();
                int[] oldHeartRates = history.getOldHeartRate();
                if(oldHeartRates!=null) {
                    int max = 0;
                    int sum = 0;
                    int count = 0;
                    // Zeros are skipped. For [0,120,140,0,130]: sum 390, count 3, avg 130, max
                    // 140. The stored max and average are replaced only when this max is larger,
                    // so a stored max of 135 becomes 140 with avg 130.
                    for (int r:oldHeartRates) {
                        if(r!=0){
                            sum +=r;
                            count++;
                            if (r>max){
                                max = r;
                            }
                        }
                    }
                    int avg = count > 0 ? sum / count : 0;
                    if (watchHeartExt.max<max){
                        watchHeartExt.max = max;
                        watchHeartExt.avg = avg;
                    }
                }

                // The summary numbers are shown only when the extra model exists; otherwise the
                // texts keep their layout defaults.
                showHeartSummary(watchHeartExt.max, watchHeartExt.avg);
            }

            // Start and end are converted to seconds. totalTime below is their difference and the
            // denominator of every zone percentage.
            long startTime = CommonUtil.parseIsoDateToSeconds(history.getStart_time());
            long endTime = CommonUtil.parseIsoDateToSeconds(history.getEnd_time());
            SportHeartCalcHelper.Result heartData = SportHeartCalcHelper.calcHeartData(startTime,endTime,map,true);
            drawHeartChart(heartData.heartUnits,heartData.averageHeartRate,ranges);

            // Index 0 is checked for zero before any bar is set. Indices 2 to 6 feed easy, max,
            // threshold, aerobic and intense in that order. Percent is time * 100 / totalTime in
            // integer arithmetic, so 600 s of 3000 s gives 20.
            List<Integer> zoneList = SportDetailGraphHelper.calculateHeartRateZones(startTime, endTime, map, ranges);
            if (zoneList.get(0)!=0) {
                long totalTime = endTime - startTime;
                intenseProgress.setProgress((int) (zoneList.get(6) * 100 / totalTime));
                intenseTime.setText(CommonUtil.formatPaceMinSec(zoneList.get(6)));
                aerobicProgress.setProgress((int) (zoneList.get(5) * 100 / totalTime));
                aerobicTime.setText(CommonUtil.formatPaceMinSec(zoneList.get(5)));
                thresholdProgress.setProgress((int) (zoneList.get(4) * 100 / totalTime));
                thresholdTime.setText(CommonUtil.formatPaceMinSec(zoneList.get(4)));
                maxProgress.setProgress((int) (zoneList.get(3) * 100 / totalTime));
                maxTime.setText(CommonUtil.formatPaceMinSec(zoneList.get(3)));
                easyProgress.setProgress((int) (zoneList.get(2) * 100 / totalTime));
                easyTime.setText(CommonUtil.formatPaceMinSec(zoneList.get(2)));
            }
        }
    }

    /**
     * Rebuilds the icon row from scratch on every call by clearing it first, so repeated calls
     * never duplicate icons. The record's own source is chosen first, watch before shoe before
     * genie, and only one is taken.
     */
    private void refreshDeviceIcons() {
        if(history == null)return;
        if(smartDeviceLayout == null)return;
        smartDeviceLayout.setVisibility(View.GONE);
        smartDeviceLayout.removeAllViews();
        SparseIntArray iconIds = new SparseIntArray();
        boolean watchAdd = false;
        boolean shoeAdd = false;
        boolean genieAdd = false;
        if (history.isWatchData()){
            smartDeviceLayout.setVisibility(View.VISIBLE);
            iconIds.put(4,R.drawable.ic_watch_xx);
            watchAdd = true;
        }else if (history.isShoeData()){
            smartDeviceLayout.setVisibility(View.VISIBLE);
            iconIds.put(3,R.drawable.ic_shoe_xx);
            shoeAdd = true;
        }else if(history.isGenieData()){
            smartDeviceLayout.setVisibility(View.VISIBLE);
            genieAdd = true;
            iconIds.put(6,R.drawable.ic_genie_xx);
        }
        // Equipment entries then add any missing kind. The watch, shoe and genie flags keep each
        // kind to one icon: product type 170 gives the shoe and 189 the genie.
        history.fetchSportEquips();
        if (history.getSportEquips()!=null&&history.getSportEquips().size()>0) {
            smartDeviceLayout.setVisibility(View.VISIBLE);
            List<SportEquipsModel> sportEquips = history.getSportEquips();
            for (SportEquipsModel equip :sportEquips) {
                if(AccessoryUtils.belongRuntopiaWatch(equip.productType) && !watchAdd){
                    iconIds.put(4,R.drawable.ic_watch_xx);
                    watchAdd = true;
                } else if(equip.productType == 170 &&  !shoeAdd){
                    iconIds.put(3,R.drawable.ic_shoe_xx);
                    shoeAdd = true;
                }else if (equip.productType == 189 &&  !genieAdd){
                    iconIds.put(6,R.drawable.ic_genie_xx);
                    genieAdd = true;
                }
            }
        }
        // Icons are added in a fixed order (watch, genie, shoe), whatever order they were detected
        // in. The SparseIntArray keys 4, 6 and 3 only pair each kind with its drawable.
        if(iconIds.size()>0){
            if(watchAdd){
                addDeviceIcon(iconIds.get(4));
            }
            if(genieAdd){
                addDeviceIcon(iconIds.get(6));
            }
            if(shoeAdd){
                addDeviceIcon(iconIds.get(3));
            }
        }

    }

    /**
     * Needs the views from bindHeartViews, so call it only after the heart stub is inflated.
     */
    public void showHeartSummary(int max, int average) {
        heartMax.setText(""+max);
        heartAvg.setText(""+average);
    }

    /**
     * Fewer than two points hides the section, because ViewStub forwards visibility to its
     * inflated view. Without ranges, a full line with background cover is drawn. With ranges,
     * those are turned off in favour of a grey base line, a 3 dp stroke and coloured level hint
     * lines.
     */
    public void drawHeartChart(List<Unit> heartRates,float average,int[] ranges) {
        if (heartRates==null||heartRates.size()<2) {
            heartContainer.setVisibility(View.GONE);
            return;
        }
        heartContainer.setVisibility(View.VISIBLE);
        heartChart.setBaseYValue(average);
        heartChart.setMaxOfVisible(heartRates.size());
        boolean fullLine = true;
        boolean hasBackground = true;
        heartChart.setLineForm(fullLine);
        heartChart.setCoverLine(hasBackground);
        heartChart.setCoverLine(1.0f);
        if(ranges ==null) {
            heartChart.setData(heartRates);
            return;
        }
        else {
            fullLine = false;
            hasBackground = false;
        }
        heartChart.setLineForm(fullLine);
        heartChart.setCoverLine(hasBackground);
        heartChart.setDefaultOneLineColor(0xffe6e6e6);
        heartChart.setLineSize(CommonUtil.dpToPxRounded(MyApplication.getInstance(),3));
        heartChart.setHorizontalLevelHintLine(true);
        float[] rangeVal = new float[ranges.length];
        for (int i=0; i<rangeVal.length;i++) {
            // Thresholds are made relative to the average, which is the chart's base Y. Ranges
            // [100,120,140,160,180] with average 130 become [-30,-10,10,30,50], and the last one,
            // 50, is passed to setData.
            rangeVal[i] = ranges[i] - average;
        }
        // One colour per threshold. The five colours match the five ranges built in
        // refreshHeartData.
        int paceIndicatorColors[] = {0xff02cf95,0xff9adf50,0xfff4d559,0xfffa924e,0xfff55c5c,};
        heartChart.setLevelsWithHint(rangeVal,paceIndicatorColors,true);
        heartChart.setData(heartRates, (int)rangeVal[rangeVal.length-1],null);
    }

    private boolean isPaceEmpty(String[] pacesPerUnit) {
        if (pacesPerUnit == null) {
            return true;
        }
        if (pacesPerUnit.length == 0) {
            return true;
        }
        if (pacesPerUnit.length == 1 && TextUtils.isEmpty(pacesPerUnit[0])) {
            return true;
        }
        return false;
    }

    /**
     * Switches between the split title plus list and the no-data layout; exactly one of the two
     * groups is visible.
     */
    private void setNoDataVisible(boolean visible) {
        if (visible) {
            splitTitleLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            paceListView.setVisibility(View.GONE);
        } else {
            splitTitleLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            paceListView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adds the time of the final partial unit when it exceeds 0.1 of a unit. The long division
     * truncates to whole units: 5.43 km gives 54 / 10 = 5, so dis = 0.43. If the splits sum to
     * 1500 and the total time is 1650, then 150 goes to the adapter.
     */
    public void addLeftoverPace(String[] pacesPerUnit) {

        float total = history.getTotal_length() / 1000.0f;
        if (CommonUtil.getUnitPreference(detailActivity) == 1){// mile 切换到英里单位
            total = Constans.kmToMiles(total);
        }
        float dis = total - ((long)(total*10)/10);
        if(dis>0.1) { // 存在剩余配速
            float sumPace = 0;
            for (int i = 0; i < pacesPerUnit.length; i++) {
                // Empty entries are skipped, so a trailing comma does not break the sum.
                if (!TextUtils.isEmpty(pacesPerUnit[i])) {
                    sumPace+= Float.parseFloat(pacesPerUnit[i]);
                }
            }
            float leftTime = history.getTotal_time() - sumPace;
            // A non-positive remainder, where the splits already cover the total time, adds
            // nothing.
            if(leftTime>0) {
                paceAdapter.setOneKmTime(leftTime);
            }
        }

    }

    /**
     * Builds cumulative elapsed times at fixed km counts from pacePerM for the adapter. Walks mark
     * after 3, 5, 10, 20 and 50 km (indices 2, 4, 9, 19, 49). Other types mark after 5, 10, 21 and
     * 42 km (indices 4, 9, 20, 41). With 300 per km, the first run mark is 1500. Records shorter
     * than a mark add nothing for it.
     */
    private List<Float> buildPaceMarks(){
        List<Float> splitTimes = new ArrayList<>();
        float last = 0;

        if(history.getType() == SportsDataType.valueOf(SportsDataType.Walk)){// 步行
            for (int i = 0; i < pacePerM.length; i++) {
                float splitTime = Float.parseFloat(pacePerM[i]);
                last += splitTime;
                Logger.error("trace","  健走 配速表 "+last+"  "+i);
                if (i==2) {
                    splitTimes.add(last);
                } else if (i == 4) {
                    splitTimes.add(last);
                } else if (i == 9) {
                    splitTimes.add(last);
                } else if (i == 19) {
                    splitTimes.add(last);
                } else if (i == 49) {
                    splitTimes.add(last);
                }
            }
        }else{
            for (int i = 0; i < pacePerM.length; i++) {
                float splitTime = Float.parseFloat(pacePerM[i]);
                Logger.error("trace","  跑步 配速表 "+last);
                last += splitTime;
                if (i==4) {
                    splitTimes.add(last);
                }else if (i==9) {
                    splitTimes.add(last);
                }else if (i==20) {
                    splitTimes.add(last);
                }else if (i==41) {
                    splitTimes.add(last);
                }
            }
        }
        return splitTimes;
    }


}
