/*
 * Turns mileage or step samples into CurviewDataBean points that the CurveView base class draws as
 * a single line. Each setter builds a fresh point list, tracks the largest and smallest sample and
 * the last x value, passes the list to setData, stores the dash flag and calls invalidate. The
 * step setters take long counts and set isStepData. The curve setters scale double values by 100
 * into longs. The indexed variants use each sample's position as its x value.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条线的曲线自定义
 */

public class MileageCurveView extends CurveView {

	private long lastX = 0;

	public MileageCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reset by every setter. minValue starts at Integer.MAX_VALUE so the first sample always
	 * replaces it.
	 */
	private float maxValue = 0;
	private float minValue = Integer.MAX_VALUE;

	/**
	 * Pairs recordLong[i] with dateTime[i] up to the shorter array's length, ignoring extra
	 * entries in the longer one. A zero time after the first is replaced in place by the one
	 * before it, which also changes the caller's array: {5, 0, 0, 8} becomes {5, 5, 5, 8}. At
	 * least one pair is needed, because the last bean is read after the loop.
	 */
	public void setStepData(long[] recordLong, float[] dateTime, float SumDistanceKm, boolean isdrawdash) {
		isStepData = true;
		if (recordLong != null && dateTime != null) {
			int length = recordLong.length;
			length = length > dateTime.length ? dateTime.length : length;
			maxValue = 0;
			minValue = Integer.MAX_VALUE;
			List<CurviewDataBean> company = new ArrayList<CurviewDataBean>();
			for (int i = 0; i < length; i++) {
				CurviewDataBean bean = new CurviewDataBean();
				bean.yValue = (long) recordLong[i];
				if (i > 0 && i < dateTime.length) {
					if (dateTime[i] == 0) {
						dateTime[i] = dateTime[i - 1];
					}
				}
				if (i < dateTime.length) {
					// The cast drops any fraction, so a time of 12.9 becomes 12.
					bean.xValue = (long) (dateTime[i]);
				}
				company.add(bean);
				maxValue = (int) (maxValue > recordLong[i] ? maxValue : recordLong[i]);
				minValue = (int) (minValue < recordLong[i] ? minValue : recordLong[i]);
			}
			lastX = company.get(length - 1).xValue;
			super.setData(company);
			this.isdrawdash = isdrawdash;
			invalidate();
		}
	}

	/**
	 * Scales y and x by 100 and then truncates, so a value of 1.234 gives y 123 and an x of 0.5
	 * gives 50. When xdata is shorter than data, the extra points keep the xValue CurviewDataBean
	 * starts with. An empty list still reaches setData, but lastX keeps its old value. Unlike the
	 * step setters, this leaves isStepData as it was.
	 */
	public void setCurveData(List<Double> data, List<Float> xdata, boolean isdrawdash) {
		if (data != null && xdata != null) {
			int length = data.size();
			maxValue = 0;
			minValue = Integer.MAX_VALUE;
			List<CurviewDataBean> company = new ArrayList<CurviewDataBean>();
			for (int i = 0; i < length; i++) {
				CurviewDataBean bean = new CurviewDataBean();
				bean.yValue = (long) (data.get(i) * 100);
				if (i < xdata.size()) {
					bean.xValue = (long) (xdata.get(i) * 100);
				}
				company.add(bean);
				// Max and min use the unscaled values truncated to int, so 1.9 counts as 1.
				maxValue = (int) (maxValue > data.get(i) ? maxValue : data.get(i));
				minValue = (int) (minValue < data.get(i) ? minValue : data.get(i));
			}
			if (length > 0) {
				lastX = company.get(length - 1).xValue;
			}
			super.setData(company);
			this.isdrawdash = isdrawdash;
			invalidate();
		}
	}

	/**
	 * The x value is the index 0..n-1. recordLong must hold at least one value, because the last
	 * bean is read after the loop.
	 */
	public void setIndexedStepData(long[] recordLong, boolean isdrawdash) {
		isStepData = true;
		if (recordLong != null) {
			int length = recordLong.length;
			maxValue = 0;
			minValue = Integer.MAX_VALUE;
			List<CurviewDataBean> company = new ArrayList<CurviewDataBean>();
			for (int i = 0; i < length; i++) {
				CurviewDataBean bean = new CurviewDataBean();
				bean.yValue = (long) recordLong[i];
				bean.xValue = i;
				company.add(bean);
				maxValue = (int) (maxValue > recordLong[i] ? maxValue : recordLong[i]);
				minValue = (int) (minValue < recordLong[i] ? minValue : recordLong[i]);
			}
			lastX = company.get(length - 1).xValue;
			super.setData(company);
			this.isdrawdash = isdrawdash;
			invalidate();
		}
	}

	/**
	 * Scales y by 100 as setCurveData does, but uses the index as x, so no x list is needed.
	 */
	public void setIndexedCurveData(List<Double> data, boolean isdrawdash) {
		if (data != null) {
			int length = data.size();
			maxValue = 0;
			minValue = Integer.MAX_VALUE;
			List<CurviewDataBean> company = new ArrayList<CurviewDataBean>();
			for (int i = 0; i < length; i++) {
				CurviewDataBean bean = new CurviewDataBean();
				bean.yValue = (long) (data.get(i) * 100);
				bean.xValue = i;
				company.add(bean);
				maxValue = (int) (maxValue > data.get(i) ? maxValue : data.get(i));
				minValue = (int) (minValue < data.get(i) ? minValue : data.get(i));
			}
			if (length > 0) {
				lastX = company.get(length - 1).xValue;
			}
			super.setData(company);
			this.isdrawdash = isdrawdash;
			invalidate();
		}
	}

}
