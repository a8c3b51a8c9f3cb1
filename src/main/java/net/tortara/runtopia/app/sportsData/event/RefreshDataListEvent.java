/*
 * Asks for the data list to refresh, either over all data or over a start-to-end range. Which
 * constructor is used decides the type.
 */
package net.tortara.runtopia.app.sportsData.event;

public class RefreshDataListEvent {

    public String startTime;

    public String endTime;

    public int type;

    /**
     * Set by the no-argument constructor, which leaves startTime and endTime null.
     */
    public final static int TYPE_ALL = 1;

    public final static int TYPE_RANGE = 2;

    /**
     * Range form. Both bounds are stored as given and type becomes TYPE_RANGE.
     */
    public RefreshDataListEvent(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = TYPE_RANGE;
    }

    public RefreshDataListEvent() {
        type = TYPE_ALL;
    }

    @Override
    public String toString() {
        return "[ RefreshDataListEvent " +
                " type=" + type +
                ",startTime=" + startTime +
                ",endTime=" + endTime +
                "  ]";
    }
}
