/*
 * Entry point for posting events. An event is forwarded to every registered observer only if
 * EventType lists it, and any other string is dropped without notice.
 */
package net.tortara.observer.util;

import net.tortara.observer.observer.EventSubject;

public class Notify {
    private static volatile Notify instance;

    private Notify() {

    }

    public static Notify getInstance() {
        if (instance == null)
            instance = new Notify();
        return instance;
    }

    public void postEvent(String event) {
        EventSubject eventSubject = EventSubject.getInstance();
        if (EventType.getInstance().isValidEvent(event))
            eventSubject.notifyObserver(event);
    }
}
