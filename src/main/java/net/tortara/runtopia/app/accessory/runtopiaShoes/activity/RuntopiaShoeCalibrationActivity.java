/*
 * Screen that calibrates a connected shoe over BLE, using the inherited sync manager, command
 * helper and Bluetooth adapter. A tap writes the origin-data command, arms a 10 s timeout and
 * locks the button. onGetOriginData then either fails at once or writes the BD command.
 * onAccessoryBDSuccess posts the outcome to mHandler, which unlocks the button and then either
 * finishes after a success toast or offers a retry dialog. The sync manager is bound in onCreate,
 * receives mHandler on each resume and is unbound in onDestroy.
 */
package net.tortara.runtopia.app.accessory.runtopiaShoes.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.BaseBleActivity;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

public class RuntopiaShoeCalibrationActivity extends BaseBleActivity {
    public static final String TAG = "RuntopiaShoeCalibrationActivity";
    public static final int MSG_SHOES_BD_RESULT = 64;// 硬件BD结果
    public static final int MSG_SHOES_BD_TIMEOUT_FAILED = 65;// 硬件bd超时10s
    public static final int MSG_SHOES_BD_FINISH = 66;// bd成功结束页面

    /**
     * Used as a delay in milliseconds, so 10000 means 10 s before the failure message fires.
     */
    public static final int BD_TIMEOUT_SECONDS = 10000;// 10s 硬件BD超时时长

    public TextView mCalibrationActionTV;

    /**
     * Every calibration outcome, including timeout and out-of-range readings, goes through this
     * handler, so UI changes run on the thread whose looper it was created with.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOES_BD_RESULT:
                    // A result cancels the pending timeout so the failure dialog is not shown as
                    // well.
                    mHandler.removeMessages(MSG_SHOES_BD_TIMEOUT_FAILED);
                    showCalibrationView();
                    // arg1 of 0 means success: a toast, then finish 1200 ms later. Any other value
                    // offers a retry.
                    if (msg.arg1 == 0) {
                        ToastUtils.showResourceToast(RuntopiaShoeCalibrationActivity.this, R.string.runtopia_shoe_calibration_success);
                        mHandler.sendEmptyMessageDelayed(MSG_SHOES_BD_FINISH, 1200);
                    } else {
                        showCalibrationFailedDialog();
                    }
                    break;
                case MSG_SHOES_BD_FINISH:
                    finish();
                    break;
                case MSG_SHOES_BD_TIMEOUT_FAILED:
                    // Also drops any other queued timeout so the failure dialog appears once.
                    mHandler.removeMessages(MSG_SHOES_BD_TIMEOUT_FAILED);
                    showCalibrationView();
                    showCalibrationFailedDialog();
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runtopia_shoes_calibration);
        initToolBar();
        initRunsyncManager();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShoeSyncManager != null) {
            mShoeSyncManager.removeRunShoeCallback(mShoeChannelCallback);
            mShoeSyncManager.setHandler(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            }
        }
        // Clearing every queued message keeps a delayed finish or timeout from running against the
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mShoeChannelCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mShoeSyncManager is always set in onCreate before this runs; the handler is cleared
        // again in onDestroy.
        mShoeSyncManager.setHandler(mHandler);
    }

    @Override
    public void bleAvailableByInit() {
    }

    public BleConnectionCallback mShoeChannelCallback = new BleConnectionCallback() {
        @Override
        public void onGetOriginData(int x, int y, int z) {
            // Readings outside the accepted range fail at once through the timeout message. For
            // example, x=700 fails, while x=100, y=-50, z=980 passes and the BD command is
            // written. Removing first keeps a single failure queued.
            if (Math.abs(x) > 600 || Math.abs(y) > 600 || z <= 0) {
                mHandler.removeMessages(MSG_SHOES_BD_TIMEOUT_FAILED);
                mHandler.sendEmptyMessage(MSG_SHOES_BD_TIMEOUT_FAILED);
            } else {
                Logger.info(TAG, "begin do bd");
                mShoeSyncManager .writeDataToDevice(mCommandHelper .getAccessoryBDCommand());
            }
        }

        @Override
        public void onAccessoryBDSuccess(int bdSuccess) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOES_BD_RESULT;
            msg.arg1 = bdSuccess; // 0 success,other failed.
            // Posting moves the result off the BLE callback and into mHandler, which also cancels
            // the timeout.
            mHandler.sendMessage(msg);
        }
    };

    private void initRunsyncManager() {
        // The manager comes from getInstance and is shared, so the callback registered here is
        // removed again in onDestroy.
        mShoeSyncManager = RunShoeSyncManager.getInstance(this);
        mShoeSyncManager.setRunShoeCallback(mShoeChannelCallback);
        mElmetraShoeBleChannel = mShoeSyncManager.getRunShoeChannel();
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionBar(getResources().getString(R.string.runtopia_shoe_calibration_action), toolbar);
        mCalibrationActionTV = (TextView) findViewById(R.id.tv_runtopia_shoe_calibration_action);
        mCalibrationActionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothAdapter mBluetoothAdapter = RuntopiaShoeCalibrationActivity.this.mBluetoothAdapter;
                // With no adapter or Bluetooth off, initBlueTooth(false) is called instead of
                // starting calibration.
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    calibrationAction();
                } else {
                    initBlueTooth(false);
                }
            }
        });
    }

    /**
     * Order matters. The command is sent first, then any earlier timeout is removed and a new 10 s
     * one armed so only one is pending, then the button stays locked until a result or timeout.
     */
    private void calibrationAction() {
        trackAction("标定页", "标定");
        mShoeSyncManager.writeDataToDevice(mCommandHelper.getOriginData());
        mHandler.removeMessages(MSG_SHOES_BD_TIMEOUT_FAILED);
        mHandler.sendEmptyMessageDelayed(MSG_SHOES_BD_TIMEOUT_FAILED, BD_TIMEOUT_SECONDS);// 10s硬件BD超时
        showCalibrationingView();
    }

    private void showCalibrationView() {
        // The enabled check makes repeated calls harmless; the text changes only on an actual
        // state switch.
        if (!mCalibrationActionTV.isEnabled()) {
            mCalibrationActionTV.setEnabled(true);
            mCalibrationActionTV.setText(R.string.runtopia_shoe_calibration_action);
        }
    }

    private void showCalibrationingView() {
        if (mCalibrationActionTV.isEnabled()) {
            mCalibrationActionTV.setEnabled(false);
            mCalibrationActionTV.setText(R.string.runtopia_shoe_calibrationing);
        }
    }


    private void showCalibrationFailedDialog() {
        // The confirm button restarts calibrationAction. The cancel listener is null, so that
        // button only closes the dialog.
        DialogUtil.createTwoButtonAlert(this, "", getString(R.string.runtopia_shoe_calibration_failed), getString(R.string.dialog_cancel), getString(R.string.runtopia_shoe_calibration_action), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calibrationAction();
            }
        });
    }


    public static void startActivity(Context context) {
        // An explicit intent with no extras; the screen needs no input from the caller.
        Intent intent = new Intent();
        intent.setClass(context, RuntopiaShoeCalibrationActivity.class);
        context.startActivity(intent);
    }

}
