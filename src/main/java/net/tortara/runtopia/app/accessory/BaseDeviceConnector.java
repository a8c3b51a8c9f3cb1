/*
 * Abstract base for device connectors that holds the current device, its product id and a list of
 * Handlers, and sends results to every registered Handler as Messages. A subclass must create
 * connectHandler in initConnectHandlerMessage, which the constructor calls last. selfEmptyMsg and
 * selfMsgBack post to that handler and do nothing while it is null. justDoConnect stores the
 * device and sets action to -1, and unbindDevice sets action to -2. Once a subclass posts the
 * timeConnect runnable, it calls stop() and then reports message id 255 to the handlers.
 */
package net.tortara.runtopia.app.accessory;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tortara.runtopia.app.accessory.base.bean.AccessoriesTotal;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryValues;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.common.util.Base64;
import net.tortara.runtopia.lib.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理设备连接的基类
 */
public abstract class BaseDeviceConnector implements AccessoryConst,AccessoryControlInterface {

    public Context mContext;
    public List<Handler> mHandlers;
    public ElmetraHealthDevice device;
    public AccessoryManager mAccessoryManager;
    /**
     * Filled in by sendDataToService from the stored config's product_id when it is empty. It is
     * then used in the logged JSON and by getTotalSpotsDatas.
     */
    public String curDeviceId;
    public String targetDeviceName;
    public HashMap<String, AccessoryValues> curDataMap;
    /**
     * Starts at -1. justDoConnect resets it to -1 and unbindDevice sets it to -2.
     */
    public int action = -1;
    public OnBindDeviceInterface mOnBindDeviceCallback;
    public Handler connectHandler = null;
    public static final String TAG = "BaseDeviceConnector";

    /**
     * mHandlers is created before initConnectHandlerMessage runs. That call happens before the
     * subclass's own field initializers run, so any subclass field it reads still holds its
     * default value.
     */
    public BaseDeviceConnector(Context context) {
        mContext = context;
        mAccessoryManager = new AccessoryManager(context);
        mHandlers = new ArrayList<>();
        initConnectHandlerMessage();
    }

    /**
     * Does nothing until initConnectHandlerMessage has assigned connectHandler.
     */
    public void selfEmptyMsg(int msgId) {
        if (connectHandler != null)
            connectHandler.sendEmptyMessage(msgId);
        else
            return;
    }
    /**
     * obtainMessage reuses a pooled Message already targeted at connectHandler, so it can be sent
     * directly.
     */
    public void selfMsgBack(int msgId, int arg1, int arg2, Object obj) {
        if(connectHandler!=null){
            Message message = connectHandler.obtainMessage();
            message.what = msgId;
            message.obj = obj;
            message.arg1 = arg1;
            message.arg2 = arg2;
            connectHandler.sendMessage(message);
        }
    }
    public abstract void initConnectHandlerMessage();

    /**
     * After stop(), sendEmptyMsgBack(255) sends handlers the device address as obj when a device
     * is set, and plain empty messages otherwise.
     */
    public Runnable timeConnect = new Runnable() {
        @Override
        public void run() {
            stop();
            sendEmptyMsgBack(255);
        }
    };

    public interface OnSyncDeviceResult {
        void onSyncDeviceResult(String deviceId, boolean sucess);
    }

    public OnSyncDeviceResult monSyncDeviceResult;

    @Override
    public void setOnSyncDeviceResult(OnSyncDeviceResult monSyncDeviceResult) {
        this.monSyncDeviceResult = monSyncDeviceResult;
    }

    @Override
    public void justDoConnect(ElmetraHealthDevice device) {
        this.action = -1;
        this.device = device;
    }

    @Override
    public void unbindDevice(ElmetraHealthDevice device) {
        this.action = -2;
    }

    @Override
    public void startBindDevice(String deviceId) {
    }

    @Override
    public void setOnBindSuccessListener(OnBindDeviceInterface mOnBindDeviceCallback) {
        this.mOnBindDeviceCallback = mOnBindDeviceCallback;
    }

    @Override
    public void registerHandler(Handler handler) {
        // Ignores null and handlers already in the list, so each handler receives each message
        // only once.
        if (handler != null && !mHandlers.contains(handler))
            mHandlers.add(handler);
    }

    @Override
    public void unRegisterHandler(Handler handler) {
        Logger.error("hero","  unRegisterHandler 回调监听哟  "+handler);
        mHandlers.remove(handler);
    }

    @Override
    public boolean isContain(Handler handler) {
        // An empty or null list returns false, the same answer contains would give.
        if (mHandlers != null && mHandlers.size() > 0) {
            return mHandlers.contains(handler);
        }
        return false;
    }

    @Override
    public void clearAllHandler() {
       if (mHandlers != null)
           mHandlers.clear();
    }

    @Override
    public void writeDataToDevice(ElmetraHealthDevice device, byte[] value) {

    }

    @Override
    public final synchronized void saveDeviceInfo(ElmetraHealthConfig config) {

    }

    public final List<Handler> getHandlers() {
        return mHandlers;
    }

    /**
     * The product id is looked up only when curDeviceId is empty and the device has an address, so
     * the first value found is kept for later calls. The JSON is then built and written to the
     * debug log, and a JSONException is logged instead of being thrown.
     */
    public void sendDataToService(byte[] data) {
        if (device != null && device.address != null && TextUtils.isEmpty(curDeviceId)) {
            ElmetraHealthConfig config = AccessoryUtils.getConfigByAddr(device.address);
            curDeviceId = config.product_id;
        }

        try {
            Logger.debug(TAG, "sendDataToService(): param=" + getTransferJson(data));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug(TAG, "sendDataToService(): failed because " + e);
        }
    }

    /**
     * data must not be null, because its length is read. file_name is a 14-digit local timestamp
     * made of year, month, day, hour, minute and second. hardversion is "android:" followed by the
     * OS release string.
     */
    private String getTransferJson(byte[] data) throws JSONException {
        JSONObject jsonFile = new JSONObject();
        jsonFile.put("device_id", curDeviceId);
        jsonFile.put("version", "3.6.8");
        jsonFile.put("hardversion", "android:" + Build.VERSION.RELEASE);
        jsonFile.put("file_name", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
        jsonFile.put("file_data", Base64.encode(data, 0, data.length));
        return jsonFile.toString();
    }

    /**
     * Each handler gets its own new Message because a Message can be queued only once. With no
     * handlers it logs an error, and the loop then sends nothing.
     */
    public void sendMsgBack(int msgId, int arg1, int arg2, Object obj) {
        Logger.debug("hero","   sendMsgBack   msgId  "+msgId+"  handler.size  "+mHandlers.size());
        if (mHandlers.size() == 0){
            Log.e("accessory", "has no call back handler");
        }else {
            Logger.debug(TAG, "sendMsgBack, msgId" + msgId + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + ", this=" + this);
        }
        for (Handler handler : mHandlers) {
            Message msg = new Message();
            msg.what = msgId;
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            handler.sendMessage(msg);
        }
    }


    public AccessoriesTotal getTotalSpotsDatas(long timeStart[]) {
        return mAccessoryManager.getTotalSpotsDatas(curDeviceId, targetDeviceName, timeStart);
    }
    /**
     * The class-wide lock serializes the read, change and save of the config across all connector
     * instances. Only the first config stored for the address is updated, and nothing changes when
     * there is no device or no stored config.
     */
    public final void updateSyncTime(long syncTime) {
        if (device == null)
            return;
        synchronized (BaseDeviceConnector.class) {
            List<ElmetraHealthConfig> configs = ElmetraHealthConfig.getDeviceBy(device.address);
            if (configs != null && configs.size() > 0) {
                ElmetraHealthConfig config = configs.get(0);
                config.lastSyncTime = syncTime;
                config.save();
            }
        }
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * With a device set, every handler gets msgId with arg1 and arg2 at 0 and the address as obj.
     * Without one, every handler gets a bare empty message.
     */
    public void sendEmptyMsgBack(int msgId) {
        if (device != null) {
            sendMsgBack(msgId, 0, 0, device.address);
        } else {
            for (Handler handler : mHandlers) {
                handler.sendEmptyMessage(msgId);
            }
        }
    }

    public interface OnBindDeviceInterface {
        void onBindDeviceSucess();
    }

    @Override
    public abstract boolean isConning();

    @Override
    public abstract boolean isEnable();

    @Override
    public abstract boolean isConnect();
}
