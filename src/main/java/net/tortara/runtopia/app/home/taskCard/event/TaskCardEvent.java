/*
 * Event carrying an int type code and a timestamp; the one-argument constructor leaves timeStamp
 * at 0.
 */
package net.tortara.runtopia.app.home.taskCard.event;

public class TaskCardEvent {
    public int eventType;
    public long timeStamp;

    public TaskCardEvent(int eventType, long timeStamp) {
        this.eventType = eventType;
        this.timeStamp = timeStamp;
    }

    public TaskCardEvent(int eventType) {
        this.eventType = eventType;
    }
}
