/*
 * LitePal row holding a start time string, two float percentages and a long time stamp, with no
 * accessors.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HistoryGenieRecord extends DataSupport implements Serializable {
    public String start_time;
    public float frontSolePercent;
    public float horizontalPercent;
    public long time_stamp;
}
