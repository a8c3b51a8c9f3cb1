package net.tortara.runtopia.lib.analytics;

/**
 * An analytics back end that screens, presenters and managers report to through FlavorsProxy.
 * The String results are a log line of what was sent ("" or null when nothing is to be logged).
 */
public interface IAnalyticsService {

    String send(TriggerCollection.Screen screen);

    /** params: category, action, optional label, optional numeric value. */
    String sendEvent(String... params);

    void set(String key, String value);

    void send(TriggerCollection.Exception e);

    String send(TriggerCollection.Event e);
}
