/*
 * Builds a reverse-geocoding request to the Google Maps Geocoding API for one coordinate pair and
 * asks for English results.
 */
package net.tortara.runtopia.lib.http.task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tortara.runtopia.lib.http.BaseHttpTask;

import org.json.JSONException;

public class GeoTask extends BaseHttpTask {
    public GeoTask(double lat,double lng){
        try {
            isruntopiaformat = false;
            String latlng = lat + "," + lng;
            try {
                // Latitude and longitude are joined with a comma and URL-encoded as one value, so
                // 1.5 and 2.25 become "1.5%2C2.25".
                latlng = URLEncoder.encode(latlng, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mParams.put("latlng",latlng);
            mParams.put("language", "en");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return "https://maps.googleapis.com/maps/api/geocode/json";
    }
}
