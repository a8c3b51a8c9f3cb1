/*
 * Turns Google place responses into Place objects with static methods and no shared state.
 * parseDetail builds one Place with region fields from a detail result. parseSearchResults maps
 * each search hit to a lighter Place without country, city or province.
 */
package net.tortara.runtopia.app.placepicker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.placepicker.google.model.AddressResult;
import net.tortara.runtopia.app.placepicker.google.model.PlaceDetailResult;
import net.tortara.runtopia.app.placepicker.google.model.PlacesSearchResult;

public class PlaceAdapter {
    public static Place parseDetail(PlaceDetailResult placeDetail) {
        Place place = new Place();
        for (AddressResult addressResult : placeDetail.address_components) {
            // Type 1 fills country and country code, 3 fills city and 2 fills province; other
            // types are ignored, and a later component of the same type overwrites an earlier one.
            if (addressResult.getType() == 1) {
                place.country = addressResult.long_name;
                place.countryCode = addressResult.short_name;
            } else if (addressResult.getType() == 3) {
                place.city = addressResult.long_name;
            } else if (addressResult.getType() == 2) {
                place.province = addressResult.long_name;
            }
        }
        // With no city component the province name is used instead, so city is still null when
        // neither was present.
        if (TextUtils.isEmpty(place.city)) {
            place.city = place.province;
        }
        place.latitude = placeDetail.geometry.location.lat;
        place.longitude = placeDetail.geometry.location.lng;
        place.name = placeDetail.name;
        place.placeID = placeDetail.place_id;
        // Uses the formatted address and falls back to vicinity when it is null or empty.
        place.address = TextUtils.isEmpty(placeDetail.formatted_address) ? placeDetail.vicinity : placeDetail.formatted_address;
        return place;
    }

    public static List<Place> parseSearchResults(PlacesSearchResult[] results) {
        List<Place> places = new ArrayList<>();
        // A null or empty array gives an empty list, never null.
        if (results == null || results.length == 0) return places;
        for (PlacesSearchResult result : results) {
            Place place = new Place();
            place.name = result.name;
            // The reverse of parseDetail: vicinity first, formatted address only when vicinity is
            // empty.
            if (!TextUtils.isEmpty(result.vicinity)) {
                place.address = result.vicinity;
            } else {
                place.address = result.formatted_address;
            }
            place.latitude = result.geometry.location.lat;
            place.longitude = result.geometry.location.lng;
            place.placeID = result.place_id;
            places.add(place);
        }
        return places;
    }
}
