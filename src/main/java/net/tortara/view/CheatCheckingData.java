/*
 * Plain data record holding a type, a timestamp, start and end times, and text content.
 */
package net.tortara.view;

public class CheatCheckingData {

    public int type;
    public long timestamp;
    public long startTime;
    public long endTime;
    public String content;

}
