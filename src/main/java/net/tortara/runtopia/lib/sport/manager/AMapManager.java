/*
 * Builds AMap location clients set up for continuous tracking. createClient makes a client from
 * the stored context, applies the options from createOption and attaches the given listener, then
 * returns it without starting it. The options use high-accuracy mode when
 * CommonUtil.useHighAccuracyLocation() is true and device sensors only otherwise. They also prefer
 * GPS, ask for a fix every 2000 ms, skip addresses and reject mock locations.
 */
package net.tortara.runtopia.lib.sport.manager;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import net.tortara.runtopia.lib.common.util.CommonUtil;

public class AMapManager {

    public Context context;

    public AMapManager(Context context) {
        this.context = context;
    }

    public AMapLocationClient createClient(AMapLocationListener listener) {
        AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption options = this.createOption();

        client.setLocationOption(options);
        client.setLocationListener(listener);

        return client;
    }

    public AMapLocationClientOption createOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();

        option.setLocationMode(CommonUtil.useHighAccuracyLocation() ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy : AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        option.setGpsFirst(true);
        option.setHttpTimeOut(30000);
        option.setInterval(2000);
        option.setNeedAddress(false);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // The protocol is a static setting, so it applies to every client in the process, not only
        // to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(true);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        option.setMockEnable(false);

        return option;
    }
}
