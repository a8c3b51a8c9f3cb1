/*
 * Draws a live run on a Google map: the track as a polyline, a start marker, and a sliding marker
 * for the current position. onCreateView swaps a ViewStub in the base layout for a MapView and
 * requests the map; onMapReady stores it, and until then addCustomMarker and updatePoliyLineSimple
 * do nothing. Each track update appends points to one PolylineOptions kept across calls, replaces
 * the drawn polyline with it, widens the bounds, and moves the current marker to the newest point.
 * animToLoc turns a shared counter into a GPS status banner and centres the camera on fixes until
 * the start marker exists; after that, animTocenter follows the runner.
 */
package net.tortara.runtopia.lib.map.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.GpsPoints;

public class GGGFragment extends GoogMapFragment implements OnMapReadyCallback {

    public GoogleMap googleMap;
    public Marker curMarker = null;
    public Marker startMarker;

    public Polyline polyline;
    public List<Polyline> polylines;

    public Circle accuracyCircle;
    public BitmapDescriptor curIcon = null;
    public LatLngBounds bounds;

    /**
     * Accumulates every track point passed to updatePoliyLineSimple since creation; the drawn
     * polyline is rebuilt from it on each call.
     */
    public PolylineOptions polylineOptions;

    public Polyline secondPolyline;
    public PolylineOptions secondPolylineOptions;
    public List<Polyline> secondPolylines;

    /**
     * The track polyline currently on the map; it is removed and replaced on each track update.
     */
    public Polyline lastPolyline;
    public PolylineOptions lastPolylineOptions;

    /**
     * Set at the end of onCreate; animToLoc does nothing before that.
     */
    public boolean created = false;

    /**
     * Grows with every track point and is never reset, so bounds covers the whole run;
     * animTocenter needs bounds to be non-null, which happens only after a non-empty update.
     */
    public LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    public MapView mapView;


    private LatLng toLatLng(GpsPoints points) {
        return new LatLng(points.getLatitude(), points.getLongitude());
    }

    @Override
    public void addCustomMarker(GpsPoints point) {

        if (googleMap == null) return;

        // Stored before the marker work; animTocenter centres on this point.
        curPoint = point;

        // Built lazily from mResCurDrawable, so setCanRotate changes the icon only if it runs
        // before the first marker is made.
        if (curIcon == null) {
            curIcon = BitmapDescriptorFactory.fromResource(mResCurDrawable);
        }
        if (curMarker != null) {
            // An existing marker slides to the new point instead of being recreated.
            animateMarkerTo(curMarker, point);
            return;
        }

        curMarker = googleMap.addMarker(new MarkerOptions()
        .anchor(.5f,.5f)
        .position(new LatLng(point.getLatitude(), point.getLongitude()))
        .icon(curIcon));

        // A new marker already sits at the point, so this animation ends where it starts.
        animateMarkerTo(curMarker, point);
    }

    @Override
    public void animToLoc(Location loc) {
        if (!created) return;
        // Maps Constans.NUMBER_PA_NEG to a banner: 250 gives level 0 and WEAK, 50 gives level 3
        // and 10 gives level 4, both NORMAL, and 0 or below leaves -1 and NONE.
        int level = -1;
        if (Constans.NUMBER_PA_NEG > 200) {
            level = 0;
        } else if (Constans.NUMBER_PA_NEG > 30) {
            level = 3;
        } else if (Constans.NUMBER_PA_NEG > 0) {
            level = 4;
        }
        switch (level) {
            case -1:
                setGpsStatus(Signal.NONE);
                break;
            case 0:
                setGpsStatus(Signal.WEAK);
                break;
            default:
                setGpsStatus(Signal.NORMAL);
        }

        // The status is refreshed before this check, so a null location still updates the banner.
        if (loc == null) return;
        GpsPoints point = new GpsPoints();
        point.setLatitude(loc.getLatitude());
        point.setLongitude(loc.getLongitude());

        if (curMarker == null) {
            addCustomMarker(point);
        }


        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 17);

        // The camera jumps to fixes at zoom 17 only until the first track update has placed the
        // start marker.
        if (startMarker == null) {
            Logger.info("map", "googleMap move to first point:");
            if (googleMap != null) googleMap.animateCamera(update);
        }

    }

    @Override
    public void updatePoliyLineSimple(List<GpsPoints> locs) {

        if (locs != null && googleMap != null) {
            if (locs.size() > 0) {
                // Points are appended to the options kept from earlier calls, not to a fresh list,
                // so the line holds the whole history.
                if (polylineOptions == null) {
                    polylineOptions = new PolylineOptions();
                }
                polylineOptions.color(blueColor);

                for (int i = 0; i < locs.size(); i++) {
                    GpsPoints point = locs.get(i);
                    LatLng latlng = new LatLng(point.getLatitude(), point.getLongitude());
                    polylineOptions.add(latlng);
                    boundsBuilder.include(toLatLng(point));
                }
                bounds = boundsBuilder.build();
                // Keeps the newest point, so an empty update can still move the current marker to
                // it.
                mLastPoint = locs.get(locs.size() - 1);
                // Only one track polyline stays on the map; the old one is removed before the full
                // line is drawn again.
                if (lastPolyline != null) lastPolyline.remove();
                lastPolyline = googleMap.addPolyline(polylineOptions);
            }


            if (mLastPoint != null) {
                addCustomMarker(mLastPoint);
            }

            // Placed once, at the first point of the first non-empty update; later calls leave it
            // alone.
            if (startMarker == null && locs.size() > 0) {

                GpsPoints point = locs.get(0);
                LatLng latlng = new LatLng(point.getLatitude(), point.getLongitude());
                CameraUpdateFactory.newLatLngZoom(latlng, 17);
                if (startMarker == null) {
                    Logger.info("map", "googleMap move to first point:");
                } else
                    startMarker.remove();
                startMarker = googleMap.addMarker(
                        new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(latlng)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)));
            }

        }


        // Follows the runner unless a drag has cleared ismovingcenter; the base timer sets it
        // again after 4500 ms without touches.
        if (ismovingcenter) animTocenter();

    }

    @Override
    public void animTocenter() {

        // Needs a current point, a ready map, at least one drawn track (bounds) and an attached
        // activity; it then animates to zoom 15 over 500 ms.
        if (curPoint == null) return;

        if (googleMap == null || bounds == null) return;
        if (getActivity() == null) return;
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(curPoint.getLatitude(), curPoint.getLongitude()), 15);
        googleMap.animateCamera(update,500,null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("tag","GoogMapFragment onCreate");
        super.onCreate(savedInstanceState);
        // A failed Maps initialisation is only logged, so the fragment still finishes creating.
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (polylineOptions == null) {
            polylineOptions = new PolylineOptions();
            polylineOptions.color(getResources().getColor(R.color.map_line));
        }
        if (secondPolylineOptions == null) {
            secondPolylineOptions = new PolylineOptions();
            secondPolylineOptions.color(getResources().getColor(R.color.map_line));
        }

        if (lastPolylineOptions == null) {
            lastPolylineOptions = new PolylineOptions();
            lastPolylineOptions.color(getResources().getColor(R.color.map_line));
        }
        blueColor = getResources().getColor(R.color.map_line);
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewStub stub = (ViewStub) view.findViewById(R.id.googlemapstub);
        // The stub inflates straight to the MapView, which must get onCreate before getMapAsync;
        // the map arrives later in onMapReady.
        mapView = (MapView) stub.inflate();
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The 60 dp top padding moves the map's controls, and the centre used by camera moves,
        // down.
        this.googleMap.setPadding(0, CommonUtil.dpToPxRounded(getActivity(), 60), 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Slides the marker along a straight line in latitude and longitude over 400 ms, re-posting
     * itself every 10 ms through a Handler on the calling thread, which needs a Looper.
     */
    public void animateMarkerTo(final Marker marker, GpsPoints p) {

        final LatLng finalPosition = new LatLng(p.getLatitude(), p.getLongitude());
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        // Round-tripping through screen pixels snaps the start to the pixel where the marker is
        // drawn.
        LatLng startLatLng = proj.fromScreenLocation(proj.toScreenLocation(marker.getPosition()));
        final long duration = 400;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (startLatLng == null) return;
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time is clamped to 1, so the last frame sets the exact final position;
                // at 200 ms t is 0.5 and the marker is halfway.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
                double lng = t * finalPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * finalPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    // Post again 10ms later.
                    handler.postDelayed(this, 10);
                }
            }
        });
    }

    @Override
    public void rotateCurPostion(float theta) {
        // Does nothing until addCustomMarker has created the marker.
        if (curMarker!=null){
            curMarker.setRotation(theta);
        }
    }
}
