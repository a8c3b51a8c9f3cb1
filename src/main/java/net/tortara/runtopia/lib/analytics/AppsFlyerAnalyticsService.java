package net.tortara.runtopia.lib.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Sends the app's user events to AppsFlyer as in-app events named "category_action", with the
 * label and value as event values. Screens and exceptions are not AppsFlyer events and are left to
 * the other services; nothing here returns a log line.
 */
public class AppsFlyerAnalyticsService implements IAnalyticsService {

    public final HashMap<String, Object> additionalData = new HashMap<>();

    @Override
    public String send(TriggerCollection.Screen screen) {
        return "";
    }

    @Override
    public String sendEvent(String... params) {
        if (params == null || params.length < 2) {
            return "";
        }
        Map<String, Object> values = new HashMap<>();
        if (params.length > 2) {
            values.put("label", params[2]);
        }
        if (params.length > 3) {
            values.put("value", params[3]);
        }
        track(params[0] + "_" + params[1], values);
        return "";
    }

    @Override
    public void set(String key, String value) {
        additionalData.put(key, value);
        AppsFlyerLib.getInstance().setAdditionalData(additionalData);
    }

    @Override
    public void send(TriggerCollection.Exception e) {
    }

    @Override
    public String send(TriggerCollection.Event e) {
        if (e == null) {
            return "";
        }
        Map<String, Object> values = new HashMap<>();
        values.put("label", e.getLabel());
        values.put("value", e.getValue());
        track(e.getCategory() + "_" + e.getAction(), values);
        return "";
    }

    private void track(String eventName, Map<String, Object> values) {
        Context context = MyApplication.instance;
        if (context == null) {
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventName, values);
    }
}
