/*
 * Wraps an AMap location client and passes only filtered, successful fixes to one outside
 * listener. Callers set the listener, interval and once mode through the chained setters, then
 * call start(). start() builds a fresh client whose options read those fields at that moment and
 * registers this helper as its listener. destroy() releases everything for good, and the destroyed
 * flag makes later callbacks return at once. accuracyLevel separately grades any fix into three
 * levels.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Gps定位helper
 */

public class LocationHelper implements AMapLocationListener{

    //没有定位
    public static final int NO_LOCATION = -1;
    //定位精度差
    public static final int POOR_ACCURACY = 0;
    //精度可以接受
    public static final int GOOD_ACCURACY = 1;


    /**
     * Set by the constructor and handed to each new client that start() creates; destroy() sets it
     * to null.
     */
    public Context context;
    /**
     * Read only when start() builds the client options, so a setInterval call after start()
     * applies from the next start().
     */
    public int interval = 10000;
    public AMapLocationClient client;
    public AMapLocationListener listener;
    /**
     * once stops the client after the first forwarded fix and feeds setOnceLocationLatest;
     * destroyed is set only by destroy() and blocks later callbacks and repeat destroy calls.
     */
    public boolean once,destroyed;




    public LocationHelper(Context context){
        this.context = context;
    }


    public LocationHelper setListener(AMapLocationListener listener) {
        this.listener = listener;
        return this;
    }

    public LocationHelper start(){
        // Any earlier client is unregistered, stopped and destroyed first, so a repeat start()
        // does not leave the old client still reporting here.
        if(client != null){
            client.unRegisterLocationListener(this);
            client.stopLocation();
            client.onDestroy();
        }
        createClient(context);
        client.startLocation();
        return this;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes with accuracy above 200 or location type 6 are dropped without logging; error code
        // 0 reaches the listener, and any other code is only logged with its code and info.
        if(destroyed){
            return;
        }
        if(amapLocation != null){
            if(amapLocation.getAccuracy() > 200){
                return;
            }
            if(amapLocation.getLocationType() == 6){
                return;
            }
            if(amapLocation.getErrorCode() == 0){//定位成功
                if(null != listener){
                    listener.onLocationChanged(amapLocation);
                }
                // The listener runs before stop(), so in once mode it still receives the fix that
                // ends the session.
                if(once){
                    stop();
                }
            }else{
                String errText = "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo();
                Log.e("AmapError",errText);
            }
        }
    }

    public LocationHelper setOnce() {
        once = true;
        return this;
    }

    public LocationHelper setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * 停止定位
     */
    public void stop(){
        // Keeps the client, unlike destroy(); client must already exist, so start() has to run
        // before this.
        client.unRegisterLocationListener(this);
        client.stopLocation();
    }

    private AMapLocationClientOption createOption(){
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode when CommonUtil.useHighAccuracyLocation() returns true, otherwise
        // device-sensor mode.
        option.setLocationMode(CommonUtil.useHighAccuracyLocation() ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy : AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        option.setGpsFirst(true);
        option.setHttpTimeOut(30000);
        option.setInterval(interval);
        option.setNeedAddress(false);
        // onceLocation stays false even in once mode; the single fix comes from stop() in
        // onLocationChanged.
        option.setOnceLocation(false);
        option.setOnceLocationLatest(once);
        // This setter is static, so it sets the protocol for the whole process, not only this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(true);
        option.setWifiScan(false);
        option.setLocationCacheEnable(true);
        return option;
    }

    private void createClient(Context context){
        client = new AMapLocationClient(context);
        client.setLocationOption(createOption());
        // Registering this helper, not the outer listener, is what lets onLocationChanged filter
        // fixes before passing them on.
        client.setLocationListener(this);
    }

    public void destroy(){
        if(destroyed){
            return;
        }
        // Set before teardown so that a callback arriving during teardown returns at the destroyed
        // check.
        destroyed = true;
        context = null;
        listener = null;
        if(client != null){
            client.unRegisterLocationListener(this);
            client.stopLocation();
            client.onDestroy();
        }
        client = null;
    }

    /**
     * 定位精度水平
     */
    public static int accuracyLevel(AMapLocation location){
        if(null == location){
            return NO_LOCATION;
        }
        // The test is strictly greater than 80, so accuracy 80 is GOOD and 120 is POOR. Fixes
        // above 200 never reach the listener, so fixes delivered through this helper grade POOR
        // only between 80 and 200.
        if(location.getAccuracy() > 80){
            return POOR_ACCURACY;
        }
        return GOOD_ACCURACY;
    }

}
