/*
 * Posts start, pause and stop commands on the default EventBus as SportControlEvent objects
 * carrying codes 1, 2 and 3, for subscribers to act on.
 */
package net.tortara.runtopia.app.sports.service;

import net.tortara.runtopia.lib.sport.SportControlEvent;

import org.greenrobot.eventbus.EventBus;

public class SportControlManager {

    public static void postStartEvent(){
        EventBus.getDefault().post(new SportControlEvent(1));
    }

    public static void postPauseEvent(){
        EventBus.getDefault().post(new SportControlEvent(2));
    }

    public static void postStopEvent(){
        EventBus.getDefault().post(new SportControlEvent(3));
    }
}
