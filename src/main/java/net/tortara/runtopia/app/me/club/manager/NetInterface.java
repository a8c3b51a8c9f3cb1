package net.tortara.runtopia.app.me.club.manager;

/**
 * Receives connection state; GpsPresenter calls it after each non-sticky connectivity change.
 */
public interface NetInterface {
     void netEnable(boolean network);
}
