package net.tortara.runtopia.app.placepicker.google.model;

import net.tortara.runtopia.app.placepicker.google.internel.ApiResponse;

/**
 * Reply of the place details endpoint.
 */
public class DetailResponse implements ApiResponse<PlaceDetailResult> {
    public String[] htmlAttributions;
    public PlaceDetailResult result;
    public String status;
    public String errorMessage;

    @Override
    public boolean successful() {
        return "OK".equals(this.status);
    }

    @Override
    public Exception getError() {
        if (successful()) return null;
        return new Exception(status + errorMessage);
    }

    @Override
    public PlaceDetailResult getResult() {
        return result;
    }
}
