/*
 * Holds one chart sample; CurveView expects the list ordered by xValue.
 */
package net.tortara.view;

/**
 * @Description: 概要：曲线图的数据(Y值为速度的时候单位为1/100 m/s,海拔的时候单位为1/100米)
 */
public  class CurviewDataBean {
	public long xValue;
	public long yValue;
}
