package net.tortara.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.http.task.login.UploadUserLocationTask;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.DialogUtil;
import net.tortara.util.Logger;

/**
 * One-shot location from the network provider, with a 10 s timeout and reuse of the process-wide
 * Constans.lastLocation.
 */
public class GpsManager {
    public static Address lastAddress;
    public static final String LOCATION_SUCCESS_ACTION ="GPSLOCATION_SUCCESS";
    private static final String TAG = GpsManager.class.getSimpleName();
    private LocationManager locationManager;
    private MyLocationListener locationListener;
    private Context context;
    private static List<Address> addresses = new ArrayList<>();
    private Geocoder geocoder;
    private static final long DEFAULT_INTERVAL_MS = 2000;
    private static final long SHORT_DELAY_MS = 10;
    private static final long ANY_TIME = -1;
    private Location lastLocation;
    private LocationSuccessListener listener;
    public interface LocationSuccessListener{
        public void onLocatSuccess(Location location);
        public void onLocatFail();
    }
    public void setLocationSuccessListener(LocationSuccessListener locationSuccessListener){
        this.listener=locationSuccessListener;
    }
    private boolean needUpload;
    public void setNeedUpload(boolean needUpload){
        this.needUpload=needUpload;
    }


    public GpsManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
    /**
     * new Handler() binds to the constructing thread's Looper and throws without one. The timeout
     * runs on that thread.
     */
    private Handler handler=new Handler();
    public void startLocation() {
        // A cached location skips any request and is handed to the listener at once. The upload
        // runs on a worker thread because findAddress can block on the geocoder.
        if(Constans.lastLocation!=null){
            if(NetUtil.isNetworkConnected(context) && MyApplication.getUserInfo()!=null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new UploadUserLocationTask(MyApplication.getUserInfo().getGender(),
                                GoogleGpsManager.getInstance(context)
                                        .findAddress(Constans.lastLocation.getLatitude(),Constans.lastLocation.getLongitude()))
                                .doJsonRequest(context,null,null);
                    }
                }).start();
            }
            if(listener!=null){
                listener.onLocatSuccess(Constans.lastLocation);
            }

        }else{
            // Posted before any request and not removed on success. It acts only while this
            // instance's lastLocation is null. With the network provider disabled, this timeout is
            // the only report, after 10 s.
            handler.postDelayed(timeoutRunnable,LOCATION_TIMEOUT_MS);
            if (locationListener == null) {
                locationListener = new MyLocationListener();
            }
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            Logger.d("dsfs4", "开始偷偷地网络定位");
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                try {
                    // The third argument is the minimum distance in metres, so SHORT_DELAY_MS
                    // means 10 m here.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, ANY_TIME, SHORT_DELAY_MS, locationListener);
                } catch (SecurityException e) {
                    // The pending timeout still calls onLocatFail after this dialog.
                    DialogUtil.showMessageAlert(context, context.getString(R.string.permission_title),
                            context.getString(R.string.nopermission_gps));
                }
            }
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        // Cleared so the next startLocation fetches the service again.
        locationManager = null;
    }

    private static final long LOCATION_TIMEOUT_MS = 10000;
    private Runnable timeoutRunnable=new Runnable() {
        @Override
        public void run() {
            if(lastLocation==null){
                Logger.a("location", "定位超时,stop");
                stopLocation();
                if(listener!=null){
                    listener.onLocatFail();
                }
            }

        }
    };

    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            Logger.a("location", "onLocationChanged");
            if(location!=null) {
                Logger.d("dsfs4", "网络 定位成功:" + location);
                Constans.lastLocation=location;
                lastLocation=location;
                CommonUtil.fetchWeather(location,context);
                if(NetUtil.isNetworkConnected(context) && needUpload) {
                    if (MyApplication.getUserInfo() != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                new UploadUserLocationTask(MyApplication.getUserInfo().getGender(),
                                        GoogleGpsManager.getInstance(context)
                                                .findAddress(location.getLatitude(), location.getLongitude()))
                                        .doJsonRequest(context, null, null);
                            }
                        }).start();
                    }
                }else{
                    if(listener!=null){
                        listener.onLocatSuccess(location);
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.a("location", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.a("location", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.a("location", "onProviderDisabled");
        }
    }
}
