/*
 * Shares one BLE channel for a shoe device. It registers the ElmetraProfile read service and
 * characteristic with the base class but writes packets to the write service and characteristic.
 * writeCommandToDevice queues a byte array or a CommandBean and calls notifyWriteCommand to wake
 * the daemon writer. writeCommandPackets then sends one packet at a time, setting the inherited
 * mDeviceBusy flag and waiting until it is cleared and the thread is notified.
 * closeWriteCommandThread sets done and interrupts the writer.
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
public class RunShoeConnectionChannel extends BleConnectionChannel {
    public boolean done;

    public static final String TAG = "RunShoeConnectionChanne";
    public static RunShoeConnectionChannel mBleConnectionChannel;

    public final BlockingQueue<Object> mWriteCommandQueue;

    public long mCommandTimeOut = 11000l;

    public RunShoeConnectionChannel() {
        setServiceUUID(ElmetraProfile.ElmetraReadServiceUUID);
        setCharacteristicUUID(ElmetraProfile.ElmetraReadCharacteristicUUID);

        done = false;

        mWriteCommandQueue = new ArrayBlockingQueue<>(500, true);
        mWriterThread = new Thread() {
            @Override
            public void run() {
                RunShoeConnectionChannel.this.writeCommandPackets(this);
            }
        };

        mWriterThread.setName("Shoe Command Writer");
        mWriterThread.setDaemon(true);
        mWriterThread.start();
    }

    public RunShoeConnectionChannel(BluetoothAdapter bluetoothAdapter) {
        this();
        mBluetoothAdapter = bluetoothAdapter;
    }

    public RunShoeConnectionChannel(BluetoothAdapter bluetoothAdapter, Context context) {
        this(bluetoothAdapter);
        mContext = context;
    }


    /**
     * Builds the shared instance from the application context on the first call; later calls
     * return it whatever context they pass.
     */
    public static synchronized RunShoeConnectionChannel getInstance(Context context) {
        if (mBleConnectionChannel == null) {
            synchronized (RunShoeConnectionChannel.class) {
                if (mBleConnectionChannel == null) {
                    context = context.getApplicationContext();
                    mBleConnectionChannel = new RunShoeConnectionChannel(getBluetoothAdapter(context), context);
                }
            }
        }
        return mBleConnectionChannel;
    }

    /**
     * If this overload runs first, the instance has no adapter or context, and the context
     * overload then returns that same instance.
     */
    public static synchronized RunShoeConnectionChannel getInstance() {
        if (mBleConnectionChannel == null) {
            synchronized (RunShoeConnectionChannel.class) {
                if (mBleConnectionChannel == null) {
                    mBleConnectionChannel = new RunShoeConnectionChannel();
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

            // The writer checks and waits under the monitor of its own thread object, the same
            // monitor notifyWriteCommand takes, so a notify cannot slip in between the check and
            // the wait.
            synchronized (this.mWriterThread) {
                Logger.warn(TAG, "mDeviceBusy == " + mDeviceBusy + " mWriteCommandQueue.isEmpty() " + mWriteCommandQueue.isEmpty() + " isBleConnected() == " + isBleConnected());
                if (mDeviceBusy
                        || mWriteCommandQueue.isEmpty()
                        || !isBleConnected()) {
                    try {
                        // An interrupt, as sent by closeWriteCommandThread, makes the loop return
                        // here.
                        this.mWriterThread.wait();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        return;
                    }
                }

                if (mDeviceBusy) {
                    continue;
                }

                Object object = mWriteCommandQueue.poll();

                if (object instanceof CommandBean) {
                    CommandBean commandBean = (CommandBean) object;
                    if (commandBean.isNeedTimeOut()) {
                        long time = System.currentTimeMillis();
                        long between = time - commandBean.getSendTime();
                        // Example: with mCommandTimeOut at 11000 ms, a command stamped 5000 ms and
                        // polled at 16000 ms is exactly 11000 ms old and is dropped, because the
                        // test is >=.
                        if (between >= mCommandTimeOut) {
                            continue;
                        }
                    }
                    packet = commandBean.getBytes();
                } else {
                    // A poll on an empty queue gives null here, so packet stays null and the
                    // device is not marked busy.
                    packet = (byte[]) object;
                }

                if (packet != null) {
                    mDeviceBusy = true;//忙
                    writeDataToDevice((byte[]) packet);
                }

            }

        }

    }


    public void closeWriteCommandThread() {
        this.done = true;
        synchronized (mWriteCommandQueue) {
            mWriteCommandQueue.notifyAll();
        }

        if (this.mWriterThread != null)
            this.mWriterThread.interrupt();
    }

    public boolean containCommand(byte[] data) {
        // contains uses equals, which for byte[] is identity: only the very array that was queued
        // matches, not a copy with the same bytes.
        return mWriteCommandQueue.contains(data);
    }

    public void notifyWriteCommand() {
        synchronized (this.mWriterThread) {
            Logger.info(TAG, "thread state == " + mWriterThread.getState().ordinal() + " ble_connect_status == " + isBleConnected());
            // No notify is sent if the writer is not waiting, because it checks the queue itself
            // on its next pass. No notify is sent either if the link is down, and the writer then
            // waits until a later notify.
            if (mWriterThread.getState() == Thread.State.WAITING) {
                if (isBleConnected()) {
                    mWriterThread.notify();
                }
            }
        }
    }

    public boolean removeCommand(byte[] data) {
        // Uses the same identity match as containCommand and returns whether that array was still
        // queued.
        return mWriteCommandQueue.remove(data);
    }

    public void writeCommandToDevice(byte[] data) {
        if (!this.done) {
            try {
                // put blocks while the queue holds 500 items; if interrupted there, the item is
                // dropped and only the stack trace is printed.
                mWriteCommandQueue.put(data);
                notifyWriteCommand();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeCommandToDevice(CommandBean command) {
        if (!this.done) {
            try {
                mWriteCommandQueue.put(command);
                notifyWriteCommand();
            } catch (InterruptedException e) {
                e.printStackTrace();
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

        if ( Build.VERSION.SDK_INT < 18) {
            result = false;
        } else {
            result = writeDataToBle(ElmetraProfile.ElmetraWriteServiceUUID, ElmetraProfile.ElmetraWriteCharacteristicUUID, data);
        }
        return result;
    }

}
