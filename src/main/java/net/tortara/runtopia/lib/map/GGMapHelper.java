/*
 * Google Maps implementation of MapHelper. A caller inflates the map with initMap, creates the
 * MapUtil with initMapUtil and supplies points with setPoints, then calls syncMap. The map is
 * delivered asynchronously to mapReadyCallback, which stores it, wires the click and loaded
 * listeners, and draws the route. Without a HistoryMapFragment the callback draws a gesture-less
 * preview. With one, it clears the map, redraws the route and applies the fragment's detail state
 * and the HistoryList display flags. Several methods return early while googleMap or mapUtil is
 * null, so calls made before the map is ready change nothing.
 */
package net.tortara.runtopia.lib.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MapUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;

public class GGMapHelper extends MapHelper {
    public MapFragment mapFragment;
    public GoogleMap googleMap;
    public MapUtil mapUtil;

    /**
     * Receives the GoogleMap requested by syncMap. Whether historymapfragment was set before this
     * point decides between the preview path and the detail-screen path.
     */
    public OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            if (historymapfragment == null) {
                GGMapHelper.this.googleMap = googleMap;
                initClickListener();
                // Gestures start disabled so the preview stays still. The check at the end of this
                // callback turns them back on for SPORT_DETAIL_MORE_MAP.
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                if (GGMapHelper.this.googleMap != null && mapUtil != null) {
                    if (mMapType == SPORT_DETAIL_MORE_MAP) {
                        // Reserves 40 dp at the bottom, so fitting the camera to the route keeps
                        // it clear of that strip.
                        googleMap.setPadding(0, 0, 0, CommonUtil.dpToPxRounded(MyApplication.getInstance(), 40.0F));
                        if (gpsPointses != null) {
                            // Draws the whole route range, from index 0 to the last point.
                            mapUtil.drawRouteRange(false, gpsPointses, GGMapHelper.this.googleMap, true, 0, gpsPointses.size() - 1);
                        }
                    } else {
                        mapUtil.drawRoute(false, gpsPointses, GGMapHelper.this.googleMap, false);
                    }
                }
            } else {
                GGMapHelper.this.googleMap = googleMap;
                initClickListener();
                // Removes any overlays from an earlier callback, so repeated syncMap calls do not
                // stack routes.
                GGMapHelper.this.googleMap.clear();
                GGMapHelper.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                if (GGMapHelper.this.mapUtil != null) {
                    // The last argument is true for every HistoryList type except Riding.
                    mapUtil.drawRoute(true, gpsPointses, googleMap,
                            historyList.getType() != SportsDataType.valueOf(SportsDataType.Riding));
                }
                // Mirrors the fragment's current detail state, which sets the padding, the marker
                // and overlay visibility, and the camera.
                if (historymapfragment.isDetailShown) {
                    displayMapDetail();
                } else {
                    hideMapDetail();
                }
                updateMapVisibility();
            }
            // This runs after both branches, so the more-map mode is interactive whichever path
            // was taken.
            if (mMapType == MapHelper.SPORT_DETAIL_MORE_MAP) {
                GGMapHelper.this.googleMap.getUiSettings().setAllGesturesEnabled(true);
            }
        }
    };

    /**
     * Notifies mSimpleMapReadyCallBack 500 ms later, posted on the fragment's view. If there is no
     * fragment or view, the callback is never fired from here.
     */
    private void postMapReadyCallback() {
        if (historymapfragment != null && historymapfragment.getView() != null)
            historymapfragment.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSimpleMapReadyCallBack != null) {
                        mSimpleMapReadyCallBack.onMapReady(GGMapHelper.this);
                    }
                }
            }, 500);
    }

    public List<PolygonOptions> polygonOptionsList = new ArrayList<>();


    /**
     * Returns the MapFragment found by initMap. It is null before initMap is called.
     */
    public android.app.Fragment getFragment() {
        return mapFragment;
    }

    /**
     * These lifecycle hooks do nothing, because the MapFragment gets its lifecycle from the
     * activity's fragment manager.
     */
    public void onCreate(Bundle savedInstanceState) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * The stub must be inflated before the lookup, because the fragment with id mCompleteSportMap
     * only exists after inflation. A ViewStub can be inflated only once.
     */
    public void initMap(Activity activity) {
        ((ViewStub) activity.findViewById(R.id.googlemapstub)).inflate();
        mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.mCompleteSportMap);
    }

    /**
     * Same as the other initMap, but the stub is searched under anchor. The fragment is still
     * found through the activity's fragment manager.
     */
    public void initMap(Activity activity, View anchor) {
        Logger.error("hero", "  initMap  GGMapHelper " + activity.getClass());
        ViewStub stub = (ViewStub) anchor.findViewById(R.id.googlemapstub);
        stub.inflate();
        mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.mCompleteSportMap);
    }

    @Override
    public void initMapFromFeed(Activity activity) {

    }

    @Override
    public void showTextureMapView() {

    }

    @Override
    public void hideTextureMapView() {

    }

    @Override
    public void refresh() {

    }

    /**
     * Requires initMap first, since mapFragment is null until then. The map arrives later in
     * mapReadyCallback.
     */
    public void syncMap() {
        mapFragment.getMapAsync(mapReadyCallback);
    }

    public void initMapUtil(Context context, HistoryList historyList) {
        // The superclass stores context and historyList first, and MapUtil is built from those
        // fields.
        super.initMapUtil(context, historyList);
        mapUtil = new MapUtil(this.context, this.historyList);
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    /**
     * Switches between map types 0 and 1 and shows or hides the shadow polygon to match. Unlike
     * changeMapType, it does not record the choice in historyList.
     */
    public void showDarkBg(boolean need) {
        if (googleMap == null) return;
        if (need) {
            googleMap.setMapType(0);
        } else {
            googleMap.setMapType(1);
        }
        if (mapUtil != null && mapUtil.shadowPolygon != null) {
            mapUtil.shadowPolygon.setVisible(need);
        }

    }

    /**
     * Listeners are attached only for callbacks registered before this runs. A listener set later
     * takes effect only if this method is called again.
     */
    public void initClickListener() {
        if (googleMap == null) return;
        if (rMapCLickLisener != null) {
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    rMapCLickLisener.onRMapClick();
                }
            });
        }

        if (mapLoadedCallBack != null) {
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mapLoadedCallBack.onMapLoaded(GGMapHelper.this);
                }
            });
        }



    }

    /**
     * Driven by the HistoryList flags. For example, hide_km_card 1 makes the mile markers visible,
     * but only while adjustPos is true, and hide_map 1 turns showDarkBg on.
     */
    public void updateMapVisibility() {
        if (historyList != null) {
            if (adjustPos) {
                setMilesVisible(historyList.getHide_km_card() == 1);
            }
            showDarkBg(historyList.getHide_map() == 1);
        }
    }

    public void setSelectPos(int pos, int mile) {
        if (mapUtil != null) {
            mapUtil.showDistanceMarker(pos, mile);
        }
    }

    /**
     * Applies to every mile marker MapUtil has created so far.
     */
    public void setMilesVisible(boolean need) {
        if (mapUtil == null) return;
        for (Marker cur : mapUtil.mileMarkers) {
            cur.setVisible(need);
        }
    }

    /**
     * Collapsed state: takes the left, top and right padding from the fragment, sets the bottom to
     * 0, and turns the dark background off. It needs historymapfragment to be set.
     */
    public void hideMapDetail() {
        if (googleMap == null) return;
        googleMap.setPadding(historymapfragment.paddingLeft, historymapfragment.paddingTop, historymapfragment.paddingRight, 0);
        if (historyList != null && historyList.getHide_map() == 1) {
            showDarkBg(false);
        }

        // Without an overlay polygon, the markers and camera are left as they are.
        if (mapUtil == null || mapUtil.overlayPolygon == null) return;
        for (Marker cur : mapUtil.mileMarkers) {
            cur.setVisible(false);
        }

        mapUtil.overlayPolygon.setVisible(false);
        updateMapBounding(false);
    }

    /**
     * Expanded state: removes all padding, restores the dark background when hide_map is 1, shows
     * the overlay and mile markers, then refits the camera.
     */
    public void displayMapDetail() {
        if (googleMap == null) return;
        googleMap.setPadding(0, 0, 0, 0);
        if (mapUtil == null) return;
        if (historyList != null) {
            if (historyList.getHide_map() == 1) {
                showDarkBg(true);
            }
        }
        if (mapUtil == null || mapUtil.overlayPolygon == null) return;
        mapUtil.overlayPolygon.setVisible(true);
        for (Marker m : mapUtil.mileMarkers) {
            m.setVisible(true);
        }
        updateMapBounding(true);
    }

    /**
     * mapUtil must be non-null, because its bounds are read before any check. Nothing happens
     * without a map, bounds or fragment.
     */
    public void updateMapBounding(boolean animation) {
        LatLngBounds bounds = mapUtil.bounds;
        if (bounds != null && googleMap != null) {
            if (historymapfragment != null) {
                // An animated fit while the detail panel is hidden uses a 20 dp margin over 500 ms
                // within the map view's own size. Every other case fits the bounds into the
                // fragment's screenWidth by screenHeight with a 40 dp margin.
                if (animation && !historymapfragment.isDetailShown) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, CommonUtil.dpToPxRounded(MyApplication.getInstance(), 20.0F)), 500, null);
                } else {
                    if (historymapfragment == null) return;
                    CameraUpdate c = CameraUpdateFactory.newLatLngBounds(mapUtil.bounds,
                            historymapfragment.screenWidth, historymapfragment.screenHeight, CommonUtil.dpToPxRounded(context, 40.0F));
                    googleMap.animateCamera(c);
                }
            }
        }
    }

    /**
     * Redraws the route, fits the camera, applies the HistoryList flags, then schedules the
     * delayed ready notification.
     */
    public void displayMap(boolean fitMap) {
        mapUtil.drawRoute(false, gpsPointses, googleMap, fitMap);
        updateMapBounding(false);
        updateMapVisibility();
        Logger.error("hero", "  GGMapHelper displayMap  3个参数");
        postMapReadyCallback();
    }

    /**
     * Draws only the points from startPos to endPos. Unlike the other overload, it does not
     * reapply the HistoryList visibility flags.
     */
    public void displayMap(boolean fitMap, int startPos, int endPos) {
        mapUtil.drawRouteRange(false, gpsPointses, googleMap, fitMap, startPos, endPos);
        updateMapBounding(false);
        Logger.error("hero", "  GGMapHelper displayMap  3个参数");
        postMapReadyCallback();
    }

    public void onAdjustPosChanged(boolean adjustPos) {

    }

    /**
     * Delegates to MapUtil and forwards the captured file path and point string unchanged to
     * callback.
     */
    public void captureScreen(Activity activity, final MapUtil.iCaptureCallBack callback) {
        MapUtil.captureMapHelper(activity, this, new MapUtil.iCaptureCallBack() {
            @Override
            public void getCapturePath(String path, String pointString) {
                callback.getCapturePath(path, pointString);
            }
        });
    }

    /**
     * Like showDarkBg, but it also records the choice in historyList (hide_map 1 when isOriginal),
     * so a later updateMapVisibility reproduces it. It needs historyList to be set.
     */
    public void changeMapType(boolean isOriginal) {
        if (googleMap == null) return;
        if (isOriginal) {
            historyList.setHide_map(1);
            googleMap.setMapType(0);
        } else {
            historyList.setHide_map(0);
            googleMap.setMapType(1);
        }
        if (mapUtil != null && mapUtil.shadowPolygon != null) {
            mapUtil.shadowPolygon.setVisible(isOriginal);
        }
    }

    public boolean mapIsAvailable() {
        return googleMap != null;
    }

    /**
     * Projects a coordinate to a pixel through the map's current projection. It needs googleMap to
     * be ready, and the result changes whenever the camera moves.
     */
    public Point convertToScreenPoint(double lat, double lon) {
        return googleMap.getProjection().toScreenLocation(new LatLng(lat, lon));
    }

    @Override
    public boolean containsMap() {
        return googleMap != null;
    }
}
