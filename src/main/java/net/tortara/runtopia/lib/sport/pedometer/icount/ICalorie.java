/*
 * Declares stride defaults in centimetres and three calorie hooks, the last of which takes one
 * second of acceleration samples.
 */
package net.tortara.runtopia.lib.sport.pedometer.icount;

public interface ICalorie {
	public final static int WALK_STEP_LENGTH=37;//走步默认步幅为0.37m，单位cm
	public final static int RUN_STEP_LENGTH=45;//跑步默认步幅为0.45m，单位cm
	
	public void Adjust_Length();//根据运动速度调整运动模式及跑步、走步步幅
	public void Init_7455L();//根据卡鲁里理论的参数计算相关参数a、g等
	public void Calorie_Counter(int[] oneSecAccData);//根据一秒钟前后两个峰谷采样点的加速度数据及身体姿态角度计算出新的身体姿态及运动速度
}
