package net.tortara.runtopia.app.placepicker.model;

/**
 * A queued place request and its state: 0 submitted, 1 a further page is available, 2 dropped,
 * 3 no more pages.
 */
public class SimpleRequestWork<T> {
    public T request;
    public int state;
}
