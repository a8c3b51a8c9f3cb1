/*
 * Contract for a subject that keeps observers and broadcasts a string message to them.
 */
package net.tortara.observer.observerInterface;

import net.tortara.observer.observer.EventObserver;

public interface EventSubjectInterface {
    public void registerObserver(EventObserver observer);

    public void removeObserver(EventObserver observer);

    public void notifyObserver(String message);

}
