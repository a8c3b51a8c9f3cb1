/*
 * Runs a legacy BLE scan and passes each parsed advertisement to an OnDeviceSearchCallback. Scan
 * results arrive on the system callback, are parsed on a private HandlerThread, and the listener's
 * answer can end the search. A TimeoutCheck with zero retries limits each scan. On its resend
 * event the scan is restarted after 500 ms, and on its failure event the search stops and
 * onSearchTimeOut is reported. stopSearch releases everything that startSearch acquires: the
 * timeout, the worker thread, the scan and any delayed restart.
 */
package net.tortara.runtopia.lib.bluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import net.tortara.runtopia.lib.bluetooth.callback.OnDeviceSearchCallback;
import net.tortara.runtopia.lib.bluetooth.callback.TimeoutCheck;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.utils.ElmetraDeviceUtil;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 搜索管理类
 *
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleDeviceSearchManager {
    public static final String TAG = "BleDeviceSearchManager";
    public BluetoothAdapter mBluetoothAdapter;
    public boolean isScanBLEStart;
    public OnDeviceSearchCallback mOnSearchCallback;
    /**
     * Default scan timeout of 10000 ms. setTime_out also falls back to it for values under one
     * second.
     */
    public int time_out = 1000 * 10;
    public Handler handler = new Handler(Looper.getMainLooper());
    public MyHandleThread handlerThread;
    public TimeoutCheck mTimeoutCheck;
    /**
     * Time of the latest scan result in epoch milliseconds, stamped before the worker thread's
     * readiness is checked.
     */
    public long lastResultTime;

    public BleDeviceSearchManager(Context mContext) {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mTimeoutCheck = new TimeoutCheck(new TimeoutCheck.CommandTimeout() {

            @Override
            public void onReSend() {
                Logger.debug(TAG, "onReSend(): timeout, [retry]");
                try {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mBluetoothAdapter.startLeScan(mLeScanCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                                onReceivedFailed();
                            }
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, e.getMessage());
                    onReceivedFailed();
                }
            }

            @Override
            public void onReceivedFailed() {
                Logger.debug(TAG, "onReceivedFailed(): timeout, [stop]");
                stopSearch();
                if (mOnSearchCallback != null) {
                    mOnSearchCallback.onSearchTimeOut();
                }
            }
        });
        // Zero retries and non-connection mode configure the shared TimeoutCheck for a scan rather
        // than a connection.
        mTimeoutCheck.setTryConnectCounts(0);
        mTimeoutCheck.setIsConnection(false);
        mTimeoutCheck.setTimeout(time_out);
    }

    /**
     * 设置搜索信息回调
     *
     * @param callback
     */
    public void setOnSeartchCallback(OnDeviceSearchCallback callback) {
        this.mOnSearchCallback = callback;
    }

    /**
     * 设置超时
     *
     * @param value milliseconds
     */
    public void setTime_out(int value) {
        Logger.debug(TAG, "setTime_out(): re-set timeout as (" + value + "ms)");
        // Values below one second fall back to the default, so 500 becomes 10000 ms. A 3000 ms
        // value is kept as is.
        if (value < 1000) {
            value = time_out;
        }
        mTimeoutCheck.setTimeout(value);
        // While a scan runs, the check restarts with the new value.
        if (isScanBLEStart) {
            mTimeoutCheck.startCheckTimeout();
        }
    }

    /**
     * 判断是否正在搜索中?
     *
     * @return
     */
    public boolean isSearching() {
        return isScanBLEStart;
    }


    public boolean startSearch() {
        return startSearch(true);
    }

    /**
     * 停止搜索
     */
    public void stopSearch() {
        Logger.debug(TAG, "stopSearch(): isSearching ? " + isScanBLEStart);
        // Also removes a pending 500 ms restart, so a scan cannot come back after the search is
        // stopped.
        handler.removeCallbacksAndMessages(null);
        mTimeoutCheck.stopCheckTimeout();
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        try {
            // stopLeScan runs only when a scan was started, and the flag is cleared first, so a
            // second call is a no-op.
            if (isScanBLEStart) {
                isScanBLEStart = false;
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * 开始搜索
     *
     * @param isStartCheckOut 是否开启超时设置？
     * @return
     */
    public boolean startSearch(boolean isStartCheckOut) {
        final boolean bluetoothIsValid = mBluetoothAdapter.isEnabled();
        Logger.debug(TAG, "startSearch():,"
                + (isStartCheckOut ? (" timeout=" + mTimeoutCheck.getTimeout()) : " with no timeout")
                + ", isSearching ? " + isScanBLEStart
                + ", bt is enable ? " + bluetoothIsValid);
        // Scanning needs an enabled adapter and no scan in progress. Otherwise the current state
        // is returned unchanged, so true during an ongoing scan.
        if (bluetoothIsValid && !isScanBLEStart) {
            if (isStartCheckOut) {
                Logger.error(TAG, "needCheckTimeout");
                mTimeoutCheck.startCheckTimeout();
            } else
                mTimeoutCheck.stopCheckTimeout();
            // Each new scan gets a fresh worker thread, and any old one is quit along with its
            // queued work.
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            handlerThread = new MyHandleThread();
            handlerThread.start();
            // startLeScan's result becomes the searching flag, so a refused scan returns false
            // while the timeout and thread already exist.
            isScanBLEStart = mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
        return isScanBLEStart;
    }

    public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            // device 可能为空，直接忽略
            if (device == null) return;

            Logger.debug(TAG, "  扫描 结果 " + device);
            lastResultTime = System.currentTimeMillis();
            // A local copy is taken because stopSearch can null the field from another thread
            // between the check and the post.
            final MyHandleThread thread = handlerThread;
            // The thread's handler exists only once its looper is prepared, so results that arrive
            // earlier are dropped.
            if (thread == null || thread.getHandler() == null) {
                Logger.error(TAG, "handlerThread is not completely ready, just return...");
                return;
            }
            if (thread != null) {
                thread.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsing runs on the worker thread, not on the scan callback. Only
                            // results with a device type name reach the listener.
                            ElmetraHealthDevice dd = ElmetraDeviceUtil.parseData(device,
                                    scanRecord);
                            dd.rssi = rssi;
                            Logger.debug(TAG, "onLeScan(): [parsed]: " + dd.address + "  ID:" + dd.id);
                            if (dd != null && dd.device_type_name != null) {
                                if (mOnSearchCallback != null) {
                                    // The listener returns true to end the search, which also
                                    // quits this worker thread.
                                    boolean stop = mOnSearchCallback.onSearch(dd, scanRecord);
                                    if (stop) {
                                        Logger.error(TAG, "needStop == true,so stopSearch");
                                        stopSearch();
                                    } else {
                                        Logger.error(TAG, "needStop == false");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception is logged and only that result is skipped, so the scan
                            // keeps running.
                            Logger.error(TAG, "onLeScan(): failed because " + e);
                        }
                    }
                });
            }
        }
    };

    /**
     * Worker thread whose Handler is created on the thread itself once its Looper exists.
     */
    private static class MyHandleThread extends HandlerThread {
        public Handler handler;

        public MyHandleThread() {
            super("MyHandleThread");
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public void onLooperPrepared() {
            // Until this runs, getHandler returns null, which onLeScan checks for.
            this.handler = new Handler(getLooper());
        }

        @Override
        public boolean quit() {
            Logger.error(TAG, "quit()");
            // Pending tasks are removed before the looper quits.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            return super.quit();
        }

        @Override
        public boolean quitSafely() {
            Logger.error(TAG, "quitSafely()");
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            return super.quitSafely();
        }

        @Override
        public void run() {
            super.run();
            Logger.error(TAG, "run() end");
        }
    }

}
