package net.tortara.runtopia.app.sports.event;

/**
 * Posted when locally stored sport data changes: 1 and 4 after history sync pages are stored
 * (4 ends a typed sync), 2 when a run's downloaded base data is imported, 3 when a genie run's is.
 */
public class SportBaseDataEvent {
    public int type;
    public String startTime;
    public int gpsType;

    public SportBaseDataEvent(int type) {
        this.type = type;
    }

    public SportBaseDataEvent(int type, String startTime) {
        this.type = type;
        this.startTime = startTime;
    }

    public SportBaseDataEvent(int type, int gpsType) {
        this.type = type;
        this.gpsType = gpsType;
    }
}
