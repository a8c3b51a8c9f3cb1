/*
 * Turns several kinds of input series into CurviewDataBean points, passes them to the parent's
 * setData and redraws. In each point startTime holds the x value, which is either the sample index
 * or a value from a second series. endTime holds the y value, scaled by 100 for double inputs.
 * Each setter resets maxValue and minValue, recomputes them from the unscaled y input and stores
 * the last point's x in lastX. A null input returns before any reset, so the previous data stays
 * drawn.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;

public class MileageCurveView extends net.tortara.runtopia.lib.view.CurveView {


    public MileageCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * Starting at 0 and Integer.MAX_VALUE lets the first sample set the minimum; because the
     * maximum starts at 0, an all-negative series leaves maxValue at 0.
     */
    public float maxValue = 0;
    public float minValue = Integer.MAX_VALUE;

    public long lastX;

    /**
     * Pairs timedata[i] as y with timeArray[i] as x over the shorter of the two arrays; isStepData
     * is set even when an input is null.
     */
    public void setTimeData(long[] timedata, float[] timeArray, float scaned, boolean isdrawdash) {
        this.isStepData = true;
        if (timedata == null || timeArray == null){
            return;
        }
        int size = timedata.length;
        if(size > timeArray.length){
            size = timeArray.length;
        }
        maxValue = 0;
        minValue = Integer.MAX_VALUE;
        List<CurviewDataBean> localList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CurviewDataBean dataBean = new CurviewDataBean();
            dataBean.endTime = timedata[i];
            // a zero entry repeats the previous value
            if(i > 0 && i< timeArray.length && timeArray[i] == 0){
                // This writes into the caller's timeArray and carries values forward, so 5, 0, 0
                // becomes 5, 5, 5.
                timeArray[i] = timeArray[i - 1];
            }

            if(i<timeArray.length) {
                dataBean.startTime = (long) (timeArray[i]);
            }
            localList.add(dataBean);

            maxValue = maxValue > timedata[i] ? maxValue : timedata[i];
            maxValue = (int) maxValue;
            minValue = minValue < timedata[i] ? minValue : timedata[i];
            minValue = (int) minValue;
        }
        // Needs at least one pair: with size 0 the index is -1 and get throws
        // IndexOutOfBoundsException.
        lastX = localList.get(size-1).startTime;
        super.setData(localList);
        this.isdrawdash = isdrawdash;
        invalidate();
    }

    public void setRecordData(List<HistoryShoeRecord> historyShoeRecordList,boolean isdrawdash) {
        this.isStepData = true;
        if (historyShoeRecordList == null) {
            return;
        }
        int size = historyShoeRecordList.size();
        maxValue = 0;
        minValue = Integer.MAX_VALUE;
        List<CurviewDataBean> localList = new ArrayList<>();
        int unit = CommonUtil.getUnitPreference(getContext());
        // metres to centimetres, or to inches when the unit setting is not 0
        double toVaule = unit == 0 ? 100 : 39.37;
        // x is each record's position in the list.
        for (int i = 0; i < size; i++) {
            CurviewDataBean dataBean = new CurviewDataBean();
            double initialStride = historyShoeRecordList.get(i).getStride();
            // The int cast truncates, so a stride of 1.2 gives 120 when unit is 0 and 47
            // otherwise, since 1.2 * 39.37 = 47.244.
            int stride =(int) (initialStride * toVaule);
            dataBean.endTime = stride;
            dataBean.startTime = i;
            localList.add(dataBean);
            maxValue = maxValue<stride?stride:maxValue;
            minValue = minValue>stride?stride:minValue;
        }
        if (size > 0) {
            lastX = localList.get(size - 1).startTime;
        }
        super.setData(localList);
        this.isdrawdash = isdrawdash;
        invalidate();
    }

    /**
     * Unlike the other setters, this one leaves isStepData unchanged; y is each hrvArray value
     * times 100, and x is the matching doubleArray value times 100.
     */
    public void setDoubleFloatData(List<Double>  hrvArray, List<Float> doubleArray, boolean isdrawdash) {
        if (hrvArray == null || doubleArray == null){
            return;
        }
        int size = hrvArray.size();
        maxValue = 0;
        minValue = Integer.MAX_VALUE;
        List<CurviewDataBean> localList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CurviewDataBean dataBean = new CurviewDataBean();
            dataBean.endTime = (long) (hrvArray.get(i)*100);
            // When doubleArray is shorter, the remaining points keep the bean's default startTime.
            if(i < size && doubleArray.size() > i){
                dataBean.startTime = (long) (doubleArray.get(i).floatValue()*100);
            }
            localList.add(dataBean);
            // The bounds come from the raw value truncated to int, not from the scaled y, so 1.57
            // gives endTime 157 but raises maxValue only to 1.
            maxValue = (int) (maxValue > hrvArray.get(i) ? maxValue : hrvArray.get(i));
            minValue = (int) (minValue < hrvArray.get(i) ? minValue : hrvArray.get(i));
        }
        if (size > 0) {
            lastX = localList.get(size - 1).startTime;
        }
        super.setData(localList);
        this.isdrawdash = isdrawdash;
        invalidate();
    }

    /**
     * Plots each int against its index, so x runs from 0 to length - 1 and lastX ends at length -
     * 1.
     */
    public void setIntData(int[] rateArray, boolean isdrawdash) {
        this.isStepData = true;
        if(rateArray == null){
            return;
        }
        int size = rateArray.length;
        maxValue = 0;
        minValue = Integer.MAX_VALUE;
        List<CurviewDataBean> localList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CurviewDataBean dataBean = new CurviewDataBean();
            dataBean.endTime = rateArray[i];
            dataBean.startTime = i;
            localList.add(dataBean);
            maxValue = maxValue>rateArray[i]?maxValue:rateArray[i];
            maxValue = (int) maxValue;
            minValue = minValue<rateArray[i]?minValue:rateArray[i];
            minValue = (int) minValue;
        }
        if (size > 0) {
            lastX = localList.get(size - 1).startTime;
        }
        super.setData(localList);
        this.isdrawdash = isdrawdash;
        invalidate();
    }

    /**
     * Works like setIntData for long samples, with one point per index.
     */
    public void setLongData(long[] rateArray, boolean isdrawdash) {
        this.isStepData = true;
        if(rateArray == null){
            return;
        }
        int size = rateArray.length;
        maxValue = 0;
        minValue = Integer.MAX_VALUE;
        List<CurviewDataBean> localList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CurviewDataBean dataBean = new CurviewDataBean();
            dataBean.endTime = rateArray[i];
            dataBean.startTime = i;
            localList.add(dataBean);
            maxValue = maxValue>rateArray[i]?maxValue:rateArray[i];
            maxValue = (int) maxValue;
            minValue = minValue<rateArray[i]?minValue:rateArray[i];
            minValue = (int) minValue;
        }
        if (size > 0) {
            lastX = localList.get(size - 1).startTime;
        }
        super.setData(localList);
        this.isdrawdash = isdrawdash;
        invalidate();
    }
    /**
     * Index on x and each double times 100 on y, truncated by the long cast so 1.239 gives 123;
     * the bounds use the unscaled values as in setDoubleFloatData.
     */
    public void setDoubleData(List<Double>  rateArray, boolean isdrawdash) {
        this.isStepData = true;
        if (rateArray == null){
            return;
        }
        int size = rateArray.size();
        maxValue = 0;
        minValue = Integer.MAX_VALUE;
        List<CurviewDataBean> localList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CurviewDataBean dataBean = new CurviewDataBean();
            dataBean.endTime = (long) (rateArray.get(i)*100);
            dataBean.startTime = i;
            localList.add(dataBean);
            maxValue = (int) (maxValue>rateArray.get(i)?maxValue:rateArray.get(i));
            minValue = (int) (minValue<rateArray.get(i)?minValue:rateArray.get(i));
        }
        if (size > 0) {
            lastX = localList.get(size - 1).startTime;
        }
        super.setData(localList);
        this.isdrawdash = isdrawdash;
        invalidate();
    }


}
