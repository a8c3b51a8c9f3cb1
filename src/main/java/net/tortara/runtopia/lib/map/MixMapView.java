/*
 * Abstract map-view contract: lifecycle forwarding, location updates from an AMapLocation, marker
 * rotation and light mode. The showMarker and lightMode return types allow calls to be chained.
 */
package net.tortara.runtopia.lib.map;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;

public abstract class MixMapView {
    public abstract void onCreate(Bundle savedInstanceState);
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onDestroy();
    public abstract void onLowMemory();
    public abstract MixMapView showMarker(boolean showNow);
    public abstract void initMapView(View anchor);
    public abstract void onLocationGot(AMapLocation location);
    public abstract void rotateCurPostion(float degree);
    public abstract MixMapView lightMode(boolean lightMape);
    public abstract void syncMap();
}
