/*
 * Fetches Google Places results for the place picker and reports them through IPlacesListener. A
 * search starts from currentNearby, which uses the cached place or waits for a single fused
 * location fix, or from nearbySearch or textSearch. Each search marks older queued works as
 * dropped, queues a new SimpleRequestWork and passes it to GooglePlacesSearch, which calls back
 * into this object. The callbacks update the work's state, and fetchMore reads the newest work's
 * state to decide between loading another page, reporting the end, or sending an empty list.
 * setListener must be called before any search.
 */
package net.tortara.runtopia.app.placepicker.google;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.app.placepicker.IPlaceProvider;
import net.tortara.runtopia.app.placepicker.google.model.PlaceDetailResult;
import net.tortara.runtopia.app.placepicker.google.model.PlacesSearchResponse;
import net.tortara.runtopia.app.placepicker.google.service.GooglePlacesSearch;
import net.tortara.runtopia.app.placepicker.model.Place;
import net.tortara.runtopia.app.placepicker.model.PlaceAdapter;
import net.tortara.runtopia.app.placepicker.model.PlaceRequest;
import net.tortara.runtopia.app.placepicker.model.SimpleRequestWork;
import net.tortara.runtopia.app.placepicker.observer.IPlacesListener;

public class GooglePlaceProvider implements IPlaceProvider, LocationListener,
        GooglePlacesSearch.IPlaceSearchResponse {
    public LocationManager locationManager;
    public IPlacesListener listener;
    /**
     * Work states: 0 submitted, 1 a response arrived and another page may follow, 2 dropped, 3 no
     * more pages.
     */
    public List<SimpleRequestWork<PlaceRequest>> requestQueue = new ArrayList<>();
    public Activity          activity;
    public GooglePlacesSearch placesSearch;
    public Place lastPlace;

    public GooglePlaceProvider(Activity activity) {
        this.activity = activity;
        // The API key comes from the string resource google_maps_key, and the language from the
        // device locale.
        placesSearch = new GooglePlacesSearch(this.activity.getResources().getString(R.string
                .google_maps_key), Locale.getDefault().getLanguage());
        locationManager = (LocationManager)
                this.activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void enqueueSearch(double lat, double lng, int radius) {
        if (listener == null)
            throw new NullPointerException("you should set a PlaceListener");
        // Older works stay in the queue marked 2. The callbacks discard their late responses and
        // remove them.
        dropPendingRequests();
        SimpleRequestWork<PlaceRequest> work = new SimpleRequestWork<>();
        work.request = new PlaceRequest(lat, lng, radius, null);
        submitRequest(work);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void currentNearby() {
        if (listener == null)
            throw new NullPointerException("you should set a PlaceListener");
        // A cached place with latitude 0 counts as unknown, so a new fix is requested.
        if (lastPlace != null && lastPlace.latitude != 0) {
            nearbySearch(lastPlace.latitude, lastPlace.longitude);
            return;
        }
        // A minimum time and distance of 0 deliver the first fix at once; onLocationChanged then
        // unregisters.
        locationManager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, 0, 0, this);
    }

    @Override
    public void destroyed() {
        locationManager.removeUpdates(this);
        activity = null;
    }

    @Override
    public void fetchMore() {
        if (requestQueue.size() == 0) {
            currentNearby();
            // the location is resolved asynchronously, so nothing may be queued yet
            if (requestQueue.size() == 0) {
                return;
            }
        }
        // Only the newest work is checked, because each new search is appended at the end.
        SimpleRequestWork<PlaceRequest> work = requestQueue.get(requestQueue.size() - 1);
        int state = work.state;
        switch (state) {
            case 1:
                // The work is already queued, so submitRequest keeps its state at 1 and only sends
                // it again.
                submitRequest(work);
                break;
            case 3:
                listener.noMorePlaces();
                break;
            default:
                // State 0 (still in flight) or 2 (dropped) gives the listener an empty addition.
                listener.onPlacesAdded(new ArrayList<>());
        }
    }

    @Override
    public void nearbySearch(double latitude, double longitude) {
        // Nearby searches pass a radius of 0.
        enqueueSearch(latitude, longitude, 0);
    }

    @Override
    public void onDetailSearchResponse(PlaceDetailResult res) {
        listener.onPlacesDetailFetched(PlaceAdapter.parseDetail(res));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix sets lastPlace; later currentNearby calls reuse it without a new fix.
        if (lastPlace == null) {
            lastPlace = new Place();
            lastPlace.latitude = location.getLatitude();
            lastPlace.longitude = location.getLongitude();
            nearbySearch(lastPlace.latitude, lastPlace.longitude);
            locationManager.removeUpdates(this);
        }
        locationManager.removeUpdates(this);
    }

    @Override
    public void onNoMorePlaces(SimpleRequestWork<PlaceRequest> nextRequest) {
        nextRequest.state = 3;
        listener.noMorePlaces();
    }

    @Override
    public void onPlaceSearchNextResponse(PlacesSearchResponse response,
                                          SimpleRequestWork<PlaceRequest> nextRequest) {
        // A dropped work's page is removed and discarded, but the listener still gets an empty
        // addition.
        if (nextRequest != null && nextRequest.state == 2) {
            requestQueue.remove(nextRequest);
            listener.onPlacesAdded(new ArrayList<>());
            return;
        }
        // Next-page responses always set state 1. The end of the results is only recorded through
        // onNoMorePlaces, which sets state 3.
        nextRequest.state = 1;
        listener.onPlacesAdded(PlaceAdapter.parseSearchResults(response.results));
    }

    @Override
    public void onPlaceSearchResponse(PlacesSearchResponse response,
                                      SimpleRequestWork<PlaceRequest> nextRequest) {
        // A dropped work's first-page response is removed without telling the listener.
        if (nextRequest != null && nextRequest.state == 2) {
            requestQueue.remove(nextRequest);
            return;
        }
        // With no next page token the work becomes 3, so the next fetchMore reports noMorePlaces
        // instead of resubmitting.
        if (response.nextPageToken == null) {
            nextRequest.state = 3;
        } else {
            nextRequest.state = 1;
        }
        listener.onPlacesFetched(PlaceAdapter.parseSearchResults(response.results));
    }

    @Override
    public void onSearchError(String error, SimpleRequestWork<PlaceRequest> nextRequest) {
        // A failed keyword search is reported as an empty addition; other failures go to
        // onPlacesFetchError.
        if (nextRequest != null) {
            requestQueue.remove(nextRequest);
            if (nextRequest.request.keyword != null) {
                listener.onPlacesAdded(new ArrayList<>());
            } else {
                listener.onPlacesFetchError(error);
            }
        } else {
            listener.onPlacesFetchError(error);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void placeDetail(Place place) {
        placesSearch.getPlaceDetails(place.placeID);
    }

    @Override
    public IPlaceProvider setListener(IPlacesListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void textSearch(String query) {
        if (listener == null)
            throw new NullPointerException("you should set a PlaceListener");
        // Double.MIN_VALUE marks an unknown position, and submitRequest checks for it to choose
        // the search type; text searches use a radius of 50000.
        double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
        if (lastPlace != null) {
            latitude = lastPlace.latitude;
            longitude = lastPlace.longitude;
        }
        dropPendingRequests();
        SimpleRequestWork<PlaceRequest> work = new SimpleRequestWork<>();
        work.request = new PlaceRequest(latitude, longitude, 50000, query);
        submitRequest(work);
    }

    private void submitRequest(SimpleRequestWork<PlaceRequest> work) {
        PlaceRequest q = work.request;
        // A work that is already queued is resubmitted without resetting its state.
        if (!requestQueue.contains(work)) {
            requestQueue.add(work);
            work.state = 0;
        }
        // without a known position a text search is used instead of a nearby search
        if (q.latitude != Double.MIN_VALUE) {
            placesSearch.setListener(this).nearbySearch(work);
        } else {
            placesSearch.setListener(this).textSearch(work);
        }
    }

    private void dropPendingRequests() {
        // Works are only marked, not removed. The callbacks remove them when their responses
        // arrive.
        for (SimpleRequestWork<PlaceRequest> work : requestQueue) {
            work.state = 2;
        }
    }
}
