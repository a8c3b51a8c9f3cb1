package net.tortara.runtopia.app.me.club.manager;

/**
 * Receives whether location is usable; GpsPresenter calls it when location providers change.
 */
public interface GpsInterface {
     void gpsSwitchState(boolean gpsState);
}
