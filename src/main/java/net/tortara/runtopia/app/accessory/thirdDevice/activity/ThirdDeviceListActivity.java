/*
 * Lists the user's third-party devices and mirrors their bind state into local storage. onCreate
 * sets the layout, and 50 ms later the field handler sets up the RecyclerView and requests the
 * device list. Each successful load replaces the adapter and runs updateDevice. updateDevice saves
 * every device with bind_state 1 for the current user and deletes the stored record of every other
 * device. A result for request REQ_BIND or REQ_UNBIND reloads the list, so changes made on the
 * bind/unbind screen show on return.
 */
package net.tortara.runtopia.app.accessory.thirdDevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.DevicesAddActivity;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.adapter.ThirdDeviceAdapter;
import net.tortara.runtopia.lib.model.ThirdDeviceList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ThirdDeviceListActivity extends BaseCompatActivity {

    public RecyclerView mListView;
    /**
     * REQ_BIND is 1, the same value ThirdDeviceUnbindActivity treats as its bind mode; any other
     * code it receives selects unbind mode.
     */
    public static final int REQ_BIND = 1;

    public static final int REQ_UNBIND = 2;

    public ThirdDeviceList devicelist = null;

    public ThirdDeviceAdapter thirdadapter = null;

    public boolean needSaveDevice = false;

    /**
     * Used here only to post the delayed setup in onCreate.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void doinitaction()
    {
        // initViews must run before initData, because the success callback sets an adapter on
        // mListView.
        initViews();
        initData();
    }

    private void initData() {
        showProgreessDialogNoTouch("",true);
        AccessoryApi.getThirdDevices(new RespCallback<ThirdDeviceList>() {
            @Override
            public void onSuccess(String code, ThirdDeviceList thirdDeviceList, String message) {
                dismissProgressDialog();
                devicelist = thirdDeviceList;
                // Each load builds a new adapter from the fresh list instead of updating the old
                // one.
                thirdadapter = new ThirdDeviceAdapter(ThirdDeviceListActivity.this, thirdDeviceList);
                mListView.setAdapter(thirdadapter);
                // Runs after the adapter is set, so local storage is synced to the same list that
                // is shown.
                updateDevice();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
            }

            @Override
            public void onDataError(String code, Object data, String message) {
                dismissProgressDialog();
            }
        });
    }

    private void removeDeviceIfSaved(long userid, ThirdDeviceList.DeviceListBean tdeviceBean) {
        DeviceInfo.delete3rdDevice(userid, tdeviceBean);
    }

    private void saveDevice(long userid, ThirdDeviceList.DeviceListBean deviceBean) {
        DeviceInfo.save3rdDevice(userid, deviceBean);
    }

    /**
     * Starts the list as a plain activity with no request code, so no result comes back to the
     * caller.
     */
    public static void startActivity(DevicesAddActivity context) {
        Intent startIntent = new Intent();
        startIntent.setClass(context, ThirdDeviceListActivity.class);
        context.startActivity(startIntent);
    }

    public void Close(View v) {
        this.finish();
    }

    private void updateDevice() {
        // A null or empty list leaves local storage untouched.
        if (devicelist != null && devicelist.getDevice_list() != null && devicelist.getDevice_list().size() > 0) {
            long userid = MyApplication.getUserInfo().getUser_id();
            for (int index = 0; index < devicelist.getDevice_list().size(); index++) {
                ThirdDeviceList.DeviceListBean tdeviceBean = devicelist.getDevice_list().get(index);
                // Only bind_state 1 counts as bound; any other value deletes the stored record for
                // that user and device.
                if (tdeviceBean.getBind_state() == 1) {
                    saveDevice(userid, tdeviceBean);
                } else {
                    removeDeviceIfSaved(userid, tdeviceBean);
                }
            }
        }
    }

    private void initViews() {
        mListView=(RecyclerView) findViewById(R.id.container);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3rdevices);

        // The view lookup and the first request run 50 ms after the layout is set, on the
        // handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doinitaction();
            }
        },50);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes reload from the server whatever the result code, so the list and local
        // storage reflect the latest bind state.
        if(requestCode == REQ_BIND || requestCode == REQ_UNBIND) {
            initData();
        }
        if (resultCode == RESULT_OK && requestCode == REQ_BIND) {
            needSaveDevice = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
