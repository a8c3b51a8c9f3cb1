/*
 * Gives the app one entry point for the body fat scale: it reads the user's scale id, routes
 * connect, search and data commands through AccessorySyncManager, and turns handler messages into
 * IBfsStateCallback calls. Each AccessorySyncManager call is given the same BfsHandler, which
 * dispatches the messages it receives to every registered callback by message type. The connector
 * is the BfsConnector singleton, which disConnect, stopSearch and unbindBfs reach by cast.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.manager;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import net.tortara.runtopia.app.accessory.AccessoryConst;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.BaseDeviceConnector;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.bodyFatScale.callback.IBfsStateCallback;
import net.tortara.runtopia.lib.bluetooth.manager.BaseDeviceManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BfsManager extends BaseDeviceManager<IBfsStateCallback> {
    public static BfsManager manager;

    public BfsHandler handler;

    /**
     * BfsHandler uses Handler's no-argument constructor, so it binds to the looper of the thread
     * that first calls getInstance and fails on a thread without one.
     */
    public BfsManager() {
        handler = new BfsHandler(this);
    }

    /**
     * Lazily creates the one shared manager with double-checked locking on BfsManager.class.
     */
    public static BfsManager getInstance() {
        if (manager == null) {
            synchronized (BfsManager.class) {
                if (manager == null) {
                    manager = new BfsManager();
                }
            }
        }
        return manager;
    }

    @Override
    public BaseDeviceConnector getConnector() {
        // Passes productId to BfsConnector.getInstance, which only uses it the first time the
        // connector is built.
        return BfsConnector.getInstance(productId);
    }

    @Override
    public String getProductId() {
        // Reads the current user's scale record; with no record the id is the empty string.
        DeviceInfo deviceInfo = DeviceInfo.getMyBodyFatScale(MyApplication.getUserId());
        if (deviceInfo != null) {
                return  deviceInfo.getDevice_id();
        }
        return "";
    }

    @Override
    public boolean isConning() {
        if (connector != null) {
            return connector.isConning();
        }
        return false;
    }

    public boolean isConnect() {
        // Asks AccessorySyncManager about productId rather than reading the connector's state.
        return AccessorySyncManager.getInstance().isConnect(productId);
    }

    @Override
    public int getDeviceType() {
        // 180 is the same device type value that BfsConnector and BfsSyncManager pass along.
        return 180;
    }

    public void connect() {
        // An empty or null productId only logs; otherwise the stored config is looked up and
        // handed to connect together with BfsHandler.
        if (!TextUtils.isEmpty(productId)) {
            ElmetraHealthConfig config = AccessoryUtils.getConfigByAddr(productId);
            AccessorySyncManager.getInstance().connect(config, handler);
        } else {
            Logger.debug("hero", "  BfsManager conect productId is null");
        }
    }

    public void doSearch() {
        // Converts productType to its string form and starts a search-and-bind, passing null and 0
        // through along with BfsHandler.
        String type = AccessoryUtils.intType2StringType(productType);
        AccessorySyncManager.getInstance().searchAndBindDevice(type, null, 0, handler);
    }

    public void getRealTimeData() {
        // Each of the three command methods sends only while productId is connected and otherwise
        // just logs; this one passes the user's unit preference as the action argument.
        if (AccessorySyncManager.getInstance().isConnect(productId)) {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_READ_REAL_TIME_DATA, CommonUtil.getUnitPreference(MyApplication.getInstance()), productId, handler);
        } else {
            Logger.debug("hero", "getRealTimeData 设备未连接");
        }
    }

    public void stopReadData() {
        if (AccessorySyncManager.getInstance().isConnect(productId)) {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_STOP_READ_DATA, null, productId, handler);
        } else {
            Logger.debug("hero", "stopReadData 设备未连接");
        }
    }

    public void cleanClockData() {
        if (AccessorySyncManager.getInstance().isConnect(productId)) {
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_CLEAN_LOCK_MEASURE_DATA, null, productId, handler);
        } else {
            Logger.debug("hero", "cleanClockData 设备未连接");
        }
    }

    public void disConnect() {
        // Disconnects the channel first and then stops the connector, which clears its flags and
        // closes the manager and channel.
        if (connector != null) {
            ((BfsConnector) connector).disConnect();
            connector.stop();
        }
    }

    public void stopSearch() {
        ((BfsConnector) connector).stopScanBle();
    }

    /**
     * Holds the manager weakly so a queued message does not keep it reachable; messages arriving
     * after it is collected, or while callbacks is null, are dropped.
     */
    public static class BfsHandler extends Handler {

        public WeakReference<BfsManager> managerWeakReference;

        public BfsHandler(BfsManager manager) {
            managerWeakReference = new WeakReference<BfsManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BfsManager manager = managerWeakReference.get();
            if (manager == null) {
                return;
            }
            if (manager.callbacks == null) {
                return;
            }
            Logger.debug("hero", " handler的返回结果 " + msg.what);
            // Each case loops over every registered callback, and some states share one callback:
            // STATE_CONNECT_LOST and STATE_CONNECT_FAILED both end in onConnFailed, STATE_BINDING
            // and STATE_BEGIN_CONNECT both in onBinding; any other what value is ignored.
            switch (msg.what) {
                case AccessoryConst.STATE_CONNECT_SUCESS:
                    Logger.debug("hero", " handler的返回结果 STATE_CONNECT_SUCCESS");
                    // The success message may carry the connected device's id, which replaces
                    // productId before listeners hear of it.
                    if (msg.obj != null) {
                        manager.productId = msg.obj.toString();
                    }
                    Logger.debug("hero", "  连接成功之后的productID " + manager.productId);

                    for (IBfsStateCallback callback : manager.callbacks) {
                        callback.onConnSucceed();
                    }
                    break;
                case AccessoryConst.STATE_CONNECT_LOST:
                    Logger.debug("hero", " handler的返回结果 STATE_CONNECT_LOST");
                    for (IBfsStateCallback callback : manager.callbacks) {
                        callback.onConnFailed();
                    }
                    break;
                case AccessoryConst.STATE_BINDING:
                    Logger.debug("hero", " handler的返回结果 STATE_BINDING");
                    for (IBfsStateCallback callback : manager.callbacks) {
                        callback.onBinding();
                    }
                    break;
                case AccessoryConst.STATE_BEGIN_CONNECT:
                    Logger.debug("hero", " handler的返回结果 begin connect");
                    for (IBfsStateCallback callback : manager.callbacks) {
                        callback.onBinding();
                    }
                    break;
                case AccessoryConst.STATE_CONNECT_FAILED:
                    Logger.debug("hero", " handler的返回结果 STATE_CONNECT_FAILED");
                    for (IBfsStateCallback callback : manager.callbacks) {
                        callback.onConnFailed();
                    }
                    break;
                case AccessoryConst.MSG_SEARCH_TIME_OUT:
                    Logger.debug("hero", " handler的返回结果 search timeout");
                    for (IBfsStateCallback callback : manager.callbacks) {
                        callback.onSearchFailed();
                    }
                    break;
                case AccessoryConst.STATE_GET_WEIGHT_DATA:
                    // measurement data from the scale
                    if (msg.obj != null) {
                        // Reached only with a non-null payload, which must be a BfsInfo or the
                        // cast throws.
                        for (IBfsStateCallback callback : manager.callbacks) {
                            callback.onGetWeightData((BfsInfo) msg.obj);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Told once unbindBfs has removed the stored records.
     */
    public interface UnbindCallback {
        public void onSuccess();
    }

    /**
     * Disconnects if a connector exists, then deletes the user's config and device records for
     * productId and calls onSuccess synchronously; a null callback is allowed.
     */
    public void unbindBfs(UnbindCallback callback) {
        if (connector != null) {
            ((BfsConnector) connector).disConnect();
        }
        ElmetraHealthConfig.deleteDevice(MyApplication.getUserId(), productId);
        DeviceInfo.removeDeviceInfoById(MyApplication.getUserId(), productId);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
