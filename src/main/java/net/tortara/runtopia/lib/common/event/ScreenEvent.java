/*
 * Stores the int state passed in; SCREEN_ON (1) and SCREEN_OFF (2) are its named values, but any
 * int is accepted.
 */
package net.tortara.runtopia.lib.common.event;

public class ScreenEvent{

    public int state;

    public static final int SCREEN_ON = 1;
    public static final int SCREEN_OFF = 2;


    public ScreenEvent(int state) {
        this.state = state;
    }


}
