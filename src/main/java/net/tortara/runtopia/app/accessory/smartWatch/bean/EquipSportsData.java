/*
 * Groups a summary with lists of GPS, step, heart-rate and per-kilometre records; the class only
 * holds them and has no logic.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import java.util.List;

public class EquipSportsData {


    public SportsDataSummaryInfo gpsSummaryInfo;
    public List<GPSGroupInfo> gpsGroupInfos;
    public List<StepGroupInfo> stepGroupInfos;
    public List<HeartRateGroupInfo> heartRateGroupInfos;
    public List<PerKilometerGroupInfo> perKilometerGroupInfos;

}
