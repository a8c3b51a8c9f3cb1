/*
 * Runs nearby, text and detail place searches through GooglePlaceService and reports each outcome
 * to one listener. A search reads a SimpleRequestWork whose PlaceRequest holds the coordinates,
 * radius, keyword and page token. It writes the next page token back into that request, so one
 * work object carries the paging state from call to call. Calls run on the RxJava IO scheduler and
 * listener callbacks arrive on the Android main thread. setListener must be called before
 * searching.
 */
package net.tortara.runtopia.app.placepicker.google.service;

import net.tortara.runtopia.app.placepicker.RetrofitRequest;
import net.tortara.runtopia.app.placepicker.google.internel.StringJoin;
import net.tortara.runtopia.app.placepicker.google.model.DetailResponse;
import net.tortara.runtopia.app.placepicker.google.model.PlaceDetailResult;
import net.tortara.runtopia.app.placepicker.google.model.PlacesSearchResponse;
import net.tortara.runtopia.app.placepicker.google.model.Response;
import net.tortara.runtopia.app.placepicker.model.PlaceRequest;
import net.tortara.runtopia.app.placepicker.model.SimpleRequestWork;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * nearby search and keyword search
 */

public class GooglePlacesSearch extends RetrofitRequest<GooglePlaceService> {

    /**
     * Callbacks are split by page position: first page, later pages, end of paging and errors,
     * plus detail results, which have no work object.
     */
    public interface IPlaceSearchResponse {

        void onPlaceSearchResponse(PlacesSearchResponse response, SimpleRequestWork<PlaceRequest> work);

        void onPlaceSearchNextResponse(PlacesSearchResponse response, SimpleRequestWork<PlaceRequest> work);

        void onDetailSearchResponse(PlaceDetailResult result);

        void onSearchError(String errorMessage, SimpleRequestWork<PlaceRequest> work);

        /**
         * Called when a follow-up page has no next token; the results of that page are not passed
         * on.
         */
        void onNoMorePlaces(SimpleRequestWork<PlaceRequest> work);
    }

    public static final String BASE_URL = "https://maps.googleapis.com";
    public static final int TYPE_NEARBY = 1;
    public static final int TYPE_TEXT = 2;

    public String apiKey;
    public String language;
    public IPlaceSearchResponse listener;

    /**
     * baseUrl and serviceClass are assigned before the inherited createService() runs, so it sees
     * these values.
     */
    public GooglePlacesSearch(String apiKey, String language) {
        this.baseUrl = BASE_URL;
        this.serviceClass = GooglePlaceService.class;
        this.apiKey = apiKey;
        this.language = language;
        createService();
    }

    public GooglePlacesSearch setListener(IPlaceSearchResponse listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Nearby search
     *
     * @param work
     */
    public void nearbySearch(final SimpleRequestWork<PlaceRequest> work) {
        PlaceRequest request = work.request;
        // The location query is latitude,longitude, so 52.52 and 13.405 give "52.52,13.405".
        final String configLocation = StringJoin.joinStrings(',', String.valueOf(request.latitude), String.valueOf(request.longitude));
        Observable<Response> nearbySearchObservable;
        // A positive radius selects the radius overload; zero or below ranks by distance and sends
        // no radius.
        if (work.request.radius > 0) {
            // Arguments are positional: request.pageToken fills the keyword parameter and
            // request.keyword fills the pagetoken parameter. This matches onPagedResult, which
            // stores each next_page_token in request.keyword.
            nearbySearchObservable = service.nearbysearch(configLocation, request.radius,
                    request.pageToken, language, request.keyword, apiKey);
        } else {
            nearbySearchObservable = service.nearbysearch(configLocation, "distance",
                    request.pageToken, language, request.keyword, apiKey);
        }
        // The HTTP call runs on the IO scheduler, while onNext and onError run on the Android main
        // thread.
        nearbySearchObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onSearchError(e.getMessage(), work);
                    }

                    @Override
                    public void onNext(Response response) {
                        onPagedResult(response, work);

                    }
                });

    }

    /**
     * text Search
     *
     * @param work
     */
    public void textSearch(final SimpleRequestWork<PlaceRequest> work) {
        PlaceRequest request = work.request;
        final String configLocation = StringJoin.joinStrings(',', String.valueOf(request.latitude), String.valueOf(request.longitude));
        Observable<Response> textSearchObservable;
        // Radius is always sent here, even when it is zero, and the same positional mapping
        // applies: request.keyword travels as pagetoken.
        textSearchObservable = service.textsearch(configLocation, request.radius, request.pageToken, language,
                request.keyword, apiKey);
        textSearchObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onSearchError(e.getMessage(), work);
                    }

                    @Override
                    public void onNext(Response response) {
                        // Replies go to onResultPage, which never chains into another search.
                        onResultPage(work, response);

                    }
                });
    }

    /**
     * get place detail from place Id
     *
     * @param placeId
     */
    public void getPlaceDetails(String placeId) {
        Observable<DetailResponse> pDetailResponse;
        pDetailResponse = service.details(placeId, language, apiKey);

        pDetailResponse.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DetailResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A detail lookup has no work object, so null is passed.
                        listener.onSearchError(e.getMessage(), null);
                    }

                    @Override
                    public void onNext(DetailResponse response) {
                        // A failed status reaches onSearchError as the status followed directly by
                        // errorMessage.
                        if (response.successful())
                            listener.onDetailSearchResponse(response.getResult());
                        else
                            listener.onSearchError(response.status + response.errorMessage, null);
                    }
                });
    }

    /**
     * Picks the listener callback for a nearby-search reply, using request.keyword as the previous
     * page token. Trace: keyword null and next_page_token "T" sets keyword to "T" and calls
     * onPlaceSearchResponse. Keyword "T" and token "U" sets "U" and calls
     * onPlaceSearchNextResponse. A later reply with no token calls onNoMorePlaces and leaves
     * keyword unchanged.
     */
    private void onPagedResult(Response response, final SimpleRequestWork<PlaceRequest> work) {
        if (response.successful()) {
            String lastQueryString = work.request.keyword;
            // Only a follow-up page can end paging; a first page without a token still reaches the
            // first-page branches below.
            if (response.next_page_token == null && lastQueryString != null) {
                listener.onNoMorePlaces(work);
            } else {
                // This is overwritten before any callback runs, so listeners see the token for the
                // next page.
                work.request.keyword = response.next_page_token;
                // A previous token marks a follow-up page. A first page falls back to text search
                // only when its results array is empty and request.pageToken is non-null.
                // textSearch reuses work, whose keyword now holds the next_page_token of this
                // reply.
                if (lastQueryString != null) {
                    listener.onPlaceSearchNextResponse(response.getResult(), work);
                } else if (response.getResult().results.length == 0 && work.request.pageToken != null) {
                    // nothing found nearby: fall back to a text search
                    textSearch(work);
                } else {
                    listener.onPlaceSearchResponse(response.getResult(), work);
                }
            }
        } else {
            listener.onSearchError(response.status + response.errorMessage, work);
        }
    }

    /**
     * Handles a text-search reply by the same rules as onPagedResult. The difference is that an
     * empty first page goes straight to the listener.
     */
    private void onResultPage(SimpleRequestWork<PlaceRequest> work, Response response) {
        if (response.successful()) {
            String lastQueryString = work.request.keyword;
            // As in onPagedResult, the final follow-up page triggers onNoMorePlaces and its
            // results are not forwarded.
            if (response.next_page_token == null && lastQueryString != null) {
                listener.onNoMorePlaces(work);
            } else {
                work.request.keyword = response.next_page_token;
                if (lastQueryString != null) {
                    listener.onPlaceSearchNextResponse(response.getResult(), work);
                } else {
                    // A first page is always forwarded, even when it has zero results.
                    listener.onPlaceSearchResponse(response.getResult(), work);
                }
            }
        } else {
            listener.onSearchError(response.status + response.errorMessage, work);
        }
    }
}
