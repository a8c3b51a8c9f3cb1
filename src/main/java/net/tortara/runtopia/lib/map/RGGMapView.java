/*
 * Shows a Google map inside a MixMapView host and follows location fixes given as AMapLocation
 * values. initMapView inflates the map from a ViewStub and must run before any lifecycle forward
 * or syncMap, because mapView is null until then. syncMap gets the GoogleMap asynchronously and
 * turns off its controls, gestures and my-location layer; until that callback fires, onLocationGot
 * only records the fix. Once the map exists, each fix redraws the single position marker when
 * markers are shown and animates the camera to the fix at zoom 16.
 */
package net.tortara.runtopia.lib.map;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.amap.api.location.AMapLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import net.tortara.R;

public class RGGMapView extends MixMapView {

    public GoogleMap map;

    /**
     * Read by initMapView to make the map unclickable and by onLocationGot to decide whether to
     * draw the marker, so showMarker(false) must come before initMapView to affect clickability.
     */
    public boolean markerShown = true;

    /**
     * The one position marker on the map; showLocationMarker removes it before adding a
     * replacement, and rotateCurPostion turns it.
     */
    public Marker curMarker;

    public MapView mapView;

    public LatLng lastLatLng;

    public static final LatLng DEFAULT_LOCATION = new LatLng(37.396273,-122.092597);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void initMapView(View view) {
        ViewStub stub = (ViewStub)view.findViewById(R.id.googlemapstub);
        mapView =  (MapView)stub.inflate().findViewById(R.id.mapview);
        if (!markerShown){
            mapView.setClickable(false);
        }
    }

    @Override
    public void onLocationGot(AMapLocation loc) {
        lastLatLng = new LatLng(loc.getLatitude(),loc.getLongitude());
        // The fix is stored before this check, so fixes that arrive before syncMap's callback
        // still update lastLatLng.
        if (map == null) return;
        if (markerShown) showLocationMarker(lastLatLng);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(lastLatLng)   // Sets the center of the map to the current location
                .zoom(16)                   // Sets the zoom
                .build();
        map.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
    }

    @Override
    public RGGMapView showMarker(boolean show) {
        this.markerShown  = show;
        return this;
    }

    @Override
    public MixMapView lightMode(boolean light) {
        // Light mode has no effect on this map; returning this keeps call chains working.
        return this;
    }

    @Override
    public void syncMap() {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                 map = googleMap;
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.setMyLocationEnabled(false);
            }
        });
    }

    private void showLocationMarker(LatLng latlng){
        if (curMarker!=null)curMarker.remove();
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        // Centring the icon on the position keeps the arrow over the point when rotateCurPostion
        // turns it.
        options.anchor(0.5f, 0.5f);
        options.title("Current Position");
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.cur_arraw));
        curMarker = map.addMarker(options);

    }

    @Override
    public void rotateCurPostion(float theta){
        if (curMarker!=null) curMarker.setRotation(theta);
    }
}
