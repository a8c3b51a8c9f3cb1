package net.tortara.runtopia.app.sports.recordsdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager;
import net.tortara.runtopia.app.sports.recordsdetail.widget.MapContainer;
import net.tortara.runtopia.app.sports.recordsdetail.widget.SportCutView;
import net.tortara.runtopia.app.sports.recordsdetail.widget.SportDataContainerView;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.map.GGMapHelper;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;

/**
 * 运动更多数据
 */

public class SportMoreDataDetailFragment extends BaseFragment {

    public View rootView;
    public HistorySportMoreBean historyBean;
    public SportCutView cutView;
    public MapHelper mapHelper;
    public SportDataContainerView baseDataView;
    public SportDataContainerView heartRateView;
    public SportDataContainerView runPoseView;
    public SportDataContainerView moreDataView;
    public TextView timeText;
    public TextView descText;
    public View titleLayout;
    public TextView cutTitleText;
    public View feedbackView;
    public View shoesIcon;
    public MapContainer mapContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's layout params from the XML; every view
        // is then looked up through rootView in initView.
        rootView = inflater.inflate(R.layout.sport_more_data_detail_fragment, null);
        // initView runs before the null checks, so the views are found and titled even without a
        // bean. It also reads historyBean, so setHistoryBean must come before onCreateView for the
        // header to be filled.
        initView();
        if (historyBean == null) {
            return rootView;
        }
        if (historyBean.historyList == null) {
            return rootView;
        }
        // Sports type 1 takes the indoor path: no map, the cut view is hidden and the whole record
        // (0 to 1) is shown.
        if (historyBean.historyList.getSports_type() == 1) {
            initIndoorData();
        } else {
            setupOutdoorMap();
            loadDataViews();

        }
        return rootView;
    }

    public DataManager dataManager;
    public long[] cadences;

    private void initIndoorData() {
        dataManager = new DataManager(getActivity(), historyBean);
        refreshData(0, 1);
        cutView.setVisibility(View.GONE);
    }

    public void loadDataViews() {
        // The post puts setData and the DataManager creation on the UI queue. Until that runnable
        // runs, dataManager is null, so drag callbacks skip section updates.
        cutView.post(new Runnable() {
            @Override
            public void run() {
                cutView.setData(cadences);
                dataManager = new DataManager(getActivity(), historyBean);
                refreshData(0, 1);
            }
        });

    }

    public void setupOutdoorMap(){
        mapHelper = new GGMapHelper();
        mapHelper.setNeedAdustPos(true);
        mapHelper.initMap(getActivity(), rootView);
        mapHelper.initMapUtil(getActivity(), historyBean.historyList);
        mapHelper.setPoints(historyBean.mGpsPoints);
        mapHelper.setMapType(MapHelper.SPORT_DETAIL_MORE_MAP);
        // The map is drawn only when there is at least one GPS point; the last index is size - 1.
        if (historyBean.mGpsPoints != null && historyBean.mGpsPoints.size() > 0) {
            mapHelper.displayMap(true,0, historyBean.mGpsPoints.size() - 1);
        }
        cutView.setCutListener(new SportCutView.CutListener() {
            @Override
            public void moveEnd(float start, float end) {
                // Releasing the cut handles triggers the full background recompute. While
                // dragging, movePosition only moves the map selection.
                refreshData(start, end);
            }

            @Override
            public void movePosition(float start, float end) {
                if (historyBean != null && historyBean.mGpsPoints != null && historyBean.mGpsPoints.size() > 0) {
                    if (dataManager != null) {
                        dataManager.updateSection(start, end);
                        mapHelper.setSelectPos(dataManager.getStartPointIndex(), dataManager.getEndPointIndex());
                    }
                }
                // The first drag swaps the header for the cut title; nothing shown here swaps it
                // back.
                if (cutTitleText.getVisibility() != View.VISIBLE) {
                    cutTitleText.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                }
            }
        });
        // This Handler is bound to the looper of the calling thread, and syncMap runs 100 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapHelper.syncMap();
            }
        }, 100);
    }



    /**
     * start and end are fractions of the total time, from 0 to 1. The progress dialog shown here
     * is dismissed in finish on the UI thread.
     */
    public void refreshData(float start, float end) {
        showProgressDialog("", false);
        updateSectionAsync(start, end, new OnRefreshListener() {
            @Override
            public void finish() {
                // mapHelper is only created on the outdoor path, so indoor records skip the map
                // update.
                if (historyBean.mGpsPoints != null && mapHelper != null && historyBean.mGpsPoints.size() > 0) {
                    mapHelper.displayMap(true,
                        dataManager.getStartPointIndex(),
                        dataManager.getEndPointIndex()
                    );
                    mapHelper.setSelectPos(dataManager.getStartPointIndex(), dataManager.getEndPointIndex());
                }
                baseDataView.setData(dataManager.getBaseItems());
                heartRateView.setData(dataManager.getHeartRateItems());
                runPoseView.setData(dataManager.getRunPoseItems());
                moreDataView.setData(dataManager.getMoreItems());
                dismissProgressDialog();
            }
        });

    }

    /**
     * The section update and the item rebuild run on a new thread. The listener is posted back
     * through rootView so views are touched only on the UI thread. It still runs when dataManager
     * is null.
     */
    public void updateSectionAsync(final float size1, final float size2, final OnRefreshListener listener) {
              new Thread(new Runnable() {
                @Override
                public void run() {
                if (dataManager != null) {
                    dataManager.updateSection(size1, size2);
                    dataManager.refreshData();
                }
                rootView.post(new Runnable() {
                    @Override
                        public void run() {
                    listener.finish();
                        }
                });
                }
            }).start();
    }



    public interface OnRefreshListener {
        void finish();
    }

    /**
     * Cadences are parsed once here; a null bean or a null historyList leaves the previous
     * cadences in place.
     */
    public void setHistoryBean(HistorySportMoreBean historyBean) {
        this.historyBean = historyBean;
        if (historyBean == null) {
            return;
        }
        if (this.historyBean.historyList == null) {
            return;
        }
        cadences = CommonUtil.parseLongArray(this.historyBean.historyList.getCadences());
    }

    public void initView() {
        cutView = rootView.findViewById(R.id.sport_cut_view);
        baseDataView = rootView.findViewById(R.id.sport_more_data_base);
        heartRateView = rootView.findViewById(R.id.sport_more_data_heart_rate);
        runPoseView = rootView.findViewById(R.id.sport_more_data_run_pose);
        moreDataView = rootView.findViewById(R.id.sport_more_data_more);
        timeText = rootView.findViewById(R.id.sport_more_data_time);
        descText = rootView.findViewById(R.id.sport_more_data_desc);
        titleLayout = rootView.findViewById(R.id.sport_more_data_title_layout);
        cutTitleText = rootView.findViewById(R.id.sport_more_data_cut_title);
        feedbackView = rootView.findViewById(R.id.sport_more_data_feed_back);
        shoesIcon = rootView.findViewById(R.id.sport_more_data_shoes_icon);
        mapContainer = rootView.findViewById(R.id.sport_more_data_map_container);
        mapContainer.getLayoutParams().height = CommonUtil.getMapHeight(getContext());
        baseDataView.setTitle(getResources().getString(R.string.no_goal));
        heartRateView.setTitle(getResources().getString(R.string.heartrate));
        runPoseView.setTitle(getResources().getString(R.string.run_pose));
        moreDataView.setTitle(getResources().getString(R.string.more));
        if (historyBean != null && historyBean.historyList != null) {
            // The ISO start time is reformatted with minuteFormat for the header.
            String time = DateUtils.formatSafe(DateUtils.parseIso(historyBean.historyList.getStart_time()), DateUtils.minuteFormat);
            timeText.setText(time);
            historyBean.historyList.getType();
            if (historyBean.historyList.getSports_type() == 1) {
                descText.setText(R.string.in_door_running);
            } else {
                mapContainer.setVisibility(View.VISIBLE);
                descText.setText(R.string.out_door_running);
            }
            feedbackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route id is read at click time from the bean current at that moment.
                    long routeId = historyBean.historyList.getRouteIdLongValue();
                    PostFeedbackActivity.startWithRouteId(getContext(), routeId);
                }
            });
            // Only source types 2 and 3 show the shoes icon.
            if (historyBean.historyList.getSource_type() == 2
                || historyBean.historyList.getSource_type() == 3) {
                shoesIcon.setVisibility(View.VISIBLE);
            } else {
                shoesIcon.setVisibility(View.GONE);
            }
        }
    }

}
