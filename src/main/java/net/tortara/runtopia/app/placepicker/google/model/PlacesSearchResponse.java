/*
 * Holds one page of search results with attributions and the next-page token.
 */
package net.tortara.runtopia.app.placepicker.google.model;

public class PlacesSearchResponse {

    public String[] htmlAttributions;
    public PlacesSearchResult[] results;
    public String nextPageToken;

}
