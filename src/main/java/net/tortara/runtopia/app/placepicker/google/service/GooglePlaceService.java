/*
 * Declares the Places web endpoints as a Retrofit interface. Each method becomes a GET to its path
 * under the base URL, and each @Query argument is added as a query parameter. Each method returns
 * an RxJava Observable that emits the decoded reply. Retrofit leaves out a query parameter whose
 * value is null, so a null page token or keyword is simply not sent.
 */
package net.tortara.runtopia.app.placepicker.google.service;

import net.tortara.runtopia.app.placepicker.google.model.DetailResponse;
import net.tortara.runtopia.app.placepicker.google.model.Response;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The type of the second argument picks the nearbysearch overload: an int sends radius and a
 * String sends rankby, so no call sends both. Int parameters are always sent, even when they are
 * zero.
 */
public interface GooglePlaceService {
    /**
     * Nearby search within a radius
     *
     * @param location "lat,lon"
     */
    @GET("/maps/api/place/nearbysearch/json")
    Observable<Response> nearbysearch(
            @Query("location") String location,
            @Query("radius") int radius,
            @Query("keyword") String keyword,
            @Query("language") String language,
            @Query("pagetoken") String pageToken,
            @Query("key") String apiKey);

    /**
     * Nearby search ranked by the given order
     *
     * @param location "lat,lon"
     */
    @GET("/maps/api/place/nearbysearch/json")
    Observable<Response> nearbysearch(
            @Query("location") String location,
            @Query("rankby") String rankby,
            @Query("keyword") String keyword,
            @Query("language") String language,
            @Query("pagetoken") String pageToken,
            @Query("key") String apiKey);

    /**
     * text search
     *
     * @param location "lat,lon"
     */
    @GET("/maps/api/place/textsearch/json")
    Observable<Response> textsearch(
            @Query("location") String location,
            @Query("radius") int radius,
            @Query("query") String query,
            @Query("language") String language,
            @Query("pagetoken") String pageToken,
            @Query("key") String apiKey);

    /**
     * place details
     *
     * @param placeId   place Id
     */
    @GET("/maps/api/place/details/json")
    Observable<DetailResponse> details(
            @Query("placeid") String placeId,
            @Query("language") String language,
            @Query("key") String apiKey);
}
