/*
 * Keeps one BLE write channel per integer type key, each with its own daemon writer thread and a
 * queue of up to 500 pending items. writeCommandToDevice queues a byte array or a CommandBean and
 * calls notifyWriteCommand, which wakes the writer if it is waiting and the link is up.
 * writeCommandPackets then sends one packet, sets the inherited mDeviceBusy flag and waits until
 * it is cleared and notified again. closeWriteCommandThread sets done and interrupts the writer.
 */
package net.tortara.runtopia.lib.bluetooth.bleConnectionChannel;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import net.tortara.runtopia.lib.bluetooth.model.ElmetraProfile;
import net.tortara.runtopia.lib.bluetooth.model.command.CommandBean;
import net.tortara.runtopia.lib.common.util.Logger;

public class EquipConnectionChannel extends BleConnectionChannel {
    public boolean done;

    public static final String TAG = "EquipConnectionChannel";
    /**
     * Channels keyed by the type passed to getInstance.
     */
    public static SparseArray<EquipConnectionChannel> channelMap = new SparseArray<>();

    public final BlockingQueue<Object> mWriteCommandQueue;

    public long mCommandTimeOut = 11000l;

    public EquipConnectionChannel() {
        setServiceUUID(ElmetraProfile.ElmetraWriteServiceUUID);
        setCharacteristicUUID(ElmetraProfile.ElmetraWriteCharacteristicUUID);
        mWriteCommandQueue = new ArrayBlockingQueue<>(500, true);

        mWriterThread = new Thread() {
            @Override
            public void run() {
                EquipConnectionChannel.this.writeCommandPackets(this);
            }
        };

        mWriterThread.setName("Shoe Command Writer");
        mWriterThread.setDaemon(true);
        mWriterThread.start();
    }

    public EquipConnectionChannel(BluetoothAdapter bluetoothAdapter) {
        this();
        mBluetoothAdapter = bluetoothAdapter;
    }

    public EquipConnectionChannel(BluetoothAdapter bluetoothAdapter, Context context) {
        this(bluetoothAdapter);
        mContext = context;
    }

    /**
     * Returns the channel stored for type and creates one, with its own writer thread, on first
     * use. Two calls with type 1 share one channel, while type 2 gets a separate one. The
     * method-level lock makes the lookup and the insert one atomic step.
     */
    public static synchronized EquipConnectionChannel getInstance(Context context,int type) {
        EquipConnectionChannel channel = channelMap.get(type);
        if (channel == null) {
            synchronized (EquipConnectionChannel.class) {
                    context = context.getApplicationContext();
                    channel = new EquipConnectionChannel(getBluetoothAdapter(context), context);
                    channelMap.put(type,channel);
            }
        }
        return channel;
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
                        // Waiting on the writer thread object pairs with notifyWriteCommand, which
                        // takes the same monitor, so a notify cannot slip in between the check
                        // above and this wait. An interrupt ends the loop here.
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
                        // Example: with mCommandTimeOut at 11000 ms, a command sent at 1000 ms and
                        // dequeued at 12500 ms is 11500 ms old and is dropped unwritten.
                        if (between >= mCommandTimeOut) {
                            continue;
                        }
                    }
                    packet = commandBean.getBytes();
                } else {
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
        // Setting done makes both writeCommandToDevice overloads ignore new items and makes the
        // loop exit at its next check.
        this.done = true;
        synchronized (mWriteCommandQueue) {
            mWriteCommandQueue.notifyAll();
        }

        if (this.mWriterThread != null)
            this.mWriterThread.interrupt();
    }

    /**
     * 是否包含命令
     */
    public boolean containCommand(byte[] data) {
        // contains uses equals, which for byte arrays is identity, so only the very array that was
        // queued is found, not one with equal contents.
        return mWriteCommandQueue.contains(data);
    }

    /**
     * 提示写入命令
     */
    public void notifyWriteCommand() {
        synchronized (this.mWriterThread) {
            Logger.info(TAG, "thread state == " + mWriterThread.getState().ordinal() + " ble_connect_status == " + isBleConnected());
            // No notify is sent if the writer is not waiting, because it checks the queue itself
            // on its next pass. No notify is sent either if the link is down, and the writer then
            // keeps waiting until a later notify.
            if (mWriterThread.getState() == Thread.State.WAITING) {
                if (isBleConnected()) {
                    mWriterThread.notify();
                }
            }
        }
    }

    /**
     * 删除命令
     */
    public boolean removeCommand(byte[] data) {
        // Uses the same identity match as containCommand and returns true only if that exact array
        // was still queued.
        return mWriteCommandQueue.remove(data);
    }

    public void writeCommandToDevice(byte[] data) {
        if (!this.done) {
            try {
                // put blocks while 500 items are queued; if interrupted there, the item is dropped
                // and only the stack trace is printed.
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
        return 1;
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
