/*
 * Callback receiving the map centre coordinates once a camera move finishes.
 */
package net.tortara.runtopia.app.placepicker.observer;

public interface ICameraChangeListener {
    void onCameraChangeFinish(double latitude, double longitude);
}
