package net.tortara.runtopia.lib.sport;

/**
 * Asks the running screen to change the sport state: 1 resume, 2 pause, 3 stop.
 */
public class SportControlEvent {
    public int action;

    public SportControlEvent(int action) {
        this.action = action;
    }
}
