/*
 * Links BfsConnectionChannel responses to a BfsCallback for the body fat scale. The constructor
 * makes sure the thread has a looper and builds the handler, initBleManager registers this object
 * and that handler on the shared channel, and dealResponse parses command frames into BfsInfo for
 * onGetMeasureData.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.manager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import net.tortara.runtopia.app.accessory.bodyFatScale.utils.ScalesDataUtils;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BfsConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.callback.BfsCallback;
import net.tortara.runtopia.lib.bluetooth.manager.BaseDeviceSyncManager;
import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 对body fat scale的数据同步操作
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BfsSyncManager extends BaseDeviceSyncManager {
    public BfsCallback callback;

    public CmdHandler handler;

    public BfsSyncManager(Context context, BfsCallback callback) {
        super(context, 180, callback);
        this.callback = callback;
        // A Handler needs a looper on the thread that creates it, so a caller without one gets one
        // prepared here. A thread that already has a looper keeps its own.
        if (Looper.myLooper() == null) {
            Logger.info("BaseDeviceSyncManager","requestMaxMtu  初始化子线程的maxMtu  ");
            Looper.prepare();
        }
        handler = new CmdHandler();
    }

    @Override
    public BleConnectionChannel initBleManager(int deviceType) {
        // The channel is the shared BfsConnectionChannel instance; this object is added as a
        // connection callback and the handler is set on it before it is returned.
        bleManager = BfsConnectionChannel.getInstance(mContext);
        bleManager.addConnectionCallback(this);
        bleManager.setHandler(handler);
        return bleManager;
    }

    @Override
    public void dealResponse(byte[] backData) {
        if (backData == null || backData.length < 2) {
            return;
        }
        Logger.debug("hero", "  拿到了体脂秤的返回数据 " + backData.length);

        // The first byte is read unsigned, e.g. a byte of -49 becomes 207, the only command
        // handled; other commands, and frames the parser returns null for, produce no callback.
        int cmd = backData[0] & 0xFF;
        switch (cmd) {
            case 207:
                BfsInfo wsdInfo = ScalesDataUtils.parseLfScaleData(backData);
                if (callback != null && wsdInfo != null) {
                    callback.onGetMeasureData(wsdInfo);
                }
                break;
        }
    }

    @Override
    public void onWriteFailed(byte[] command) {

    }

    private class CmdHandler extends Handler {


    }


}
