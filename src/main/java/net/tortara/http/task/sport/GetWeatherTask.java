/*
 * Queries the OpenWeatherMap current-weather endpoint for a latitude and longitude, sending lat
 * and lon as numbers with an APPID key and metric units; its URL is a fixed external address
 * rather than a ServerUrl constant.
 */
package net.tortara.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;

import org.json.JSONException;

public class GetWeatherTask extends BaseHttpTask {

    public GetWeatherTask(double lat, double lon) {
        try {
            mParams.put("lat",lat);
            mParams.put("lon",lon);
            mParams.put("APPID","YOUR_OPENWEATHERMAP_APP_ID");
            mParams.put("units","metric");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getUrl() {
        return "https://api.openweathermap.org/data/2.5/weather";
    }

}
