/*
 * Callback for a single place lookup, reporting the Place or the failure.
 */
package net.tortara.runtopia.app.placepicker.observer;

import net.tortara.runtopia.app.placepicker.model.Place;

public interface IPlaceListener {
    void onPlaceFetched(Place place);

    void onPlaceFetchError(Exception e);
}
