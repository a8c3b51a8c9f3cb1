/*
 * Event object carrying an int status; FINISH_EVENT_TYPE holds the constant 1.
 */
package net.tortara.runtopia.app.home.taskCard.event;

public class FinishActivityEvent {

    public static final int FINISH_EVENT_TYPE = 1;
    public int status;

    public FinishActivityEvent(int status) {
        this.status = status;
    }
}
