/*
 * Builds the extra-details page of a recorded workout from the HistorySportMoreBean held by
 * HistoryDataHolder. onCreateView first binds the views and loads the bean, wrapping it in a
 * DataManager. It then fills a summary grid, a cadence chart, a stride chart shown only when shoe
 * records exist, an elevation chart and the distance axes, in that order. Each chart pairs a curve
 * view with a CurveCoverView, whose touch callback replaces a unit label with the value under the
 * touch and restores the plain unit when the index is -1. cadenceValues is filled while the
 * cadence curve is drawn and is then read by the cadence touch callback.
 */
package net.tortara.runtopia.app.sports.recordsdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.records.holder.HistoryDataHolder;
import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.adapter.GodViewHolder;
import net.tortara.runtopia.lib.adapter.ListViewAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.view.CurveCoverView;
import net.tortara.runtopia.lib.view.MileageCurveView;
import net.tortara.runtopia.lib.view.MilepostView;

/**
 * 运动历史详情页 
 */
public class MoreDetailFragmentNew extends BaseFragment {

    /**
     * Touch overlay for the cadence chart; its callback reads cadenceValues to label the touched
     * sample.
     */
    @Bind(R.id.mstepcover) public CurveCoverView mCadenceCoverView;
    @Bind(R.id.stride_rate_curve)
    public MileageCurveView mCadenceCurve;
    @Bind(R.id.stride_rate_x)
    public MilepostView mCadenceX;

    //1.计步器的步频
    @Bind(R.id.rl2)
    public ViewGroup mRlevl;
    @Bind(R.id.gv_datas)
    public GridView gv_datas;
    @Bind(R.id.rl3) public ViewGroup mRlCadence;
    @Bind(R.id.tv_unit2)    public TextView mTvCadenceUnit;

    @Bind(R.id.tv_avg_cadence)    public TextView mTvAvgStepFre;
    @Bind(R.id.cadence_x_unit) public TextView mCadenceXUnit;

    //2.步长
    @Bind(R.id.mstridecurve)    public CurveCoverView mStrideCoverView;
    @Bind(R.id.stride_curve)
    public MileageCurveView mShoesStrideView;
    @Bind(R.id.stride_x)
    public MilepostView mShoesStrideX;
    @Bind(R.id.tv_unit3)    public TextView mTvStepLengthUnit;

    @Bind(R.id.tv_avg_stride)    public TextView mTvAvgStepLength;
    @Bind(R.id.rl4) public RelativeLayout mRlStride;
    @Bind(R.id.stride_x_unit) public TextView mStrideXUnit;

    //3.海拨
    @Bind(R.id.tv_total_elevation)    public TextView mTvTotalElevation;
    @Bind(R.id.melecover)    public CurveCoverView mEleCoverView;
    @Bind(R.id.melenew)
    public MileageCurveView mStepele;
    @Bind(R.id.tv_unit4) public TextView mTvElevation;
    @Bind(R.id.ele_x_unit) public TextView mEleXUnit;

    public static MoreDetailFragmentNew newInstance() {
        return  new MoreDetailFragmentNew();
    }

    /**
     * Created in loadSportData only when sportMoreBean is non-null, so the setup methods can rely
     * on a non-null bean meaning a non-null manager.
     */
    public DataManager dataManager;
    public HistorySportMoreBean sportMoreBean;
    /**
     * Cadence samples parsed in drawCadenceCurve; null until then, and read by the cadence touch
     * callback.
     */
    public long[] cadenceValues;

    private void loadSportData() {
        // The bean comes from a shared singleton, so it has to be set there before this view is
        // built; when it is absent, each setup method returns early.
        sportMoreBean = HistoryDataHolder.getInstance().getSportMoreBean();
        if (sportMoreBean == null) {
            return;
        }
        dataManager = new DataManager(getActivity(), sportMoreBean);
    }

    private void setupGridView() {
        if (dataManager == null) {
            return;
        }

        // The section update and the refresh both run before getBaseItems is read.
        dataManager.updateSection(0,1);
        dataManager.refreshData();
        List<DataManager.DataItem> baseItems = dataManager.getBaseItems();
        if (baseItems == null) {
            return;
        }
        ListViewAdapter<DataManager.DataItem> mListViewAdapter = new ListViewAdapter<DataManager.DataItem>(R.layout.item_sport_more_gridview, baseItems) {
            @Override
            public void onBindData(GodViewHolder viewHolder, int position, DataManager.DataItem item) {
                View v_line = viewHolder.getView(R.id.v_line);
                TextView tv_value = (TextView) viewHolder.getView(R.id.tv_value);
                TextView tv_des = (TextView) viewHolder.getView(R.id.tv_des);
                // Hides the divider on every third cell: positions 2, 5 and 8 leave remainder 2,
                // while 0, 1, 3 and 4 keep it visible.
                v_line.setVisibility(position % 3 == 2 ? View.GONE : View.VISIBLE);
                // The item's title goes into tv_value and its value into tv_des.
                tv_value.setText(item.getTitle());
                tv_des.setText(item.getValue());
            }
        };
        gv_datas.setAdapter(mListViewAdapter);
    }
    
    private void setupCadenceChart() {
        if (sportMoreBean == null) {
            return;
        }
        // dataManager is non-null here because loadSportData creates it whenever sportMoreBean is
        // set.
        mCadenceCoverView.setPointsData(sportMoreBean.drawPoints);
        mTvAvgStepFre.setText(dataManager.getCadenceText());
        mTvCadenceUnit.setText(R.string.stepfreunit);
        mCadenceCurve.setIsdrawGradient(false);
        mCadenceCurve.setCurveColor(R.color.c7dec79);
        // The three stops share one colour, with alpha falling from 0xff to 0x40 to 0x06.
        mCadenceCurve.setShader(new int[]{0xff5ff959, 0x405ff959, 0x065ff959});
        mCadenceX.setTimeType(true);
        mCadenceCoverView.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int touchIndex, float moveRatio, long endTime) {
                if (touchIndex == -1) {
                    mTvCadenceUnit.setText(R.string.stepfreunit);
                } else {
                    if (cadenceValues != null && cadenceValues.length > 0) {
                        // Maps the touch ratio onto the samples. With 200 samples, a ratio of 0.5
                        // gives index 100, while a ratio of 1.0 gives 200, which the bounds check
                        // below skips.
                        int sampleIndex = (int) (cadenceValues.length * moveRatio);
                        if (sampleIndex < cadenceValues.length && sampleIndex >= 0) {
                            mTvCadenceUnit.setText(cadenceValues[sampleIndex] + " " + getContext().getString(R.string.stepmin));
                        }
                    }
                }
            }
        });
        // Runs after the callback is installed; it fills cadenceValues and hides the section when
        // there are too few samples.
        drawCadenceCurve();
    }


    private void setupDistanceViews() {
        if (sportMoreBean == null) return;
        HistoryList mHis = sportMoreBean.historyList;
        if (mHis == null) return;
        // Divides the length by 1000 to get kilometres (5000 gives 5.0), then converts to miles
        // when the unit preference is 1.
        float mTotal = mHis.getTotal_length() / 1000.0f;
        if (CommonUtil.getUnitPreference(getContext()) == 1) {
            mTotal = Constans.kmToMiles(mTotal);
        }
        mCadenceX.setTotaldis(mTotal);
        mShoesStrideX.setTotaldis(mTotal);
        mCadenceX.setTotalTime(sportMoreBean.historyList.getTotal_time());
        mShoesStrideX.setTotalTime(sportMoreBean.historyList.getTotal_time());

        // Axis label for the elevation chart, switching km to mile under unit preference 1, as for
        // the distance above.
        String strXDis = getString(R.string.Distance) + "(" + getString(R.string.km) + ")";
        if ((CommonUtil.getUnitPreference(getContext())) == 1) {
            strXDis = getString(R.string.Distance) + "(" + getString(R.string.mile) + ")";
        }
        mEleXUnit.setText(strXDis);
    }

    private void setupElevationChart() {
        if (sportMoreBean == null) {
            return;
        }
        mStepele.setCurveColor(R.color.c44d9f0);
        mStepele.setShader(new int[]{0x1044d9f0, 0x4044d9f0, 0x0644d9f0});
        mStepele.setIsdrawshader(true);
        mStepele.setEle(true);
        mTvTotalElevation.setText(getString(R.string.elevation) + "：" +
                CommonUtil.formatFeetInches((float) sportMoreBean.total_up));
        mTvElevation.setText(SharePreUtil.getInstance(getActivity()).getAltitudeUnit());
        mEleCoverView.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int touchIndex, float moveRatio, long endTime) {
                if (touchIndex == -1) {
                    mTvElevation.setText(SharePreUtil.getInstance(getActivity()).getAltitudeUnit());
                } else {
                    // Clamps the index into [0, size-1]. For an empty list it becomes -1 and then
                    // 0, and the size check below skips it.
                    if (touchIndex >= sportMoreBean.elevations.size()) {
                        touchIndex = sportMoreBean.elevations.size() - 1;
                    }
                    if (touchIndex < 0) {
                        touchIndex = 0;
                    }
                    if (sportMoreBean.elevations.size() > touchIndex) {
                        double altitudeValue = sportMoreBean.elevations.get(touchIndex);
                        int mUnitPreference = CommonUtil.getUnitPreference(getActivity());
                        // Preference 1 converts metres to feet. The value is truncated to int
                        // before the conversion and again for display.
                        if (mUnitPreference == 1) {
                            altitudeValue = Constans.metersToFeet((int) altitudeValue);
                        }
                        mTvElevation.setText((int) altitudeValue + " " + SharePreUtil.getInstance(getActivity()).getAltitudeUnit());
                    }
                }
            }
        });
        mEleCoverView.setCurrentData(sportMoreBean.elevations);
        // The cover gets the elevations for touch lookup, and the curve gets them together with
        // mDistances.
        mStepele.setDoubleFloatData(sportMoreBean.elevations, sportMoreBean.mDistances, false);
    }


    private void setupStrideChart() {
        //1.更新VIew
        if (sportMoreBean != null && sportMoreBean.shoesRecords != null) {
            // dataManager is non-null here because sportMoreBean is non-null.
            mTvAvgStepLength.setText(dataManager.getStrideLengthText());

            //2.更新绘制曲线
            mShoesStrideView.setIsdrawGradient(false);
            mShoesStrideView.setCurveColor(R.color.ffcf7b);
            mShoesStrideView.setShader(new int[]{0xffffbf39, 0x40ffbf39, 0x06f8b059});
            mShoesStrideX.setTimeType(true);

            int preUnit =  CommonUtil.getUnitPreference(getActivity());
            // Captured as final for the callback: inches for preference 1, centimetres otherwise.
            final String unitLabel  = preUnit == 1 ?
                    getContext().getResources().getString(R.string.inch) :
                    getContext().getResources().getString(R.string.CM)  ;

            mStrideCoverView.setCallBack(new CurveCoverView.IPaceCallBack() {

                @Override
                public void selectPoint(int touchIndex, float moveRatio, long endTime) {
                    if (touchIndex == -1) {
                        mTvStepLengthUnit.setText(unitLabel);
                    } else {
                        if (sportMoreBean.shoesRecords != null && sportMoreBean.shoesRecords.size() != 0) {
                            // Maps the ratio onto the shoe records and clamps to the last one; 10
                            // records with ratio 1.0 give 10, which is clamped to 9.
                            int selIndex = (int) (sportMoreBean.shoesRecords.size() * moveRatio);
                            if (selIndex > sportMoreBean.shoesRecords.size() - 1) {
                                selIndex = sportMoreBean.shoesRecords.size() - 1;
                            }
                            float show = sportMoreBean.shoesRecords.get(selIndex).getStride();
                            String strideStr = "0";
                            // Stride is treated as metres: 0.85 shows as 85 cm, or (int)(0.85 ×
                            // 39.37) = 33 inches.
                            if (CommonUtil.getUnitPreference(getActivity()) == 0) {
                                strideStr = (int)(show * 100) + "";
                            } else {
                                strideStr = (int) (show * 39.37) + "";
                            }
                            mTvStepLengthUnit.setText(strideStr  + " " + unitLabel);
                        }
                    }
                }
            });
            // Called only inside the null check above, because showStrideCurve reads shoesRecords
            // directly.
            showStrideCurve();
        }
    }

    public void showStrideCurve() {
        // The array is used only for its length; sportMoreBean and shoesRecords must be non-null
        // here.
        long[] strideArry = new long[sportMoreBean.shoesRecords.size()];
        if (strideArry.length > 0) {
            //1.更新显示VIew
            mRlStride.setVisibility(View.VISIBLE);
            //2.更新绘制曲线
            mShoesStrideView.setRecordData(sportMoreBean.shoesRecords,false);
        }
    }

    @OnClick({R.id.heart_data_feedback})
    public void onClick(View v) {
        // The feedback button is the only view wired to this handler, and it opens the feedback
        // screen.
        if (v.getId() == R.id.heart_data_feedback){
            PostFeedbackActivity.startActivity(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params come from the container.
        View view = inflater.inflate(R.layout.fragment_sport_more_details, null);

        // Binding has to come first, because every setup step below writes to bound views.
        ButterKnife.bind(this, view);
        // Loads the data before any setup step, since each one reads sportMoreBean or dataManager.
        loadSportData();
        setupGridView();

        //1.计步器的步频
        setupCadenceChart();

        //2.步长
        boolean isSmartShoe = hasShoeRecords();
        // The stride section is hidden when there are no shoe records; showStrideCurve sets it
        // visible again only when records exist.
        if (isSmartShoe) {
            mRlStride.setVisibility(View.VISIBLE);
            setupStrideChart();
        } else {
            mRlStride.setVisibility(View.GONE);
        }

        //3.海拔
        setupElevationChart();

        //4.距离坐标
        setupDistanceViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the base class tears down the view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void drawCadenceCurve() {
        if (sportMoreBean == null) return;
        HistoryList mHis = sportMoreBean.historyList;
        if (mHis == null) return;
        cadenceValues = CommonUtil.parseLongArray(mHis.getCadences());
        // The curve needs at least two samples; with one or none, the cadence section is hidden.
        boolean showCadenceCurve = cadenceValues != null && cadenceValues.length > 1;
        mRlCadence.setVisibility(showCadenceCurve ? View.VISIBLE: View.GONE);
        if (!showCadenceCurve) {
            return;
        }
        if (mHis.getSports_type() == 1) {
            mCadenceCurve.setLongData(cadenceValues, false);
        } else {
            mCadenceCurve.setLongData(cadenceValues,false);
        }
    }

    /**
     * Returns false when shoesRecords is null or empty. It also returns false when sportMoreBean
     * is null, because the resulting exception is caught.
     */
    private boolean hasShoeRecords() {
        try {
            return sportMoreBean.shoesRecords != null && sportMoreBean.shoesRecords.size() > 0;
        } catch (Exception e) {
        }
        return false;
    }
}
