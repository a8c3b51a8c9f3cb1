/*
 * Base class that drives the connect, write and read cycle with one BLE device through a channel
 * that the subclass builds. Connect and write requests are queued as messages to a main-looper
 * handler, and a subclass may intercept them first in handMessage. A TimeoutCheck bound to this
 * object calls back with resend, reconnect or failure events. The resend path replays lastData,
 * and the reconnect path disconnects and schedules a new connect. Incoming bytes stop the timeout
 * and go to dealResponse, and success or timeout is reported to the ISyncCallBack. startDevice
 * must run before any connect is attempted, because it sets the device that BLE_CONNECT uses.
 */
package net.tortara.runtopia.lib.bluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.tencent.mars.xlog.L2F;

import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsSyncManager;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieSyncManager;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.callback.ConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.callback.ISyncCallBack;
import net.tortara.runtopia.lib.bluetooth.callback.TimeoutCheck;
import net.tortara.runtopia.lib.bluetooth.utils.MobileUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 用于和设备同步的manager的基类
 * 如果需要在默认处理之前处理消息，请实现handMessage(Message msg)这个方法
 *
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BaseDeviceSyncManager implements TimeoutCheck.ITimeoutCallback, ConnectionCallback {
	public static final String TAG = "BaseDeviceSyncManager";
	public static final int SEND_DATA = 0XCCC1;//发送数据
	public BleConnectionChannel bleManager;//底层模块管理
	public ISyncCallBack mBaseCallBack;//数据回调
	public TimeoutCheck mTimeoutCheck;
	/**
	 * Field initializers run before the constructor body, so the constructor hands this 10000 ms
	 * value to the timeout check. Changing the field later does not touch the check.
	 */
	public int TIME_OUT = 10 * 1000;
	public Context mContext;//上下文对象
	public BluetoothDevice device;//设备
	public static final int BLE_CONNECT = 0XCCC2;//连接
	/**
	 * The payload of the most recent write. onReSend sends it again, and onReceivedFailed logs it
	 * in hex.
	 */
	public byte[] lastData;
	public final int NOTIFY_SUCEESS = 0X123456; // 蓝牙连接成功
	public Handler mHandler;
	/**
	 * 是否开始了。防止连接成功但是依然断开了。
	 */
	public boolean isStart;
	public int EACH_FRAME_DELAY = 5;//每一帧之间的发送延迟

	/**
	 * 处理消息
	 * @param msg
	 * @return 如果msg处理完毕，要已经处理完毕，请返回true，否则返回false
	 */
	public boolean handMessage(Message msg) {
		return false;
	}

	/**
	 * 初始化底层连接
	 * @param channelType
	 * @return
	 */
	public abstract BleConnectionChannel initBleManager(int channelType);
	public boolean getIsAutoConnect() {
		return MobileUtil.isAutoConnect();
	}


	/**
	 * 处理返回message
	 */
	public abstract void dealResponse(byte[] value);

	public void getValue() {
	}

	public void getValues(byte[] value) {
		// A reply has arrived, so the pending timeout is cancelled before the subclass parses the
		// bytes.
		mTimeoutCheck.stopCheckTimeout();
		dealResponse(value);
	}

	/**
	 * 检查返回数据是否有效
	 *
	 * @param value
	 * @return
	 */
	public boolean checkValid(byte[] value) {
		return true;
	}

	/**
	 * @param context
	 */
	public BaseDeviceSyncManager(Context context, int channelType, ISyncCallBack callBack) {
		if (null == callBack)
			throw new NullPointerException("call back is null");
		mContext = context;
		mBaseCallBack = callBack;
		mTimeoutCheck = new TimeoutCheck(this);
		// With two attempts and a 10 s timeout, a connection is given two tries before the caller
		// is told it failed.
		mTimeoutCheck.setTryConnectCounts(2);//默认设置连接两次
		mTimeoutCheck.setTimeout(TIME_OUT);
		// This runs before mHandler is created, so a subclass's initBleManager must not post
		// messages.
		bleManager = initBleManager(channelType);
		// Uses the main looper, so connects, writes and the success callback all run on the main
		// thread whatever thread asked for them.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A true result from the subclass hook consumes the message and skips the default
				// handling.
				if (handMessage(msg))
					return;
				switch (msg.what) {
					case BLE_CONNECT:
						L2F.b(TAG, "handleMessage(): [BLE_CONNECT] device=" + device);
						// Only the two subclasses named in this check connect with the second
						// argument set to true. Every other device passes false. Either way device
						// must already be set by startDevice.
						if (BaseDeviceSyncManager.this instanceof BfsSyncManager
								|| BaseDeviceSyncManager.this instanceof GenieSyncManager)
							bleManager.connect(device.getAddress(), true);
						else
							bleManager.connect(device.getAddress(), false);
						break;
					case SEND_DATA:
						// The payload travels in msg.obj, which is how onReSend replays lastData.
						byte[] value = (byte[]) msg.obj;
						bleManager.writeDataToDevice(value);
						break;
					case NOTIFY_SUCEESS:
						if (mBaseCallBack != null) {
							mBaseCallBack.onConnectSuccessed();
						}
						break;
				}
			}
		};
	}

	public BleConnectionChannel getBleManager() {
		return bleManager;
	}

	public boolean isConnect() {
		return bleManager.isConnect;
	}

	public void close() {
		stop();
		// The class requires API 18, so this check always holds whenever the class can run.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			bleManager.disconnect();
		}
		System.gc();
	}

	public void stop() {
		// Clearing the flag and dropping queued messages stops later resends and reconnects from
		// firing after a stop.
		isStart = false;
		mHandler.removeMessages(NOTIFY_SUCEESS);
		mHandler.removeMessages(SEND_DATA);
		mHandler.removeMessages(BLE_CONNECT);
		bleManager.removeConnectionCallback(this);
		if (null != mTimeoutCheck) {
			mTimeoutCheck.stopCheckTimeout();
		}
	}


	/**
	 * 设置重连次数
	 *
	 * @param retryTimes 超时重连回调次数
	 */
	public void setRetryTimes(int retryTimes) {
		mTimeoutCheck.setTryConnectCounts(retryTimes);
	}

	/**
	 * 如果需要特殊处理，请实现这个方法
	 */
	public void startDevice(BluetoothDevice device) {
		Logger.debug(TAG, "startDevice(): " + (null == device ? "failed because device is null" :
				("name=" + device.getName() + ",address=" + device.getAddress()
						+ ", timeout=" + mTimeoutCheck.getTimeout() + "ms")));
		// A null device is logged and ignored, leaving the previous device and timers unchanged.
		if (null == device)
			return;
		this.device = device;
		// The timeout starts here, in connection mode, before the connect is queued, so a connect
		// that never completes still times out.
		mTimeoutCheck.setIsConnection(true);
		mTimeoutCheck.startCheckTimeout();
		// Any pending connect is removed first, so repeated calls leave one connect queued, 100 ms
		// later.
		mHandler.removeMessages(BLE_CONNECT);
		mHandler.sendEmptyMessageDelayed(BLE_CONNECT, 100);
		isStart = true;
	}

	@Override
	public void onConnectionFailed(String message) {
		Logger.debug(TAG, " 蓝牙链接  BaseDeviceSyncManager  onConnectionFailed " + message);
	}

	@Override
	public void onConnectionLost() {
		Logger.debug(TAG, " 蓝牙链接 BaseDeviceSyncManager  onConnectionLost ");
	}

	@Override
	public void onWriteMessage(byte[] value) {
		Logger.debug(TAG, " 蓝牙链接 BaseDeviceSyncManager  onWriteMessage " + value);
	}

	@Override
	public void onWriteSuccess() {
		// A confirmed write ends the wait, even though the device has not replied yet.
		mTimeoutCheck.stopCheckTimeout();
	}

	@Override
	public void onReadMessage(byte[] message, BluetoothGattCharacteristic
			characteristic) {
		// Null reads are dropped, so getValues and dealResponse always receive a non-null array.
		if (null != message) {
			getValues(message);
		}
	}

	@Override
	public void onReadMessage(int message) {
		Logger.debug(TAG, " 蓝牙链接 BaseDeviceSyncManager  onReadMessage " + message);
	}



	@Override
	public void onConnectStart(String value) {
		Logger.debug(TAG, " 蓝牙链接 BaseDeviceSyncManager  onConnectStart " + value);
	}

	@Override
	public void onConnected(String device_address, String device_name) {
		Logger.debug(TAG, " 蓝牙链接 BaseDeviceSyncManager  onConnected " + device_address + "   name  " + device_name);
		// The success callback goes through the handler, so it reaches mBaseCallBack on the main
		// thread.
		if (null != mHandler) {
			mHandler.sendEmptyMessage(NOTIFY_SUCEESS);
		}
	}

	@Override
	public void onBleDeviceFinded(BluetoothDevice d, int rssi, byte[] scanParsedData) {
		Logger.debug(TAG, " 蓝牙链接 BaseDeviceSyncManager  onBleDeviceFinded " + scanParsedData);
	}

	/**
	 * 设备多帧数据发送
	 *
	 * @param vle
	 */
	public boolean writeData(byte[] vle) {
		if (vle == null) {
			return false;
		}
		// Unlike writeDataToDevice, this path starts no timeout, so no resend follows if the
		// device never answers. It returns the channel's write result.
		isStart = true;
		lastData = vle;
		return bleManager.writeDataToDevice(vle);
	}

	/**
	 * 单帧数据发送
	 *
	 * @param vle 要发送的数据
	 */
	public void writeDataToDevice(byte[] vle) {
		if (vle == null) {
			return;
		}
		// Starts the timeout in non-connection mode before writing, so a missing reply leads to
		// the resend path with this payload.
		mTimeoutCheck.setIsConnection(false);
		mTimeoutCheck.startCheckTimeout();
		isStart = true;
		bleManager.writeDataToDevice(vle);
		lastData = vle;

	}

	public void stopTimeCheckOut() {
		Logger.debug(TAG, " stopTimeCheckOut " + mTimeoutCheck);
		mTimeoutCheck.stopCheckTimeout();
	}

	@Override
	public void onReSend() {
		final boolean bluetoothIsValid = BluetoothAdapter.getDefaultAdapter().isEnabled();
		Logger.debug(TAG, "onReSend(): timeout after " + mTimeoutCheck.getTimeout()
				+ "ms, reSend again ? " + bluetoothIsValid
				+ ", times=" + mTimeoutCheck.getmTryConnectIndex());
		// After stop, a late timeout callback returns here without resending.
		if (!isStart)
			return;
		// If Bluetooth is still on, the caller is told a resend is under way and lastData is
		// queued again, replacing any queued send. If Bluetooth is off, the send is reported as
		// failed at once.
		if (bluetoothIsValid) {
			if (mBaseCallBack != null)
				mBaseCallBack.onRetry(false);
			mHandler.removeMessages(SEND_DATA);
			Message msg = new Message();
			msg.what = SEND_DATA;
			msg.obj = lastData;
			mHandler.sendMessage(msg);
		} else {
			onReceivedFailed();
		}
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void onReConnect(int times) {
		final boolean bluetoothIsValid = BluetoothAdapter.getDefaultAdapter().isEnabled();
		Logger.debug(TAG, "onReConnect(): conn timeout after " + mTimeoutCheck.getTimeout()
				+ "ms, retry again ? " + bluetoothIsValid
				+ ", times=" + times);
		if (bluetoothIsValid) {
			if (mBaseCallBack != null)
				mBaseCallBack.onRetry(true);
			// The link is torn down, and a new connect is scheduled 4000 ms later, replacing any
			// pending one. With Bluetooth off it goes straight to onConnectFailed with the same
			// attempt count.
			bleManager.disconnect();
			mHandler.removeMessages(BLE_CONNECT);
			mHandler.sendEmptyMessageDelayed(BLE_CONNECT, 4000);
		} else {
			onConnectFailed(times);
		}
	}

	@Override
	public void onConnectFailed(int connectCounts) {
		Logger.error(TAG, "onConnectFailed(): after " + connectCounts + " attempts, still failed");
		if (mBaseCallBack != null) {
			// true marks a connection timeout, while onReceivedFailed passes false for a reply
			// timeout. Both end the timeout check.
			mBaseCallBack.onTimeOut(true);
		}
		mTimeoutCheck.stopCheckTimeout();
	}

	@Override
	public void onReceivedFailed() {
		Logger.error(TAG, "onReceivedFailed(): failed when send command["
				+ CommonUtil.bytesToHexString(lastData) + "]");
		if (mBaseCallBack != null) {
			mBaseCallBack.onTimeOut(false);
		}
		mTimeoutCheck.stopCheckTimeout();
	}


	/**
	 * 设置每一帧之间的发送延迟
	 *
	 * @param delay
	 */
	public void setFrameDelay(int delay) {
		EACH_FRAME_DELAY = delay;
	}
}
