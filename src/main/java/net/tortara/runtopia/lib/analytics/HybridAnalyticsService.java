package net.tortara.runtopia.lib.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every hit to each service added, in the order they were added. The returned log line is
 * the first non-empty one a service gave.
 */
public class HybridAnalyticsService implements IAnalyticsService {

    public final List<IAnalyticsService> services = new ArrayList<>();

    public void addAnalyticsService(IAnalyticsService service) {
        if (service != null && service != this) {
            services.add(service);
        }
    }

    public List<IAnalyticsService> getAnalyticsServices() {
        return services;
    }

    @Override
    public String send(TriggerCollection.Screen screen) {
        String result = null;
        for (IAnalyticsService service : services) {
            result = firstNonEmpty(result, service.send(screen));
        }
        return result;
    }

    @Override
    public String sendEvent(String... params) {
        String result = null;
        for (IAnalyticsService service : services) {
            result = firstNonEmpty(result, service.sendEvent(params));
        }
        return result;
    }

    @Override
    public void set(String key, String value) {
        for (IAnalyticsService service : services) {
            service.set(key, value);
        }
    }

    @Override
    public void send(TriggerCollection.Exception e) {
        for (IAnalyticsService service : services) {
            service.send(e);
        }
    }

    @Override
    public String send(TriggerCollection.Event e) {
        String result = null;
        for (IAnalyticsService service : services) {
            result = firstNonEmpty(result, service.send(e));
        }
        return result;
    }

    private static String firstNonEmpty(String current, String next) {
        return TextUtils.isEmpty(current) ? (TextUtils.isEmpty(next) ? current : next) : current;
    }
}
