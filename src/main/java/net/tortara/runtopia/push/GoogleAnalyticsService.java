/*
 * Sends the app's analytics to Google Analytics through one static Tracker built from the
 * global_tracker XML config and shared by every instance. Screen views, exceptions, events and
 * key/value settings are all forwarded to that tracker. Screen names are translated through
 * ScreenMapping, and screens without a mapping are dropped. Outside release builds, the event
 * methods return an underscore-joined string of their values; in release builds they return an
 * empty string or null instead.
 */
package net.tortara.runtopia.push;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import net.tortara.R;
import net.tortara.runtopia.app.placepicker.google.internel.StringJoin;
import net.tortara.runtopia.lib.analytics.IAnalyticsService;
import net.tortara.runtopia.lib.analytics.ScreenMapping;
import net.tortara.runtopia.lib.analytics.TriggerCollection;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;

public class GoogleAnalyticsService implements IAnalyticsService {

    /**
     * Maps the app's internal screen names to the names reported as page views.
     */
    public HashMap<String, String> screenNames;
    /**
     * This is static, so the first constructed instance creates the tracker and all later
     * instances reuse it. A constructor must run before any send or set call.
     */
    public static Tracker tracker;

    public GoogleAnalyticsService(Application application) {
        initTracker(GoogleAnalytics.getInstance(application));
        screenNames = new ScreenMapping();

    }

    private synchronized Tracker initTracker(GoogleAnalytics analytics) {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }


    @Override
    public String send(TriggerCollection.Screen screen) {
        String screenName = screenNames.get(screen.getScreenName());//if the mapping of the target screen name is not predefined, will discard this event
        if (screenName == null) {
            return "";
        }
        tracker.setScreenName(screenName);//pv event for each screen
        HitBuilders.HitBuilder<HitBuilders.ScreenViewBuilder> hitBuilder = new HitBuilders.ScreenViewBuilder();
        if (screen.getPageTitle() != null) {
            hitBuilder.setCustomDimension(1, screen.getPageTitle()); //custom dimension: the page title for the pv event
        }
        tracker.send(hitBuilder.build());
        return screenName;
    }

    /**
     * @param params event params group; at least two are required, the third one is optional and the fourth one is parsed as the long event value
     */
    @Override
    public String sendEvent(String... params) {
        // With fewer than two params there is no category and action, so no hit is sent and an
        // empty string is returned.
        if (params == null || params.length < 2) {
            return "";
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(params[0]);
        builder.setAction(params[1]);
        if (params.length > 2) {
            builder.setLabel(params[2]);
        }
        // A non-numeric fourth param is logged, and the event is still sent without a value.
        if (params.length > 3) {
            try {
                builder.setValue(Long.valueOf(params[3]));
            } catch (NumberFormatException e) {
                Logger.error("GoogleAnalyticsService sendEvent error value=", params[3]);
            }
        }
        tracker.send(builder.build());

        if (Constans.IS_RELEASE) {
            return "";
        } else {
            StringBuilder eventLog = new StringBuilder();
            for (String param : params) {
                eventLog.append(param);
                eventLog.append('_');
            }
            // This removes the trailing separator, so the params run, start, 5 return run_start_5.
            if (eventLog.length() > 1) {
                eventLog.replace(eventLog.length() - 1, eventLog.length(), "");
            }
            return eventLog.toString();
        }
    }

    @Override
    public void set(String key, String value) {
        tracker.set(key, value);
    }

    @Override
    public void send(TriggerCollection.Exception e) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(e.getDescription())
                .setFatal(e.isFatal())
                .build());
    }

    @Override
    public String send(TriggerCollection.Event e) {
        // A null event sends nothing and returns an empty string whatever the build type.
        if (e == null)
            return "";
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(e.getCategory())
                .setAction(e.getAction())
                .setLabel(e.getLabel())
                .setValue(e.getValue())
                .build());

        if (Constans.IS_RELEASE) {
            return null;
        } else {
            // The values are joined in the order category, label, action, value, which differs
            // from the order the hit fields are set in.
            return StringJoin.joinStrings('_', new String[]{e.getCategory(), e.getLabel(), e.getAction(), String.valueOf(e.getValue())});
        }
    }
}
