package net.tortara.runtopia.lib.common.util.location;

/**
 * Subscribe the GPS changing.
 *
 * @see GpsLocationReceiver
 */
public interface GPSProviderSubscriber {
    /**
     * Called when the location providers change; the receiver gives no detail, so subscribers must
     * query the state themselves.
     */
    void onGPSChanged();
}
