/*
 * Shares one BLE channel that writes to the ElmetraProfile write service and characteristic from
 * its own daemon writer thread. writeCommandPackets sends items from mWriteCommandQueue one at a
 * time. It waits on the writer thread object while the inherited mDeviceBusy flag is set, the
 * queue is empty or the link is down. It sets mDeviceBusy on each send, so the next packet waits
 * for that flag to clear. closeWriteCommandThread sets done and interrupts the writer to end the
 * loop.
 */
package net.tortara.runtopia.lib.bluetooth.bleConnectionChannel;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import net.tortara.runtopia.lib.bluetooth.model.ElmetraProfile;
import net.tortara.runtopia.lib.bluetooth.model.command.CommandBean;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 蓝牙连接
 */
public class GenieConnectionChannel extends BleConnectionChannel {
    public boolean done;

    public static final String TAG = "GenieConnectionChannel";
    public static GenieConnectionChannel mBleConnectionChannel;

    public final BlockingQueue<Object> mWriteCommandQueue;

    public long mCommandTimeOut = 11000l;

    public GenieConnectionChannel() {
        setServiceUUID(ElmetraProfile.ElmetraWriteServiceUUID);
        setCharacteristicUUID(ElmetraProfile.ElmetraWriteCharacteristicUUID);
        mWriteCommandQueue = new ArrayBlockingQueue<>(500, true);

        mWriterThread = new Thread() {
            @Override
            public void run() {
                GenieConnectionChannel.this.writeCommandPackets(this);
            }
        };

        mWriterThread.setName("Shoe Command Writer");
        mWriterThread.setDaemon(true);
        mWriterThread.start();
    }

    public GenieConnectionChannel(BluetoothAdapter bluetoothAdapter) {
        this();
        mBluetoothAdapter = bluetoothAdapter;
    }

    public GenieConnectionChannel(BluetoothAdapter bluetoothAdapter, Context context) {
        this(bluetoothAdapter);
        mContext = context;
    }

    /**
     * Creates the single instance lazily from the application context; the argument of later calls
     * is ignored.
     */
    public static synchronized GenieConnectionChannel getInstance(Context context) {
        if (mBleConnectionChannel == null) {
            synchronized (GenieConnectionChannel.class) {
                if (mBleConnectionChannel == null) {
                    context = context.getApplicationContext();
                    mBleConnectionChannel = new GenieConnectionChannel(getBluetoothAdapter(context), context);
                }
            }
        }
        return mBleConnectionChannel;
    }


    private void writeCommandPackets(Thread writerThread) {
        while (true) {
            // The loop also exits if the inherited mWriterThread field is reassigned to a
            // different thread.
            if (this.done || this.mWriterThread != writerThread) {
                return;
            }

            Object packet = null;
            synchronized (this.mWriterThread) {
                Logger.info(TAG, "mDeviceBusy == " + mDeviceBusy + " mWriteCommandQueue.isEmpty() " + mWriteCommandQueue.isEmpty() + " isBleConnected() == " + isBleConnected());
                if (mDeviceBusy || mWriteCommandQueue.isEmpty() || !isBleConnected()) {
                    try {
                        // An interrupt here returns from the loop, which is how
                        // closeWriteCommandThread stops a waiting writer.
                        this.mWriterThread.wait();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        return;
                    }
                }

                // If the device is still busy after waking, the loop goes back and waits again
                // rather than send.
                if (mDeviceBusy) {
                    continue;
                }

                Object object = mWriteCommandQueue.poll();

                if (object instanceof CommandBean) {
                    CommandBean commandBean = (CommandBean) object;
                    if (commandBean.isNeedTimeOut()) {
                        long time = System.currentTimeMillis();
                        long between = time - commandBean.getSendTime();
                        // With the 11000 ms mCommandTimeOut, a command sent at 2000 ms and polled
                        // at 14000 ms is 12000 ms old and is dropped without being written.
                        if (between >= mCommandTimeOut) {
                            continue;
                        }
                    }
                    packet = commandBean.getBytes();
                } else {
                    // A null poll result from an empty queue ends up here; packet stays null and
                    // nothing is sent.
                    packet = (byte[]) object;
                }

                if (packet != null) {
                    mDeviceBusy = true;//忙
                    writeDataToDevice((byte[]) packet);
                }

            }

        }

    }


    /**
     * 关闭命令线程
     */
    public void closeWriteCommandThread() {
        // done also makes the loop return at its top check if the writer is not in wait when the
        // interrupt arrives.
        this.done = true;
        synchronized (mWriteCommandQueue) {
            mWriteCommandQueue.notifyAll();
        }

        if (this.mWriterThread != null)
            this.mWriterThread.interrupt();
    }


    @Override
    public int getWriteType() {
        return 1;
    }


    @Override
    public boolean writeDataToDevice(byte[] data) {
        boolean result;

        // BLE GATT writes need Android API level 18, so older systems report false without
        // writing.
        if ( Build.VERSION.SDK_INT < 18) {
            result = false;
        } else {
            result = writeDataToBle(ElmetraProfile.ElmetraWriteServiceUUID, ElmetraProfile.ElmetraWriteCharacteristicUUID, data);
        }
        return result;
    }

}
