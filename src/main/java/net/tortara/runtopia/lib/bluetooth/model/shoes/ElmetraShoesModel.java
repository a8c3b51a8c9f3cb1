package net.tortara.runtopia.lib.bluetooth.model.shoes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One run as the shoe or the foot pod reports it: totals, gait averages, per-km paces and the
 * per-minute records.
 */
public class ElmetraShoesModel implements Serializable {

    public long startDateTime;
    public long endDateTIme;

    public float total_dis;
    public float total_cal;
    public int totalStep;

    public int sprintCounts;//疾跑次数
    public long avgTouchTime;//触地时间
    public long avgTouchLandTime;
    public long avgHoldTime;//触空时间
    public long flyTime;//腾空时间

    // share of this record inside a merged run, out of 100
    public int totalPercent;

    public List<Long> paces;
    public List<ElmetraShoesMinuteModel> minutesModels;

    /**
     * Appends one minute record, creating the list on first use.
     */
    public void add(ElmetraShoesMinuteModel minute) {
        if (minutesModels == null) {
            minutesModels = new ArrayList<>();
        }
        minutesModels.add(minute);
    }

    @Override
    public String toString() {
        return "ElmetraShoesModel{startDateTime=" + startDateTime + ", endDateTIme=" + endDateTIme + ", total_dis=" + total_dis
                + ", total_cal=" + total_cal + ", totalStep=" + totalStep + ", sprintCounts=" + sprintCounts
                + ", avgTouchTime=" + avgTouchTime + ", avgHoldTime=" + avgHoldTime + ", flyTime=" + flyTime
                + ", paces=" + paces + ", minutes=" + (minutesModels == null ? 0 : minutesModels.size()) + "}";
    }
}
