/*
 * Stand-in written for this project: replaces the native GPS track rectifier GpsJniUtil (a JNI
 * library shipped inside the app, not served by any registry). This one is plain Java: it smooths a
 * track with a Kalman filter and a Rauch-Tung-Striebel backward pass, on a local metric plane,
 * modelling movement as a random walk of about 3 m/s against fixes good to about 10 m.
 */
package com.zphuan.zphuanproject.jni;

public final class GpsJniUtil {

    private static final double METRES_PER_DEGREE_LAT = 110540.0;
    private static final double METRES_PER_DEGREE_LON = 111320.0;
    private static final double SPEED_SPREAD = 3.0;        // m/s
    private static final double FIX_VARIANCE = 10.0 * 10.0; // m^2

    private GpsJniUtil() {
    }

    /**
     * @param points latitude, longitude and time in seconds for each point, in time order
     * @return a new array of the same layout: the smoothed latitude and longitude, the time unchanged
     */
    public static double[] staticRectifyPoints(double[] points) {
        if (points.length % 3 != 0) {
            throw new IllegalArgumentException("points must hold latitude, longitude, time triples");
        }
        int n = points.length / 3;
        double[] out = points.clone();
        if (n < 2) {
            return out;
        }
        double lat0 = points[0];
        double lon0 = points[1];
        double lonScale = METRES_PER_DEGREE_LON * Math.cos(Math.toRadians(lat0));
        double[] north = new double[n];
        double[] east = new double[n];
        double[] time = new double[n];
        for (int i = 0; i < n; i++) {
            north[i] = (points[i * 3] - lat0) * METRES_PER_DEGREE_LAT;
            east[i] = (points[i * 3 + 1] - lon0) * lonScale;
            time[i] = points[i * 3 + 2];
        }
        smooth(north, time);
        smooth(east, time);
        for (int i = 0; i < n; i++) {
            out[i * 3] = lat0 + north[i] / METRES_PER_DEGREE_LAT;
            out[i * 3 + 1] = lonScale == 0 ? points[i * 3 + 1] : lon0 + east[i] / lonScale;
        }
        return out;
    }

    /** Smooths one axis in place. */
    private static void smooth(double[] z, double[] t) {
        int n = z.length;
        double[] x = new double[n];
        double[] p = new double[n];
        double[] pPred = new double[n];
        x[0] = z[0];
        p[0] = FIX_VARIANCE;
        pPred[0] = FIX_VARIANCE;
        for (int k = 1; k < n; k++) {
            double dt = Math.max(0.0, t[k] - t[k - 1]);
            pPred[k] = p[k - 1] + SPEED_SPREAD * SPEED_SPREAD * dt * dt;
            double gain = pPred[k] / (pPred[k] + FIX_VARIANCE);
            x[k] = x[k - 1] + gain * (z[k] - x[k - 1]);
            p[k] = (1.0 - gain) * pPred[k];
        }
        for (int k = n - 2; k >= 0; k--) {
            double c = pPred[k + 1] == 0 ? 0 : p[k] / pPred[k + 1];
            x[k] = x[k] + c * (x[k + 1] - x[k]);
        }
        System.arraycopy(x, 0, z, 0, n);
    }
}
