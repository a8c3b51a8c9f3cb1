/*
 * Contract for an object that receives string messages from a subject.
 */
package net.tortara.observer.observerInterface;

public interface EventObserverInterface {
    public void dispatchChange(String message);
}
