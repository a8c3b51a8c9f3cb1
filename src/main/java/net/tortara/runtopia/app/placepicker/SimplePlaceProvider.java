/*
 * Keeps a list of SimpleRequestWork items with integer states. enQueue adds a work and sets state
 * 0, and dropPreRequests sets every queued work to state 2.
 */
package net.tortara.runtopia.app.placepicker;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.placepicker.model.SimpleRequestWork;

public abstract class SimplePlaceProvider<T> implements IPlaceProvider {
    public List<SimpleRequestWork<T>> mRequestQueue = new ArrayList<>();

    public void dropPreRequests() {
        // mark every queued request as dropped
        for (SimpleRequestWork<T> work : mRequestQueue) {
            work.state = 2;
        }
    }

    /**
     * A work already in the list, compared by equals, keeps its current state. Its request is
     * returned either way.
     */
    public T enQueue(SimpleRequestWork<T> work) {
        T q = work.request;
        if (!mRequestQueue.contains(work)) {
            mRequestQueue.add(work);
            work.state = 0;
        }
        return q;
    }
}
