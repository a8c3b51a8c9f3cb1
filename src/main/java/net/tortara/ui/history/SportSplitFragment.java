/*
 * Shows the splits tab: a list of per-km or per-mile pace segments for one history record, or a
 * no-data text. onCreate captures the host activity and its record. onCreateView logs the tab
 * event, inflates the view and runs setupViews, which builds the list header with its unit label
 * and analysis button, then loadSplits. loadSplits picks split strings from the record or from the
 * activity's GPS data, sums cumulative times at the 5, 10, 21 and 42 km marks, and feeds the
 * adapter. It then copies the adapter's slowest and fastest pace to the activity and asks
 * SportMapFragment to refresh its labels.
 */
package net.tortara.ui.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.sports.EveryKmPaceListAdapterNew;
import net.tortara.manager.GoogleGpsManager;
import net.tortara.modle.HistoryList;
import net.tortara.modle.UserInfo;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.algorithm.PaceManager;

/**
 * 分段fragment
 */
public class SportSplitFragment extends Fragment {

    /**
     * 标题显示布局
     */
    private FrameLayout titleLayout;
    /**
     * 内容显示布局
     */
    private LinearLayout contentLayout;
    /**
     * 分段列表页
     */
    private ListView paceListView;
    /**
     * 无分段数据布局
     */
    private TextView noDataView;
    /**
     * 列表头部视图
     */
    private View headerView;
    /**
     * 列表脚布视图
     */
    private View footerView;
    private EveryKmPaceListAdapterNew paceAdapter;
    private HistoryList historyList;
    private HistoryMapDetailActivityNew activity;
    private TextView unitView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HistoryMapDetailActivityNew) getActivity();
        // The record is captured once here, so a record replaced on the activity later is not seen
        // by this fragment.
        historyList = activity.historyList;
    }
    /**
     * Average pace from the record, converted to seconds per mile in imperial mode by setupViews;
     * 0 when there is no record.
     */
    private long avgPace;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (historyList != null ) {
            // Sports type 1 logs the indoor event; every other value logs the outdoor one.
            if (historyList.getSports_type() == 1) {
                FlurryTypes.logEvent("History_detail_Splits Tab&nbsp;室内跑");
            } else {
                FlurryTypes.logEvent("History_detail_Splits Tab&nbsp;室外跑");
            }
        }
        View view = inflater.inflate(R.layout.fragment_sport_split, null);
        setupViews(view, inflater);
        loadSplits();
        return view;
    }

    private void setupViews(View view, LayoutInflater inflater) {
        paceListView = (ListView) view.findViewById(R.id.mlvPace);
        // Inflating against the ListView with attachToRoot false gives the header the list's
        // layout params without adding it. It is then added as a header, and on older APIs that
        // must happen before setAdapter.
        headerView = inflater.inflate(R.layout.fragment_history_header, paceListView, false);
        paceListView.addHeaderView(headerView);
        contentLayout = (LinearLayout) view.findViewById(R.id.mSplitContentLLayout);
        noDataView = (TextView) view.findViewById(R.id.mSplitNoDataTv);
        unitView = (TextView) headerView.findViewById(R.id.split_unit);
        titleLayout = (FrameLayout) headerView.findViewById(R.id.mSplitTitleRLayout);
        TextView analizView =(TextView) headerView.findViewById(R.id.tv_anlize);

        // The analysis button shows only when the activity enables analysis and the run is at
        // least 1000 long. With a null record and analysis enabled, it stays visible.
        if(activity.isPaceAnalysisEnabled()){
            if(historyList != null && historyList.getTotal_length()<1000){
                analizView.setVisibility(View.GONE);
            }
        }else{
            analizView.setVisibility(View.GONE);
        }
        analizView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double vot = PaceManager.getInstance().getVot(activity.runDistance,activity.runTime);
                // Defaults to male and age 20 without user info; gender values other than 1 and 2
                // keep male.
                String gender = "male";

                int age = 20;
                UserInfo userInfo = MyApplication.getUserInfo();
                if(userInfo != null){
                    age = userInfo.getAge();
                    if (userInfo.getGender() == 2) {
                        gender = "female";
                    } else if (userInfo.getGender() == 1) {
                        gender = "male";
                    }
                }
                double age_str = PaceManager.getInstance().getAgeVot(activity.runDistance,gender,age);
                // The distance is passed truncated to int below, so 5.8 km becomes 5.
                float totalDistance = historyList.getTotal_length() / 1000;
                if (CommonUtil.getUnitType(activity) == 1) {//判断当前是英制还是公制
                    totalDistance = (float) Constans.kmToMile(totalDistance);
                }
               // paceSplits is filled by loadSplits, which onCreateView runs right after
               // setupViews.
               PaceAnalizlActivity.start(activity,paceSplits,vot,age_str,(int)totalDistance);
            }
        });
        avgPace = historyList != null ? historyList.getAverage_pace() : 0;
        if (CommonUtil.getUnitType(activity) == 1) {//判断当前是英制还是公制
            // Seconds per km divided by 0.62137 miles per km gives seconds per mile: 360 becomes
            // 579.
            avgPace = (long) (avgPace / 0.62137);
        }
    }
    /**
     * Splits shown in the list, per km or per mile depending on the unit setting.
     */
    String [] paceSplits;
    /**
     * Per-km splits, always used for the cumulative times at the marathon marks.
     */
    String[]kmSplits;
    public void loadSplits() {
        if (historyList == null) {
            showEmpty(true);
        } else {
            // Reset to empty arrays so the length checks below never see null and a reload does
            // not keep old splits.
            paceSplits = new String[]{};
            kmSplits = new String[]{};
            if (!TextUtils.isEmpty(historyList.getPace_per_m())) {
                kmSplits = historyList.getPace_per_m().split(",");
            }

            // The record's km splits are replaced by GPS-derived ones when their count differs
            // from the whole km in the total length. For example, 5230 expects 5 splits, so a
            // record with 4 uses the GPS string. An empty GPS result keeps the record's splits.
            if (activity.gpsRecord != null && kmSplits.length != (int) (historyList
                    .getTotal_length()) / 1000) {//分段数与距离不符时改用Gps数据
                String tempStr = GoogleGpsManager.getPaceSplits(activity,activity.gpsRecord);
                if(!TextUtils.isEmpty(tempStr)){
                    kmSplits = tempStr.split(",");
                }
            }

            // 累计第5、10、21、42公里处的用时

            List<Float> pace_km_data_dic = new ArrayList<Float>();

            // Running sum of split values; indices 4, 9, 20 and 41 are the 5th, 10th, 21st and
            // 42nd splits. With splits of 300 each it records 1500 and then 3000. Fewer than 5
            // splits, or none, record nothing.
            float temp_total_distance = 0;
            for(int i = 0 ; i<kmSplits.length; i++){
                temp_total_distance = temp_total_distance + Float.parseFloat(kmSplits[i]);
                if(i==4){
                    pace_km_data_dic.add(temp_total_distance);
                }
                else if(i==9){
                    pace_km_data_dic.add(temp_total_distance);
                }
                else if (i==20){
                    pace_km_data_dic.add(temp_total_distance);
                }
                else if(i==41){
                    pace_km_data_dic.add(temp_total_distance);
                }

            }

            // Default unit label, overwritten by the branch below.
            unitView.setText(R.string.km);

            if (CommonUtil.getUnitType(activity) == 1) {
                if (!TextUtils.isEmpty(historyList.getPace_per_mile())) {
                    paceSplits = historyList.getPace_per_mile().split(",");
                    // Integer division by 1609 metres per mile gives the expected mile split
                    // count: 5230 expects 3.
                    if (activity.gpsRecord != null && paceSplits.length != (int) (historyList
                            .getTotal_length()) / 1609) {//分段数与距离不符时改用Gps数据
                        String tempStr = GoogleGpsManager.getPaceSplits(activity,activity.gpsRecord);
                        if(!TextUtils.isEmpty(tempStr)){
                            paceSplits = tempStr.split(",");
                        }
                    }
                } else {//没有分段数据时改用Gps数据
                    if (activity.gpsRecord != null) {
                       // Without mile data the GPS string is used as is. An empty string splits to
                       // one empty element, which isEmptySplits treats as no data.
                       paceSplits = GoogleGpsManager.getPaceSplits(activity,activity.gpsRecord).split(",");
                    }
                }
                unitView.setText(R.string.mile);
            } else {
                if ( !TextUtils.isEmpty(historyList.getPace_per_m())) {
                    paceSplits = historyList.getPace_per_m().split(",");
                }
                // In metric mode paceSplits uses the same source and the same GPS count check as
                // kmSplits.
                if (activity.gpsRecord != null && paceSplits.length != (int) (historyList
                        .getTotal_length()) / 1000) {//分段数与距离不符时改用Gps数据
                    String tempStr = GoogleGpsManager.getPaceSplits(activity,activity.gpsRecord);
                    if(!TextUtils.isEmpty(tempStr)){
                        paceSplits = tempStr.split(",");
                    }
                }
                unitView.setText(R.string.km);
            }
            // The adapter below is still created when there is no data; only the visible views
            // change.
            if (isEmptySplits(paceSplits))
                showEmpty(true);
            else
                showEmpty(false);
            paceAdapter = new EveryKmPaceListAdapterNew(activity, paceSplits, historyList.getHighest_speed_perkm());
            paceAdapter.setSplitValues(pace_km_data_dic);
            // The adapter works out the extremes from paceSplits and highest_speed_perkm. Equal
            // extremes are zeroed so SportMapFragment's labels drop their numbers.
            activity.slowestPace = paceAdapter.slowestPace;
            activity.fastestPace = paceAdapter.fastestPace;
            if (activity.fastestPace == activity.slowestPace) {
                activity.slowestPace = 0;
                activity.fastestPace = 0;
            }
            paceListView.setAdapter(paceAdapter);
            footerView = new View(activity);
            paceListView.addFooterView(footerView);

            // Recomputed extremes only reach the route tab through this call.
            if (activity.sportMapFragment != null)
                activity.sportMapFragment.refreshPaces();
            Logger.d("huan", "最大配速:" + activity.maxPace + ",最小配速:" + activity.minPace);

            HistoryMapDetailActivityNew historyActivity = (HistoryMapDetailActivityNew) getActivity();
            // Scrolls the activity's scroll view back to the top after the list has been filled.
            if (historyActivity != null && historyActivity.scrollView != null) {
                historyActivity.scrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Counts null, zero length, or a single empty element (what "".split(",") returns) as empty.
     * ["300"] is not empty; [""] is.
     */
    private boolean isEmptySplits(String[] temp) {
        boolean flag = false;
        if (temp == null || temp.length == 0)
            flag = true;
            //表明没有分段为空数据
        else if (temp.length == 1 && TextUtils.isEmpty(temp[0]))
            flag = true;
        return flag;
    }

    private void showEmpty(boolean delete) {
        // true hides the title and the list and shows the no-data text; false does the reverse.
        if (delete) {
            titleLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            paceListView.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            paceListView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Pace band boundaries in seconds. The km bands step by 60 from 240, which is 4 minutes. The
     * mile bands step by 90 from 390, which is 6'30". Each has seven entries, matching the seven
     * labels in each label array.
     */
    private static final long[] KM_PACE_LIMITS = {240, 300, 360, 420, 480, 540, 600};//配速等级标准 单位秒
    private static final long[] MILE_PACE_LIMITS = {390, 480, 570, 660, 750, 840, 930};
    /**
     * A public static array, so one set of counts is shared by every instance and by any other
     * class.
     */
    public static final int[] paceCounts = new int[]{0,0,0,0,0,0,0};

    /**
     * These equal the first km limit and the first mile limit respectively.
     */
    private static final int LOW_PACE_LIMIT = 240;
    private static final int HIGH_PACE_LIMIT = 390;
    private static final String[] KM_PACE_LABELS = {"<4'", "4'-5'", "5'-6'", "6'-7'", "7'-8'", "8'-9'", ">9'"};
    private static final String[] MILE_PACE_LABELS = {"<6'30\"", "6'30\"-8\"", "8'-9'30\"", "9'30\"-11'", "11'-12'30\"", "12'30\"-14'", ">14'"};

}
