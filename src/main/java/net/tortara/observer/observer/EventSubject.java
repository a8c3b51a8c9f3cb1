/*
 * Process-wide subject that keeps an ordered, duplicate-free list of observers and fans a message
 * out to each one. Registration, removal and copying are all synchronized on the list itself.
 * notifyObserver then calls the observers outside that lock, so an observer may register or
 * unregister while being notified.
 */
package net.tortara.observer.observer;

import java.util.ArrayList;
import java.util.List;

import net.tortara.observer.observerInterface.EventSubjectInterface;

public class EventSubject implements EventSubjectInterface {

    private static volatile EventSubject instance;
    private List<EventObserver> observers;

    private EventSubject() {
        observers = new ArrayList<>();
    }

    /**
     * Lazily creates the single instance. Callers must use this because the constructor is
     * private.
     */
    public static synchronized EventSubject getInstance() {
        if (instance == null) {
            instance = new EventSubject();
        }
        return instance;
    }

    @Override
    public void registerObserver(EventObserver observer) {
        synchronized (observers) {
            // Null observers and ones already in the list are ignored, so registering twice still
            // delivers each message once.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(EventObserver observer) {
        synchronized (observers) {
            if (observers.indexOf(observer) >= 0) {
                observers.remove(observer);
            }
        }
    }

    @Override
    public void notifyObserver(String message) {
        // A null message or an empty list does nothing.
        if (observers != null && observers.size() > 0 && message != null) {
            List<EventObserver> snapshot;
            synchronized (observers) {
                // Copying under the lock and iterating the copy avoids a
                // ConcurrentModificationException if the list changes during delivery.
                snapshot = new ArrayList<>(observers);
            }
            for (EventObserver observer : snapshot) {
                observer.dispatchChange(message);
            }
        }
    }
}
