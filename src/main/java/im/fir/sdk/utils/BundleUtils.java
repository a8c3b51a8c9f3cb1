package im.fir.sdk.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Written from its caller (SystemInfoUtils.collectDeviceInfo): copies a bundle's entries into JSON.
 */
public final class BundleUtils {

    public static JSONObject toJsonObject(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                LogUtils.e(e.toString());
            }
        }
        return json;
    }
}
