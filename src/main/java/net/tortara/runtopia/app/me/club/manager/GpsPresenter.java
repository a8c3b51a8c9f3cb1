/*
 * Watches two system broadcasts: location provider changes and connectivity changes. The
 * constructor registers the receiver at once, so a presenter is live as soon as it exists, and
 * unregister must be called to release it. Each connectivity change updates networkConnected
 * before netListener is told. isGpsEnabled reads that flag, so a provider-change report counts
 * network location only after a connected state has been seen.
 */
package net.tortara.runtopia.app.me.club.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.tortara.runtopia.lib.common.util.Logger;

public class GpsPresenter {
    public Context context;
    public Receiver receiver;
    public GpsInterface gpsListener;
    public NetInterface netListener;
    /**
     * The same action string as LocationManager.PROVIDERS_CHANGED_ACTION, sent when location
     * providers are turned on or off.
     */
    public static final String ACTION_PROVIDERS_CHANGED = "android.location.PROVIDERS_CHANGED";
    public ConnectivityManager connectivityManager;
    public NetworkInfo networkInfo;
    /**
     * Starts false. The networkInfo read in the constructor does not set it; only non-sticky
     * connectivity broadcasts do.
     */
    public boolean networkConnected = false;
    public GpsPresenter(Context context, GpsInterface gpsListener, NetInterface netListener) {
        this.context = context;
        this.gpsListener = gpsListener;
        this.netListener = netListener;
        // Uses the application context to get the system service, so the service does not hold on
        // to the caller's context.
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        registerReceiver();
    }

    private void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PROVIDERS_CHANGED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new Receiver();
        context.registerReceiver(receiver,intentFilter);
    }

    /**
     * After this the receiver gets no more broadcasts and the presenter drops its context
     * reference.
     */
    public void unregister(){
        if (receiver != null){
            context.unregisterReceiver(receiver);
        }
        if (context != null){
            context = null;
        }
    }

    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(ACTION_PROVIDERS_CHANGED)){
                if (gpsListener != null) {
                    gpsListener.gpsSwitchState(isGpsEnabled(context));
                }
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Registering for CONNECTIVITY_ACTION delivers the current sticky broadcast at
                // once. It is only logged here, so netListener hears only changes that happen
                // after registration.
                if (isInitialStickyBroadcast()) {
                    Logger.error("GpsPresenter>>>initNetChangeBroadcastReceiver", "BasePremium  inter>>>>>" + intent.getAction());
                } else {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Example: an available network in the CONNECTED state gives true; a null
                    // networkInfo or a CONNECTING state gives false.
                    if (networkInfo != null && networkInfo.isAvailable()
                            && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        networkConnected = true;
                    } else {
                        networkConnected = false;
                    }
                    if (netListener != null) {
                        netListener.netEnable(networkConnected);
                    }

                }


            }
        }
    }

    /**
     * Returns true if the GPS provider is on, or if the network provider is on and
     * networkConnected is true. Example: GPS off, network provider on, no connection seen yet
     * gives false.
     */
    public boolean isGpsEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // network location only counts while a network connection is up
        boolean network = false;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && networkConnected){
            network = true;
        }
        return gps || network;
    }
}
