/*
 * Sends byte packets to a BLE device through the 0000FFF0 service and the 0000fff1 characteristic,
 * one at a time, from a daemon writer thread started in the constructor. writeCommandPackets takes
 * raw byte arrays or CommandBean objects from mWriteCommandQueue. It waits on the writer thread
 * object while the inherited mDeviceBusy flag is set, the queue is empty or the link is down. Each
 * send sets mDeviceBusy, so the next packet goes only after that flag is cleared and the thread is
 * notified.
 */
package net.tortara.runtopia.lib.bluetooth.bleConnectionChannel;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import net.tortara.runtopia.lib.bluetooth.model.command.CommandBean;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 蓝牙连接
 */
public class BfsConnectionChannel extends BleConnectionChannel {
    public boolean done;

    public static final String TAG = "BfsConnectionChannel";
    public static BfsConnectionChannel mBleConnectionChannel;

    public final BlockingQueue<Object> mWriteCommandQueue;

    public long mCommandTimeOut = 11000l;

    public BfsConnectionChannel() {
        setServiceUUID("0000FFF0-0000-1000-8000-00805f9b34fb");
        setCharacteristicUUID("0000fff1-0000-1000-8000-00805f9b34fb");
        setDescriptorUUID("0000fff4-0000-1000-8000-00805f9b34fb");
        mWriteCommandQueue = new ArrayBlockingQueue<>(500, true);

        mWriterThread = new Thread() {
            @Override
            public void run() {
                BfsConnectionChannel.this.writeCommandPackets(this);
            }
        };

        mWriterThread.setName("Bfs Command Writer");
        mWriterThread.setDaemon(true);
        mWriterThread.start();
    }

    public BfsConnectionChannel(BluetoothAdapter bluetoothAdapter) {
        this();
        mBluetoothAdapter = bluetoothAdapter;
    }

    public BfsConnectionChannel(BluetoothAdapter bluetoothAdapter, Context context) {
        this(bluetoothAdapter);
        mContext = context;
    }

    /**
     * Creates the single instance lazily from the application context, so a passed Activity
     * context is not kept; later calls ignore their argument.
     */
    public static synchronized BfsConnectionChannel getInstance(Context context) {
        if (mBleConnectionChannel == null) {
            synchronized (BfsConnectionChannel.class) {
                if (mBleConnectionChannel == null) {
                    context = context.getApplicationContext();
                    mBleConnectionChannel = new BfsConnectionChannel(getBluetoothAdapter(context), context);
                }
            }
        }
        return mBleConnectionChannel;
    }


    private void writeCommandPackets(Thread writerThread) {
        while (true) {
            if (this.done || this.mWriterThread != writerThread) {
                return;
            }

            Object packet = null;
            synchronized (this.mWriterThread) {
                Logger.info(TAG, "mDeviceBusy == " + mDeviceBusy + " mWriteCommandQueue.isEmpty() " + mWriteCommandQueue.isEmpty() + " isBleConnected() == " + isBleConnected());
                if (mDeviceBusy || mWriteCommandQueue.isEmpty() || !isBleConnected()) {
                    try {
                        // Here an interrupt is only logged and the loop goes on, so interrupting
                        // this writer does not stop it.
                        this.mWriterThread.wait();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                // If the device is still busy after waking, the loop starts over and waits again
                // instead of sending.
                if (mDeviceBusy) {
                    continue;
                }

                Object object = mWriteCommandQueue.poll();

                if (object instanceof CommandBean) {
                    CommandBean commandBean = (CommandBean) object;
                    if (commandBean.isNeedTimeOut()) {
                        long time = System.currentTimeMillis();
                        long between = time - commandBean.getSendTime();
                        // With the 11000 ms mCommandTimeOut, a command sent at 1000 ms and
                        // dequeued at 12500 ms is 11500 ms old and is dropped unwritten.
                        if (between >= mCommandTimeOut) {
                            continue;
                        }
                    }
                    packet = commandBean.getBytes();
                } else {
                    // A poll on an empty queue returns null, which falls here and leaves packet
                    // null, so nothing is written and the device is not marked busy.
                    packet = (byte[]) object;
                }

                if (packet != null) {
                    mDeviceBusy = true;//忙
                    writeDataToDevice((byte[]) packet);
                }

            }

        }

    }

    @Override
    public int getWriteType() {
        return 2;
    }


    @Override
    public boolean writeDataToDevice(byte[] data) {
        boolean result;

        // BLE GATT writes need Android API level 18, so older systems report false without
        // writing.
        if ( Build.VERSION.SDK_INT < 18) {
            result = false;
        } else {
            result = writeDataToBle("0000FFF0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb", data);
        }
        return result;
    }

}
