/*
 * Shows a paired running shoe's detail screen and drives its Bluetooth sync through the shared
 * RunShoeSyncManager singleton. onCreate registers mShoeChannelCallback with the manager, and
 * commands written through mShoeSyncManager come back as callback methods, which hand UI work to
 * mHandler or runOnUiThread. A manual sync runs as a chain: the sync button writes the sync-ready
 * command, onShoesDataSyncReady asks for the total run frames, onGetTotalRunFrame starts the data
 * sync, onGetRunSports stores and saves the sessions, and onSyncRunDataOver reports the outcome
 * and closes the progress dialog. Unbinding calls the server first and removes the local device
 * only when that call succeeds.
 */
package net.tortara.runtopia.app.accessory.runtopiaShoes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.BaseBleActivity;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.app.sports.records.SportRecordsActivity;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class RuntopiaShoeDetailActivity extends BaseBleActivity {

    public final static String TAG = "RuntopiaShoeDetailActiv";

    public static String SHOEEXTRA = "RUNTOPIA_SHOE";

    public LinearLayout mShoeHealthCoachLL;

    public ImageView mSyncShoeDataIV;

    public ImageView mBatteryIV;

    public final int ELECTRICITY = 1;

    public final int TOTALRUN = 2;

    public final int SYNCDATAPROGRESS = 3;

    public TextView mRunshoeNameTV;

    public TextView mRunshoeTotalTV;

    public TextView mElvationTV;

    public ImageView mForgetDeviceIV;

    public LinearLayout mShoeHistoryDataLL;

    public LinearLayout mCalibrationLL;

    /**
     * Full width in pixels of the battery bar at 100 percent, read from a dimension resource in
     * init; the handler scales it by the reported level.
     */
    public int mBatteryMaxLength;

    /**
     * Shoe shown on this screen, taken from the SHOEEXTRA intent extra or, failing that, the
     * stored shoe of the current user; unbinding reads its icon url, address and type.
     */
    public DeviceInfo mDeviceInfo;

    public int MIN_TOTAL_FRAME = 5;

    public long mMyUserId;

    public Context mContext;

    /**
     * 获取锻炼记录 存放历史数据容器
     */

    public List<ElmetraShoesModel> shoesModelList;

    /**
     * Registering mShoeChannelCallback here makes this activity receive the shoe's replies, and
     * the channel is cached so that unbinding can compare its address with the bound device.
     */
    private void initRunsyncManager() {
        mShoeSyncManager = RunShoeSyncManager.getInstance(this);
        mShoeSyncManager.setRunShoeCallback(mShoeChannelCallback);
        mElmetraShoeBleChannel = mShoeSyncManager.getRunShoeChannel();
    }

    /**
     * Asks the shoe for its state; the reply arrives in onGetShoesState, which turns it into an
     * ELECTRICITY message that resizes the battery bar.
     */
    private void refreshShoesStatus() {
        mShoeSyncManager.writeDataToDevice(mCommandHelper.getShoesStateCommand());
    }

    private void setSyncShoeStatusVisibilty(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSyncShoeDataIV.setVisibility(visible);
            }
        });
    }

    /*
     *连接状态下的callback
     */
    public BleConnectionCallback mShoeChannelCallback = new BleConnectionCallback() {

        // On connect, the state request is posted to mHandler with a 600 ms delay instead of being
        // written at once.
        @Override
        public void onConnected(String deviceAddress, String name) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshShoesStatus();
                }
            }, 600);
        }

        @Override
        public void onConnectionLost() {
            // Closes a progress dialog left open by a sync, so a sync cut off by the lost link
            // does not leave it showing; the dismissal goes through runOnUiThread because it
            // touches the UI.
            super.onConnectionLost();
            RuntopiaShoeDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }

        @Override
        public void onGetTotalRun(long updataDate) {
            // The total is boxed into a Long in message.obj, and handleMessage unboxes it in the
            // TOTALRUN case.
            Message message = Message.obtain();
            message.what = TOTALRUN;
            message.obj = updataDate;
            mHandler.sendMessage(message);
        }

        @Override
        public void onGetTotalRunFrame(int runFrames) {

            // The data sync starts only on API 18 and up, the level where Android's Bluetooth LE
            // API exists; on older devices this reply starts nothing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mShoeSyncManager.syncRunshoeData();
            }

        }

        //获取运动数据
        @Override
        public void onGetRunSports(List<ElmetraShoesModel> shoesModel) {
            // Keeps the list so onSyncRunDataOver can tell whether any sessions arrived, and
            // persists them through HistoryManager at once.
            shoesModelList = shoesModel;
            HistoryManager.saveShoeSessions(shoesModel);
        }

        @Override
        public void onGetShoesState(ElmetraShoesState state) {

            Message message = Message.obtain();
            message.what = ELECTRICITY;
            // The state's elvationState value goes out as arg1, and the handler uses it as the
            // battery percentage.
            message.arg1 = state.elvationState;

            mHandler.sendMessage(message);

        }


        @Override
        public void onSyncRunDataOver() {
            RuntopiaShoeDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-empty list means sessions came in during this sync: it is cleared so
                    // that a later sync with no data reports none, a UserEvent is posted and a
                    // success toast is shown; otherwise a no-data toast is shown. The dialog is
                    // dismissed in both cases.
                    if (shoesModelList != null && shoesModelList.size() != 0) {
                        shoesModelList.clear();
                        EventBus.getDefault().post(new UserEvent(3000));
                        ToastUtils.showResourceToast(RuntopiaShoeDetailActivity.this, R.string.runtopia_shoe_synchronize_successful);
                    } else {
                        ToastUtils.showToastText(mContext, getString(R.string.no_valid_shoe_data));
                    }
                    dismissProgressDialog();
                }
            });
        }

        ;

        @Override
        public void onSyncDataProgress(int progress) {
            Message message = Message.obtain();
            message.what = SYNCDATAPROGRESS;
            message.arg1 = progress;
            mHandler.sendMessage(message);
        }

        @Override
        public void onShoesDataSyncReady() {
            Logger.info(TAG, "onShoesDataSyncReady");
            // Second step of the sync chain: asks for the total run frames, whose reply reaches
            // onGetTotalRunFrame.
            mShoeSyncManager.writeDataToDevice(mCommandHelper.getTotalRunFrameCommand());
        }
    };


    //更新UI的消息类
    public Handler mHandler = new Handler() {
        // Built without a looper argument, so it binds to the looper of the thread that constructs
        // the activity, the main thread; callbacks send it messages to change views. Only
        // ELECTRICITY and TOTALRUN change the UI, and other codes fall through to default.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ELECTRICITY:
                    //跟新电池line
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mBatteryIV.getLayoutParams();
                    // Multiplies before dividing so integer division keeps precision: with a 36 px
                    // maximum and arg1 of 75, the width is 36 * 75 / 100 = 27 px.
                    rp.width = mBatteryMaxLength * msg.arg1 / 100;
                    mBatteryIV.setLayoutParams(rp);
                    break;
                case TOTALRUN:
                    long totalRun = (Long) msg.obj;
                    mRunshoeTotalTV.setText(String.valueOf(totalRun));
                    break;
                default:
                    break;
            }
        }
    };

    //跳转去跑鞋界面
    public static void startActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, RuntopiaShoeDetailActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * DeviceInfo is put as a Serializable extra to match getSerializableExtra in init; the
     * no-argument overload leaves init to fall back to the stored shoe.
     */
    public static void startActivity(Context context, DeviceInfo deviceInfo) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, RuntopiaShoeDetailActivity.class);
        mIntent.putExtra(SHOEEXTRA, deviceInfo);
        context.startActivity(mIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_runtopia_shoes_detail);
        // The sync manager is set up before init because init's click listeners use it.
        initRunsyncManager();
        init();

    }

    public void init() {
        // The user id is read first because both the fallback lookup of the stored shoe and the
        // removal on unbind use it as a key.
        mMyUserId = MyApplication.getUserInfo().getUser_id();

        Intent fromIt = getIntent();
        if (fromIt != null) {
            mDeviceInfo = (DeviceInfo) fromIt.getSerializableExtra(SHOEEXTRA);
        }

        // Without an extra, as when the no-argument startActivity is used, the screen shows the
        // user's stored shoe.
        if (mDeviceInfo == null) {
            mDeviceInfo = DeviceInfo.getMyShoeDevice(mMyUserId);
        }

        //*********************actionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back_layout_top);
        initActionBar(getString(R.string.Runtopia_Shoes), toolbar);
        //******************************actionBar

        ((ImageView) findViewById(R.id.iv_device_gadgets_icon)).setImageResource(R.drawable.ic_device_list_shoe);
        ((RelativeLayout) findViewById(R.id.rl_battery_container_root)).setVisibility(View.VISIBLE);

        //电量view
        mBatteryIV = (ImageView) findViewById(R.id.iv_battery_enable_view);
        mBatteryMaxLength = getResources().getDimensionPixelSize(R.dimen.common_18);

        //抬脚高度view
        mElvationTV = (TextView) findViewById(R.id.tv_devices_gadgets_status);

        //设备名字view
        mRunshoeNameTV = (TextView) findViewById(R.id.tv_devices_gadgets_name);
        //跑鞋总数据
        mRunshoeTotalTV = (TextView) findViewById(R.id.tv_runtopia_shoe_total_data);

        mRunshoeNameTV.setText(R.string.Runtopia_Shoes);

        mForgetDeviceIV = (ImageView) findViewById(R.id.iv_device_gadgets_info);
        mForgetDeviceIV.setImageResource(R.drawable.ic_device_paired_info);
        // This icon is hidden, yet it gets the same unbind listener as un_bind_view, so both lead
        // to showForgetDeviceDialog.
        mForgetDeviceIV.setVisibility(View.GONE);


        mForgetDeviceIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("\u8dd1\u978b\u8be6\u60c5", "\u89e3\u7ed1\uff08\u611f\u53f9\u53f7\uff09");
                showForgetDeviceDialog();
            }
        });

        findViewById(R.id.un_bind_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("\u8dd1\u978b\u8be6\u60c5", "\u89e3\u7ed1\uff08\u611f\u53f9\u53f7\uff09");
                showForgetDeviceDialog();
            }
        });

        mSyncShoeDataIV = (ImageView) findViewById(R.id.iv_runtopia_shoe_sync_action);

        mSyncShoeDataIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackAction("\u8dd1\u978b\u8be6\u60c5", "\u540c\u6b65");
                // The checks run in order: with Bluetooth off an alert is shown, then a shoe that
                // is not connected gets a toast, and only after both pass does the sync start.
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {//没有打开蓝牙功能。
                    DialogUtil.showSimpleAlert(RuntopiaShoeDetailActivity.this, "", getString(R.string.runtopia_shoe_calibration_tip1));
                    return;
                }
                // 3: shoe connected
                if (mShoeSyncManager.getShoeStatus() != 3) {
                    ToastUtils.showResourceToast(RuntopiaShoeDetailActivity.this, R.string.notconnect);
                    return;
                }
                // This dialog is dismissed in onSyncRunDataOver or when the connection is lost.
                showProgreessDialogHint("", false);
                // First step of the sync chain; onShoesDataSyncReady continues it when the shoe
                // answers.
                mShoeSyncManager.writeDataToDevice(mCommandHelper.getSyncReadyCommand());
            }
        });

        mShoeHealthCoachLL = (LinearLayout) findViewById(R.id.ll_runtopia_shoe_health_coach);
        mShoeHealthCoachLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuntopiaShoeHealthCoachActivity.startActivity(RuntopiaShoeDetailActivity.this);
            }
        });

        mShoeHistoryDataLL = (LinearLayout) findViewById(R.id.ll_runtopia_shoe_history_data);
        mShoeHistoryDataLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportRecordsActivity.startWithType(RuntopiaShoeDetailActivity.this, HistoryManager.TYPE_DEVICE, getResources().getString(R.string.Runtopia_Shoes), false);
            }
        });

        mCalibrationLL = (LinearLayout) findViewById(R.id.ll_calibration_shoe);
        mCalibrationLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calibration needs both a connected shoe and Bluetooth turned on, and either
                // failure shows the same alert the sync button uses when Bluetooth is off.
                if (mShoeSyncManager.getShoeStatus() != 3 || (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())) {//未连接或没有打开蓝牙功能。
                    DialogUtil.showSimpleAlert(RuntopiaShoeDetailActivity.this, "", getString(R.string.runtopia_shoe_calibration_tip1));
                    return;
                }
                RuntopiaShoeCalibrationActivity.startActivity(RuntopiaShoeDetailActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback from the shared manager and clears its handler, so the manager
        // stops calling back or posting into this destroyed activity.
        if (mShoeSyncManager != null) {
            mShoeSyncManager.removeRunShoeCallback(mShoeChannelCallback);
            mShoeSyncManager.setHandler(null);
        }
        mShoeChannelCallback = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands mHandler to the manager and refreshes the state on every resume, so the battery
        // bar is current again after returning from calibration or the health coach screen.
        mShoeSyncManager.setHandler(mHandler);
        refreshShoesStatus();
    }

    @Override
    public void bleAvailableByInit() {
    }

    public void showForgetDeviceDialog() {
        DialogUtil.showActionSheet(mContext, mContext.getString(R.string.forget_device),
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Whichever item is chosen in the action sheet, the shoe is unbound,
                        // passing the device's icon url and 0 as the second argument.
                        unbindRuntopiaShoe(mDeviceInfo.getIconurl(), 0);
                    }
                });
    }

    /**
     * @param iconUrl 高级设备标示
     */

    public void unbindRuntopiaShoe(String iconUrl, final int v) {
        // Local teardown waits for the server: on success the shoe is removed locally, while both
        // failure paths only show a toast and close the connection, leaving the stored device in
        // place.
        AccessoryApi.unBindRuntopiaDevice(iconUrl, v, new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String requestTag, ResponseBody respData, String message) {
                String bindDeviceAdd = mDeviceInfo.getDeviceaddress();
                // Only a non-empty address and a device of type 3 lead to teardown; otherwise
                // success changes nothing and the screen stays open.
                if (!TextUtils.isEmpty(bindDeviceAdd)) {
                    // 3: running shoe device
                    if (mDeviceInfo.getType() == 3) {
                        if (mElmetraShoeBleChannel != null) {
                            String address = mElmetraShoeBleChannel.getBluetoothDeviceAddress();
                            // The connection is closed only when the live channel is on this same
                            // address, so unbinding does not drop a link to another device.
                            if (!TextUtils.isEmpty(address) && address.equals(bindDeviceAdd)) {
                                mShoeSyncManager.closeShoeConnection();
                            }
                        }
                        // Removes the stored record, tells the manager, posts a UserEvent and
                        // finishes, leaving the detail screen.
                        DeviceInfo.removeDeviceInfoByAdd(mMyUserId, mDeviceInfo.getDeviceaddress());
                        mShoeSyncManager.onUnbindSucess();
                        EventBus.getDefault().post(new UserEvent(3001));
                        finish();
                    }
                }
            }

            @Override
            public void onDataError(String requestTag, Object code, String message) {
                ToastUtils.showResourceToast(RuntopiaShoeDetailActivity.this, R.string.Something_goes_wrong);
                mShoeSyncManager.closeShoeConnection();
            }

            @Override
            public void onError(RetrofitError error) {
                ToastUtils.showResourceToast(RuntopiaShoeDetailActivity.this, R.string.Something_goes_wrong);
                mShoeSyncManager.closeShoeConnection();
            }
        });
    }
}
