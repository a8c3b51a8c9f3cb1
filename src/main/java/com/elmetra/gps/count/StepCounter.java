package com.elmetra.gps.count;

/**
 * The native methods resolve only after the static block has loaded both libraries. If a library
 * is missing, the first use of this class throws UnsatisfiedLinkError.
 */
public class StepCounter {

    // StepCounter Status
    public static final int STATUS_IDLE    = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED  = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_ERROR   = 4;
    public static final int THRESHOLD_LOW = 20;
    public static final int THRESHOLD_HIGH = 50;

    // StepCounter Engine
    public static native void writeStepCounter(long steps);
    public static native long readStepCounter(); // Query number of steps detected by step detector
    public static native int  getSamplingRate(); // Query sampling rate
    public static native int  getSessionState(); // Query session state
    public static native double smoothFilterUpdate(long timestamp, double ax, double ay, double az); // Update smooth filter and retrieve acceleration vector magnitude
    public static native void motionDetectorUpdate(long timestamp, double ax, double ay, double az); // Update motion detector
    public static native void stillDetectorUpdate(); // Query still detector update
    public static native boolean thresholdCalculatorUpdate(); // Update threshold calculator
    public static native double thresholdCalculatorRead();    // Query threshold calculator result
    public static native boolean stepDetectorUpdate(); // Update step detector
    public static native boolean updateStepCounter(long timestamp, double ax, double ay, double az); // Update pedometer app with latest accelerometer data

    static {
        // the C++ runtime is loaded before the step counter library
        System.loadLibrary("c++_shared");
        System.loadLibrary("step-counter");
    }
}
