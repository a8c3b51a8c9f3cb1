/*
 * Maps the fields and status of a Places search reply onto the ApiResponse contract and exposes
 * the page as a PlacesSearchResponse.
 */
package net.tortara.runtopia.app.placepicker.google.model;

import net.tortara.runtopia.app.placepicker.google.internel.ApiResponse;

public class Response implements ApiResponse<PlacesSearchResponse> {

    public String[] htmlAttributions;
    public PlacesSearchResult[] results;
    public String next_page_token;
    public String status;
    public String errorMessage;

    @Override
    public boolean successful() {
        // ZERO_RESULTS counts as success, so an empty page is not an error.
        return "OK".equals(this.status) || "ZERO_RESULTS".equals(this.status);
    }

    @Override
    public Exception getError() {
        if (successful()) return null;
        // This is plain concatenation, so a null errorMessage appends the text null.
        return new Exception(status + errorMessage);
    }

    @Override
    public PlacesSearchResponse getResult() {
        // Builds a fresh wrapper on each call, but the arrays are shared, not copied.
        PlacesSearchResponse resultResponse = new PlacesSearchResponse();
        resultResponse.htmlAttributions = htmlAttributions;
        resultResponse.results = results;
        resultResponse.nextPageToken = next_page_token;
        return resultResponse;
    }
}
