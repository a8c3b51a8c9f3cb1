/*
 * Turns one session's history record into four lists of titled values for a chosen time section of
 * that session. The constructor picks an indoor or outdoor calculation core by sports type, and
 * four handles share that core. Callers set the section with updateSection, call refreshData so
 * that the core and then each handle recompute, and then read the lists or the stride and cadence
 * texts. The lists stay null until refreshData has run.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager;

import android.content.Context;

import java.math.BigDecimal;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle.BaseDataHandle;
import net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle.DataCalculationCore;
import net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle.DataCoreInterface;
import net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle.DataHandle;
import net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle.DataIndoorCalculationCore;
import net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle.HeartRateHandle;
import net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle.MoreDataHandle;
import net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle.RunPoseHandle;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;

public class DataManager {
    public HistorySportMoreBean historyBean;
    public Context context;
    public DataHandle baseHandle;
    public DataHandle heartRateHandle;
    public DataHandle runPoseHandle;
    public DataHandle moreDataHandle;
    /**
     * Each list is replaced on every refreshData call.
     */
    public List<DataItem> baseItems;
    public List<DataItem> heartRateItems;
    public List<DataItem> runPoseItems;
    public List<DataItem> moreItems;
    /**
     * Holds the section set by updateSection, and all four handles read their results from this
     * one core.
     */
    public DataCoreInterface calculationCore;

    /**
     * historyBean and its historyList must be non-null, because initHandles reads the sports type
     * at once.
     */
    public DataManager(Context context, HistorySportMoreBean historyBean) {
        this.historyBean = historyBean;
        this.context = context;
        initHandles();
    }

    private void initHandles() {
        // Type 1 uses the indoor core; all other types use DataCalculationCore.
        if (historyBean.historyList.getSports_type() == 1) {
            calculationCore = new DataIndoorCalculationCore(context, historyBean);
        } else {
            calculationCore = new DataCalculationCore(context, historyBean);
        }
        baseHandle = new BaseDataHandle(context, calculationCore);
        heartRateHandle = new HeartRateHandle(calculationCore);
        runPoseHandle = new RunPoseHandle(calculationCore);
        moreDataHandle = new MoreDataHandle(calculationCore);

    }

    /**
     * Converts start and end fractions of the session into absolute seconds. Each fraction is
     * rounded to two decimals half-up, multiplied by total_time, and added to the start time
     * parsed into seconds; with a fraction of 0.5 and total_time 1800, the start becomes start
     * time + 900.
     */
    public void updateSection(float size1, float size2) {
        BigDecimal bigDecimal1 = new BigDecimal(size1).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal bigDecimal2 = new BigDecimal(size2).setScale(2, BigDecimal.ROUND_HALF_UP);
        // longValue drops any fractional part of the computed time.
        long start = new Double(bigDecimal1.doubleValue() * historyBean.historyList.getTotal_time() + CommonUtil.parseIsoDateToSeconds(historyBean.historyList.getStart_time())).longValue();
        long end = new Double(bigDecimal2.doubleValue() * historyBean.historyList.getTotal_time() + CommonUtil.parseIsoDateToSeconds(historyBean.historyList.getStart_time())).longValue();
        calculationCore.setSection(start, end);

    }

    /**
     * A title, value and unit triple shown as one cell; the stride and cadence texts read only its
     * title.
     */
    public static class DataItem {
        public String value;
        public String unit;
        public String title;

        public DataItem(String title, String value, String unit) {
            this.title = title;
            this.value = value;
            this.unit = unit;
        }

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }

        public String getTitle() {
            return title;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public List<DataItem> getMoreItems() {
        return moreItems;
    }

    public List<DataItem> getRunPoseItems() {
        return runPoseItems;
    }

    /**
     * The core must refresh before the handles read it; otherwise they would build their lists
     * from the previous section.
     */
    public void refreshData() {
        calculationCore.refreshOtherData();
        baseItems = baseHandle.getData();
        heartRateItems = heartRateHandle.getData();
        runPoseItems = runPoseHandle.getData();
        moreItems = moreDataHandle.getData();
    }

    public List<DataItem> getHeartRateItems() {
        return heartRateItems;
    }
    /**
     * Falls back to 0 when there is no core, which makes the map selection start at the first
     * point.
     */
    public int getStartPointIndex(){
        if (calculationCore != null) {
            return calculationCore.getStartPointIndex();
        } else {
            return 0;
        }
    }
    public List<DataItem> getBaseItems() {
        return baseItems;
    }
    /**
     * Returns an empty string when the core has no stride item; otherwise it joins the label, a
     * full-width colon and the item's title.
     */
    public String getStrideLengthText() {
        DataItem item = calculationCore.getStrideLength();
        if (item == null) {
            return "";
        }
        return context.getString(R.string.runtopia_v320_10) + "："+ item.getTitle();
    }
    /**
     * Like getStartPointIndex, this falls back to 0 when there is no core.
     */
    public int getEndPointIndex(){
        if (calculationCore != null) {
            return calculationCore.getEndPointIndex();
        } else {
            return 0;
        }
    }
    /**
     * Built the same way as getStrideLengthText, from the core's cadence item.
     */
    public String getCadenceText() {
        DataItem item = calculationCore.getCadence();
        if (item == null) {
            return "";
        }
        return context.getString(R.string.runtopia_v320_9) + "："+ item.getTitle();
    }
}
