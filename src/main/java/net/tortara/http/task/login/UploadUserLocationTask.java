/*
 * Uploads the user's gender and, when an Address is given, its coordinates, city and country name.
 */
package net.tortara.http.task.login;

import android.location.Address;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.util.Logger;

import org.json.JSONException;

public class UploadUserLocationTask extends BaseHttpTask {
    public UploadUserLocationTask(int gender, Address address) {
        try {
            mParams.put("gender", gender);
            // With a null address only gender is sent. With an address, longitude and latitude are
            // always written, while a null locality or country name leaves that key out, as
            // JSONObject.put does for null values.
            if (address != null) {
                mParams.put("longitude", address.getLongitude());
                mParams.put("latitude", address.getLatitude());
                mParams.put("cur_city", address.getLocality());
                Logger.log("上传地理位置信息","城市："+address.getLocality()+" 国家："+address.getCountryName());
                mParams.put("cur_country", address.getCountryName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.UPLOAD_USER_LOCATION;
    }
}
