/*
 * Shows the user's position on a map before an outdoor workout, with an arrow marker turned by the
 * orientation sensor. onCreateView sets up the sensor, then after a 100 ms delay binds the views
 * and asks for the map; once the map is ready it builds a GoogleApiClient for location services
 * and connects it. On connection the last known fix places the marker and location updates are
 * requested, and each update replaces the marker and moves the camera. The sensor listener is
 * registered in onResume and removed in onPause, and a banner offering GPS settings is shown
 * whenever GPS is off.
 */
package net.tortara.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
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
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.GpsUtil;

public class SportPrepareOuterFragment extends GoalSelectFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private SensorManager sensorManager;
    private Sensor orientationSensor;

    /**
     * Used only to post the delayed view setup; onDestroyView clears its queue.
     */
    Handler handler = new Handler();

    // false when the device has no orientation sensor; the marker is then not rotated
    private boolean sensorAvailable = true;

    private GoogleMap googleMap;
    private MapView mapView;

    LatLng currentLatLng;
    Marker currentMarker;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;

    private TextView gpsTipView;

    private LinearLayout locDisableLayout;
    private TextView locSettingsView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sensor is set up before the delay so that onResume, which registers the listener,
        // finds sensorManager set.
        initSensor();
        final View root = inflater.inflate(R.layout.fragment_sport_prepare_outdoor, container, false);
        mapView = (MapView) root.findViewById(R.id.mapview);
        mapView.a(savedInstanceState);

        // Binding views and starting the map are posted 100 ms later, so fields such as
        // locDisableLayout and googleMap stay null until the runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindViews(root);
                initMap();
            }
        }, 100);

        return root;
    }

    private void bindViews(View root) {
        locDisableLayout = (LinearLayout) root.findViewById(R.id.ly_locdisable);
        locSettingsView = (TextView) root.findViewById(R.id.locsettings);
        locSettingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, the call only opens the GPS settings screen.
                consumeGoalResetFlag();
            }
        });
        gpsTipView = (TextView) root.findViewById(R.id.gpsnotv);
        // Runs once at bind time because an earlier onResume or visibility change found
        // locDisableLayout still null and did nothing.
        updateLocDisableLayout();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Refreshes the banner each time the fragment is shown, since GPS may have been
            // toggled while it was hidden.
            updateLocDisableLayout();
        }
    }

    private void updateLocDisableLayout() {
        // Skips the update until bindViews has run after the 100 ms delay.
        if (locDisableLayout != null) {
            if (GpsUtil.isGpsEnabled(getContext())) {
                locDisableLayout.setVisibility(View.GONE);
            } else {
                locDisableLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void consumeGoalResetFlag() {
        GpsUtil.openGpsSettings(getContext());
    }

    private void initSensor() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Uses the orientation sensor type, whose first value is the compass heading in degrees.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientationSensor == null) {
            sensorAvailable = false;
        }
    }

    private void initMap() {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                SportPrepareOuterFragment.this.googleMap = googleMap;
                SportPrepareOuterFragment.this.googleMap.a_7().c(false);
                SportPrepareOuterFragment.this.googleMap.a_7().i(false);
                SportPrepareOuterFragment.this.googleMap.c(false);

                // Centers the map at zoom 10 on the last stored fix, if any, before a live fix
                // arrives.
                if (Constans.lastLocation != null) {
                    CameraUpdate _update = CameraUpdateFactory.newLatLngZoom(new LatLng(Constans.lastLocation.getLatitude(), Constans.lastLocation.getLongitude()), 10.0f);
                    SportPrepareOuterFragment.this.googleMap.a(_update);
                }

                // The client must be created here before connect(); it is created only after
                // googleMap is set, so onConnected and onLocationChanged can draw on the map.
                resetGoalPicker();
                apiClient.connect();
            }
        });
    }

    private void onHeadingChanged(Float heading) {
        if (sensorAvailable) {
            rotateMarker(heading);
        }
    }

    @Override
    public void onResume() {
        mapView.a();
        // Paired with unregisterListener in onPause so headings are read only while the fragment
        // is resumed.
        sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        updateLocDisableLayout();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(orientationListener);
        mapView.b();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.e();
        // apiClient is null if the map never became ready, for example when the view was destroyed
        // within the 100 ms delay.
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the pending delayed setup so bindViews and initMap do not run against a torn-down
        // view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.f();
    }

    protected synchronized void resetGoalPicker() {
        // Disconnects any earlier client so that at most one client keeps delivering updates to
        // this fragment.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .a_4();
    }

    private void placeMarker(LatLng latLng) {
        if (currentMarker != null)
            currentMarker.a_7();

        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.a(0.5f, 0.5f);
        options.a("Current Position");
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.cur_arraw));
        // currentMarker always holds the newest marker, so rotateMarker turns the one that was
        // placed last.
        currentMarker = googleMap.addMarker(options);
    }

    public void rotateMarker(float angle) {
        // Headings can arrive before the first fix; until a marker exists they are ignored.
        if (currentMarker != null) {
            currentMarker.b(angle);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Shows the last known fix at once, if the fused provider has one, instead of waiting for
        // the first update.
        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (location != null) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            placeMarker(currentLatLng);
        }
        locationRequest = new LocationRequest();
        locationRequest.a_10(5000);
        locationRequest.c(3000);
        locationRequest.a_9(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Updates use balanced power accuracy and are delivered to this fragment's
        // onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Hides the waiting-for-GPS tip on the first fix; it is not shown again.
        if (gpsTipView != null && gpsTipView.getVisibility() == View.VISIBLE) {
            gpsTipView.setVisibility(View.INVISIBLE);
        }

        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        placeMarker(currentLatLng);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLatLng).a(14).a();
        googleMap.a(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    // Rounds the compass heading and passes it on to rotate the position marker
    final SensorEventListener orientationListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Math.round gives an int that is widened back to float, e.g. 123.6 becomes 124.0, and
            // is then boxed into the Float parameter.
            float degree = Math.round(event.values[0]);
            onHeadingChanged(degree);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onClick(View v) {

    }
}
