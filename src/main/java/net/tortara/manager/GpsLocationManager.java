package net.tortara.manager;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * Connects to Google Play services fused location. The first update is logged, then updates stop
 * and the client disconnects.
 */
public class GpsLocationManager  implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private static final String TAG = GpsLocationManager.class.getSimpleName();
    private static GpsLocationManager instance;
    private  static Context appContext;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private GpsLocationManager(){

    }
    public static GpsLocationManager getInstance(Context context){
        // Replaced on every call, even when the instance exists. The client is built with
        // whichever context is current at the first connect.
        appContext=context;
        if(instance==null){
            instance=new GpsLocationManager();
        }
        return instance;
    }

    public void connect(){
        if(apiClient==null){
            Logger.info(TAG,"mGoogleApiClient is null to new");
            apiClient = new GoogleApiClient.Builder(appContext)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        startLocationIfAvailable();
    }

    private void startLocationIfAvailable(){
        // When Play services is unavailable, nothing connects and no callback ever arrives.
        if(isPlayServicesAvailable()){
            if(apiClient==null)return;
            Logger.info(TAG,"开始定位");
            apiClient.connect();
        }
    }

    private boolean isPlayServicesAvailable(){
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(appContext)== ConnectionResult.SUCCESS){
            Log.d("Location Updates", "Google Play services is available.");
            return true;
        }else{
            Logger.info(TAG,"Google Play services is inavailable");
            return  false;
        }
    }


    @Override
    public void onConnected(Bundle bundle) {
        Location location =
                LocationServices.FusedLocationApi.getLastLocation(apiClient);
        Logger.debug(TAG,"lastLocation:"+location);
        // Updates are requested only when there is no last known location; the first one ends them.
        if(location==null){
            createLocationRequest();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,locationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.debug(TAG,"onLocationChanged:"+location);
        if(apiClient!=null && apiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
    }
}
