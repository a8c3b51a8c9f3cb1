/*
 * Contract for a pedometer engine. Callers push user body data, accelerometer or step-detector
 * readings, the current mode and saved day totals into it. They read back the current and
 * day-total steps, calories and distance, plus the user's stored height, weight and stride
 * lengths. Steps come back as int and calorie and distance as float, although the day-total
 * setters take int.
 */
package net.tortara.runtopia.lib.sport.pedometer.icount;

public interface IElmetraSportPedometer {
	public int InitPedometer();
	public void setUserInfo(float h, float w, int MM, int MR, int MW);
	public void CalorieCounter();
	public void CalorieCounter(int x, int y, int z);
	public void setCurSensorAccelerometer(int x, int y, int z, boolean isNewSensor);
	public void setCurSensorDetector(int p);
	public void setCurDayTotalSteps(int s);
	public void setCurDayTotalCalorie(int c);
	public void setCurDayTotalDistance(int d);
	public void setCurrentMode(int mode);
	public int getCurSteps();
	public float getCurCalorie();
	public float getCurDistance();
	public int getCurDayTotalSteps();
	public float getCurDayTotalCalorie();
	public float getCurDayTotalDistance();
	
	public float getUserHeight();
	public float getUserWeight();
	public float getUserStepLength();
	public float getUserWalkLength();
	public float getUserRunLength();
}
