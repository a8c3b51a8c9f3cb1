/*
 * Passes location-provider changes on to a list of subscribers. One shared instance is created
 * lazily through a holder class. register adds a receiver to a Context for connectivity and
 * provider-change broadcasts, and a static flag skips further registrations until unregister
 * clears it. onReceive forwards only provider-change broadcasts, calling onGPSChanged on each
 * non-null subscriber in the order they were added.
 */
package net.tortara.runtopia.lib.common.util.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.Logger;

public class GpsLocationReceiver extends BroadcastReceiver {

    public List<GPSProviderSubscriber> subscribers;
    /**
     * Static, so it is shared by all instances: once any receiver is registered, register does
     * nothing for any receiver until unregister resets the flag.
     */
    public static boolean registered = false;

    public GpsLocationReceiver() {
        subscribers = new ArrayList<>();
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes sure it is built only once.
     */
    private static class GpsLocationReceiverHolder{
        public static GpsLocationReceiver instance = new GpsLocationReceiver();

        public static GpsLocationReceiver getInstance() {
            return instance;
        }
    }

    public static GpsLocationReceiver getInstance(){
        return GpsLocationReceiverHolder.getInstance();
    }

    public static void register(Context context, GpsLocationReceiver receiver) {
        if (!registered && context != null) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            context.registerReceiver(receiver, intentFilter);
            registered = true;
        }
    }

    /**
     * The flag is cleared before unregistering, and any exception is swallowed, so unregistering a
     * receiver that was never registered does not throw.
     */
    public static void unregister(Context context, GpsLocationReceiver receiver) {
        if (context == null) {
            return;
        }
        registered = false;
        try {
            context.unregisterReceiver(receiver);

        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (subscribers == null) {
            return;
        }
        String action = intent.getAction();
        // Connectivity broadcasts also arrive here but fall through without notifying anyone.
        if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            Logger.error("gps","gps");
            // The list is iterated directly, so onGPSChanged must not add or remove subscribers
            // while it runs.
            for (GPSProviderSubscriber subscriber : subscribers) {
                if (subscriber != null)
                    subscriber.onGPSChanged();
            }
        }
    }


    /**
     * Add subscriber(GPSProviderSubscriber)
     */
    public GpsLocationReceiver addSubscriber(GPSProviderSubscriber subscriber) {
        // Duplicates are kept, so a subscriber added twice is notified twice; returns this so
        // calls can be chained.
        subscribers.add(subscriber);
        Logger.error("hero","  GpsLocationReceiver 增加监听 "+subscribers.size());
        return this;
    }

    /**
     * Remove subscriber
     */
    public void removeSubscriber(GPSProviderSubscriber subscriber) {
        // Removes only the first occurrence of the subscriber.
        subscribers.remove(subscriber);
    }
}
