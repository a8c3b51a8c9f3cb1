/*
 * Gets one device location, either reusing the global Constans.lastLocation or requesting updates
 * from the network provider, and reports it to a LocationSuccessListener. startLocating schedules
 * a timeout that reports failure if no fix sets location within ten seconds; stopLocating cancels
 * it and removes the updates. When the network is up and a user is logged in, a task queued on
 * ThreadPool reverse-geocodes the fix, copies city and country into the user info and uploads the
 * location when UploadUserLocationTask says it is due. On the listener path, the uploadLocation
 * flag must also be set for that task to be queued.
 */
package net.tortara.runtopia.app.sports.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.cache.MeSharePreUtils;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.GeoTask;
import net.tortara.runtopia.lib.http.task.login.UploadUserLocationTask;
import net.tortara.runtopia.lib.model.GeoResults;
import net.tortara.runtopia.lib.ui.MyApplication;

public class GpsManager {


    public final static String TAG = "GpsManager";

    /**
     * Passed to requestLocationUpdates as the minimum time between updates.
     */
    public final static long MIN_TIME = -1;

    public final static long UPDATE_INTERVAL = 2 * 1000;

    /**
     * Delay after startLocating before timeoutRunnable checks whether a fix arrived.
     */
    public static final long TIMEOUT_MS = 10 * 1000;

    public final static String GPS_SUCCESS_ACTION = "GPSLOCATION_SUCCESS";

    /**
     * Minimum movement in metres, passed to requestLocationUpdates.
     */
    public static final long MIN_DISTANCE = 10;

    public Context context;

    public LocationManager locationManager;
    //记录上一次的经纬度坐标
    public Location location;

    public MyLocationListener locationListener;

    public static List<Address> lastAddresses = new ArrayList<>();

    public static Address lastAddress;

    public Geocoder geocoder;

    public LocationSuccessListener successListener;

    /**
     * new Handler() binds to the Looper of the constructing thread, so a GpsManager must be built
     * on a thread that has one, such as the main thread.
     */
    public Handler handler = new Handler();

    public Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // A fix that arrived in time makes this a no-op; otherwise updates are removed and the
            // listener gets onLocatFail.
            if (location == null) {
                releaseLocationManager();

                if (successListener != null) {
                    successListener.onLocatFail();
                }
            }
        }
    };

    public boolean uploadLocation;


    /**
     * The LocationManager fetched here can be nulled by stopLocating or releaseLocationManager;
     * startLocating fetches it again when needed.
     */
    public GpsManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 关闭地址回调
     */
    public void stopLocating() {
        // Cancelling the timeout first keeps a stopped request from reporting failure later.
        // Updates are removed only when a listener exists, and both references are then cleared,
        // so the next startLocating builds fresh ones.
        handler.removeCallbacks(timeoutRunnable);
        if (locationManager != null) {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
                locationManager = null;
                locationListener = null;
            }
        }
    }

    public void releaseLocationManager() {
        // Unlike stopLocating, this keeps locationListener for reuse and does not cancel a pending
        // timeout.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationManager = null;
    }


    /**
     * 开启地址回调
     */
    public void startLocating() {

        // A fix cached by any earlier run is reported at once and no updates are requested; the
        // geocode here checks only the network and the logged-in user, not uploadLocation.
        if (Constans.lastLocation != null) {
            if (NetUtil.isNetworkConnected(context) && MyApplication.getUserInfo() != null) {
                //在后台线程中反向地理编码当前位置
                ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                    @Override
                    public void asyncRun() {
                        runGeocodeOnce(GpsManager.this, Constans.lastLocation);
                    }
                });
            }
            if (successListener != null) {
                successListener.onLocatSuccess(Constans.lastLocation);
            }
        } else {
            // Scheduling before the request means a disabled network provider or a swallowed
            // SecurityException still ends in onLocatFail after TIMEOUT_MS.
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);

            if (locationListener == null) {
                locationListener = new MyLocationListener();
            }

            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                try {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListener);
                } catch (SecurityException e) {
                }
            }
        }

    }

    /**
     * Receives fixes until stopLocating or releaseLocationManager removes it. Each fix replaces
     * the global cached location and this instance's location, which keeps the timeout from
     * reporting failure.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Constans.lastLocation = location;

                GpsManager.this.location = location;
                // Both branches report success; they differ only in whether the background geocode
                // and upload is queued first.
                if (NetUtil.isNetworkConnected(getContext(GpsManager.this)) && getUploadLocation(GpsManager.this) && MyApplication.getUserInfo() != null) {
                    //在后台线程中反向地理编码当前位置
                    ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                        @Override
                        public void asyncRun() {
                            // The task reads Constans.lastLocation when it runs, which may be a
                            // newer fix than the one that queued it.
                            runGeocodeOnce(GpsManager.this, Constans.lastLocation);
                        }
                    });
                    if (successListener != null) {
                        successListener.onLocatSuccess(location);
                    }
                } else {
                    if (successListener != null) {
                        successListener.onLocatSuccess(location);
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.debug("location", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.debug("location", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.debug("location", "onProviderDisabled");
        }
    }

    public void setUploadLocation(boolean uploadLocation) {
        this.uploadLocation = uploadLocation;
    }

    /**
     * Called from the tasks queued on ThreadPool, whose callers check that user info is non-null
     * before queuing, which the setters below rely on. resolveAddress may return the cached
     * address rather than one for this location.
     */
    private void geocodeLocation(final Location location) {

        Address address = GoogleGpsManager.getInstance(context).resolveAddress(
                location.getLatitude(), location.getLongitude());

        Logger.debug("hero", " startGpsLocationOnce 本地函数 获取 结果 " + address);

        if (address == null) {
            return;
        }
        String city = address.getLocality();
        if (!TextUtils.isEmpty(city)) {
            MyApplication.getUserInfo().setEn_city(city);
        }
        String country = address.getCountryName();
        if (!TextUtils.isEmpty(country)) {
            MyApplication.getUserInfo().setEn_contry(country);
        }

        // The upload time is saved as soon as the request is issued, whatever its outcome.
        if (UploadUserLocationTask.isUploadDue() && context != null) {
            //user share preference to take a record of location upload.
            int userSex = MyApplication.getUserInfo().getGender();
            new UploadUserLocationTask(userSex, address).doJsonRequest(context,
                    null, null);
            MeSharePreUtils.getInstance(context).setLocationUpdate(System.currentTimeMillis());
        }
    }


    public void setLocationSuccessListener(LocationSuccessListener listener) {
        this.successListener = listener;
    }


    public interface LocationSuccessListener {
        void onLocatSuccess(Location location);
        void onLocatFail();
    }


    /**
     * Static bridges to the private type checks, called from the GeoTask callback.
     */
    public static boolean checkCountry(GpsManager gpsManager,GeoResults.ResultsBean.AddressComponentsBean addressComponentsBean) {
        return gpsManager.isCountryComponent(addressComponentsBean);
    }

    private boolean isCountryComponent(GeoResults.ResultsBean.AddressComponentsBean component) {
        if (component == null) {
            return false;
        }

        // True when any of the component's type strings is exactly "country"; a null component or
        // type list gives false.
        if (component.getTypes() != null) {
            for (int i = 0; i < component.getTypes().size(); i++) {
                if ("country".equals(component.getTypes().get(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean checkLocality(GpsManager gpsManager,GeoResults.ResultsBean.AddressComponentsBean addressComponentsBean) {
       return gpsManager.isLocalityComponent(addressComponentsBean);
    }

    private boolean isLocalityComponent(GeoResults.ResultsBean.AddressComponentsBean component) {
        if (component == null) {
            return false;
        }

        if (component.getTypes() != null) {
            for (int i = 0; i < component.getTypes().size(); i++) {
                if ("locality".equals(component.getTypes().get(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    //通过经纬度反转解析城市
    private void reverseGeocodeAndUpload(final Location lastAddress) {

        // The request uses Constans.lastLocation, not the lastAddress parameter, which only feeds
        // the address uploaded below. Results are scanned in order, the first locality and first
        // country found are kept, and both loops stop once both are known.
        new GeoTask(Constans.lastLocation.getLatitude(), Constans.lastLocation.getLongitude()).doJsonRequest(Request.Method.GET, context, GeoResults.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String url) {
                GeoResults geoResults = (GeoResults) t;
                if (geoResults != null && geoResults.getResults() != null) {

                    String locality = null;
                    String country = null;

                    for (int i = 0; i < geoResults.getResults().size(); i++) {

                        if(locality != null && country != null){
                            break;
                        }

                        GeoResults.ResultsBean resultsBean = geoResults.getResults().get(i);
                        if(resultsBean != null && resultsBean.getAddress_components() != null){

                            for (int j = 0; j < resultsBean.getAddress_components().size(); j++) {
                                if(locality != null && country != null){
                                    break;
                                }
                                GeoResults.ResultsBean.AddressComponentsBean addressComponent = resultsBean.getAddress_components().get(j);
                                // Locality is tested first, so a component typed as both counts
                                // only as the locality.
                                if (checkLocality(GpsManager.this,addressComponent)) {
                                    if (locality == null) {
                                        locality = addressComponent.getLong_name();
                                        if(!TextUtils.isEmpty(locality)){
                                            MyApplication.getUserInfo().setEn_city(locality);
                                        }

                                    }
                                } else if (checkCountry(GpsManager.this,addressComponent)) {
                                    if (country == null) {
                                        country = addressComponent.getLong_name();
                                        if(!TextUtils.isEmpty(country)){
                                            MyApplication.getUserInfo().setEn_contry(country);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                // Runs even when the response had no results; the uploaded Address comes from
                // resolveAddress, so it may be the cached one rather than anything from this
                // response.
                if (UploadUserLocationTask.isUploadDue() && getContext(GpsManager.this) != null) {

                    //user share preference to take a record of location upload.
                    int userSex = MyApplication.getUserInfo().getGender();
                    Address address = GoogleGpsManager.getInstance(getContext(GpsManager.this)).resolveAddress(
                            lastAddress.getLatitude(), lastAddress.getLongitude());

                    new UploadUserLocationTask(userSex, address).doJsonRequest(getContext(GpsManager.this),
                            null, null);
                    MeSharePreUtils.getInstance(getContext(GpsManager.this)).setLocationUpdate(System.currentTimeMillis());
                }
            }

            // Data errors and request failures are ignored: no user fields change and nothing is
            // uploaded.
            @Override
            public <T> void onDataError(T t, String url) {

            }

            @Override
            public void onError(VolleyError e) {

            }
        });
    }

    /**
     * getContext, getUploadLocation and runGeocodeOnce are how MyLocationListener and the queued
     * tasks reach this instance's members.
     */
    public static Context getContext(GpsManager gpsManager) {
        return gpsManager.context;
    }

    public static boolean getUploadLocation(GpsManager gpsManager) {
        return gpsManager.uploadLocation;
    }

    public static void runGeocodeOnce(GpsManager gpsManager, Location location) {
        gpsManager.geocodeLocation(location);
    }

    public static LocationSuccessListener getSuccessListener(GpsManager gpsManager) {
        return gpsManager.successListener;
    }

    public static Location setLocation(GpsManager gpsManager, Location location) {
        gpsManager.location = location;
        return location;
    }

    public static Location getLocation(GpsManager gpsManager) {
       return gpsManager.location;
    }
}
