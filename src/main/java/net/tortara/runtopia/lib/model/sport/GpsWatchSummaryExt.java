/*
 * Carries the watch hardware version and AGPS update time into GpsTotalExtModel.
 */
package net.tortara.runtopia.lib.model.sport;

public class GpsWatchSummaryExt {
    public int hardVersion;
    public long updateAGPSTime;
}
