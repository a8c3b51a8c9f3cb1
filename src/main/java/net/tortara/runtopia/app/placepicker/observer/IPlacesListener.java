/*
 * Callback for paged place searches: first page, appended pages, errors, end of results and a
 * resolved detail.
 */
package net.tortara.runtopia.app.placepicker.observer;

import java.util.List;

import net.tortara.runtopia.app.placepicker.model.Place;

public interface IPlacesListener {
    void onPlacesFetched(List<Place> places);

    void onPlacesAdded(List<Place> places);

    void onPlacesFetchError(String message);

    void noMorePlaces();

    void onPlacesDetailFetched(Place place);
}
