/*
 * Event carrying one of three sports states, set in the constructor and readable through getStatus
 * or the public field.
 */
package net.tortara.runtopia.app.home.event;

public class SportActionEvent {


    public enum SportsStatus {
        SPORTING, PAUSE, COMPLETE
    }

    public SportsStatus status;
    public SportActionEvent(SportsStatus status) {
        this.status = status;
    }

    public SportsStatus getStatus() {
        return status;
    }
}
