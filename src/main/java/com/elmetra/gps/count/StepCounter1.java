/*
 * Exposes a native step-counting library to Java through static methods only; the class holds no
 * Java state, so all state lives on the native side. The static initializer runs before any of
 * these methods can be called and loads two shared libraries in a fixed order. The int constants
 * are fixed codes with no Java logic attached.
 */
package com.elmetra.gps.count;

public class StepCounter1 {
	public static final int ACTIVITY_UNKNOWN = 0;
	public static final int ACTIVITY_WALKING = 20;
	public static final int ACTIVITY_RUNNING = 50;
	public static final int TRACKING_START = 1;
	public static final int TRACKING_CONTINUE = 2;
	public static final int TRACKING_STOP = 3;
	public static final int TRACKING_PAUSE = 4;
	
	public static native boolean stepDetectorUpdate();
	public static native void motionDetectorUpdate(long timestamp, double x, double y, double z);
	public static native double smoothFilterUpdate(long timestamp, double x, double y, double z);
	public static native void stillDetectorUpdate();
	public static native boolean thresholdCalculatorUpdate();
	public static native double thresholdCalculatorRead();
	public static native boolean updateStepCounter(long timestamp, double x, double y, double z);
	public static native long readStepCounter();
	public static native void writeStepCounter(long stepCount);
	public static native int getSessionState();
	public static native int getSamplingRate();
	
  	static {
  		// Loaded before the step-counter library so the shared C++ runtime it links against is
  		// already in the process when that library loads.
  		System.loadLibrary("stlport_shared");
  		System.loadLibrary("step-counter1");
  	}
}
