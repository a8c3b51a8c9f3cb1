/*
 * Callback handed the MapContainer once its map is ready.
 */
package net.tortara.runtopia.app.placepicker.observer;

import net.tortara.runtopia.app.sports.recordsdetail.widget.MapContainer;

public interface IMapReadyCallback {
    void onMapReady(MapContainer mapContainer);
}
