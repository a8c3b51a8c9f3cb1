package net.tortara.runtopia.app.accessory.smartWatch.event;

/**
 * Posted when the user's heart-rate profile was set: mode 1 from the profile screen, 2 from
 * athlete mode.
 */
public class UserInfoEvent {
    private int mode;

    public UserInfoEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
