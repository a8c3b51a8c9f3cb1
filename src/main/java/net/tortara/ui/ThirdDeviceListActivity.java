/*
 * Lists the user's third-party devices fetched from the server and mirrors their bind state into
 * local device storage. onCreate sets the layout and, after 50 ms, sets up the RecyclerView and
 * starts the request. A successful response replaces the adapter and runs the local sync.
 * Returning from a bind or unbind screen reloads the list.
 */
package net.tortara.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.adapter.ThirdDeviceAdapter;
import net.tortara.bluetooth.model.DeviceInfo;
import net.tortara.bluetooth.ui.DevicesAddActivity;
import net.tortara.http.ICallBack;
import net.tortara.http.task.sport.GetDeviceListTask;
import net.tortara.modle.ThirdDeviceList;
import net.tortara.util.Logger;

public class ThirdDeviceListActivity extends BaseCompatActivity {

    private RecyclerView deviceListView;
    ThirdDeviceAdapter deviceAdapter;
    ThirdDeviceList deviceList;
    private boolean hasBindChanged = false;

    public static final int REQUEST_BIND = 1;
    public static final int REQUEST_UNBIND = 2;

    /**
     * The handler overrides handleMessage with an empty body; it is used only to post the delayed
     * setup.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {}
    };

    public static void start(DevicesAddActivity activity) {
        final Intent intent = new Intent();
        intent.setClass(activity, ThirdDeviceListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3rdevices);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The RecyclerView must be set up before loading because the success callback sets
                // the adapter on it.
                setupAndLoad();
            }
        }, 50);
    }

    private void setupAndLoad() {
        initRecyclerView();
        loadDeviceList();
    }

    private void loadDeviceList() {
        // Each outcome of the request dismisses this dialog, so it never stays up after a
        // response.
        showProgressDialog("", true);
        new GetDeviceListTask().doJsonRequest(0, this, ThirdDeviceList.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String tips) {
                dismissProgressDialog();
                deviceList = (ThirdDeviceList) data;
                // Each load builds a new adapter from the fresh list rather than updating the old
                // one.
                deviceAdapter = new ThirdDeviceAdapter(ThirdDeviceListActivity.this, deviceList);
                deviceListView.setAdapter(deviceAdapter);
                syncDeviceInfo();
                Logger.d("adaad", "getGpsList  onSuccess " + tips + ">>>>" + data.toString());
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                Logger.d("adaad", "getGpsList  onError " + error.getLocalizedMessage());
            }

            @Override
            public <T> void onDataError(T data, String tips) {
                dismissProgressDialog();
                Logger.d("adaad", "getGpsList  onDataError " + tips);
            }
        });
    }

    // Stores bound devices locally and removes the unbound ones
    private void syncDeviceInfo() {
        // Returns early on a missing or empty list, so nothing is saved or deleted locally.
        if (deviceList == null || deviceList.getDevice_list() == null || deviceList.getDevice_list().size() <= 0) {
            return;
        }
        long userId = MyApplication.getUserInfo().getUser_id();
        for (int i = 0; i < deviceList.getDevice_list().size(); i++) {
            ThirdDeviceList.DeviceListBean deviceBean = (ThirdDeviceList.DeviceListBean) deviceList.getDevice_list().get(i);
            // Only bind_state 1 counts as bound; any other value deletes the local record.
            if (deviceBean.getBind_state() == 1) {
                saveDevice(userId, deviceBean);
            } else {
                deleteDevice(userId, deviceBean);
            }
        }
    }

    private void deleteDevice(long userId, ThirdDeviceList.DeviceListBean deviceBean) {
        DeviceInfo.delete3rdDevice(userId, deviceBean);
    }

    private void saveDevice(long userId, ThirdDeviceList.DeviceListBean deviceBean) {
        DeviceInfo.save3rdDevice(userId, deviceBean);
    }

    private void initRecyclerView() {
        deviceListView = (RecyclerView) findViewById(R.id.container);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        deviceListView.setLayoutManager(manager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after either request code whatever the result, since the server state may have
        // changed even on cancel.
        if (requestCode == REQUEST_BIND || requestCode == REQUEST_UNBIND) {
            loadDeviceList();
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_BIND) {
            hasBindChanged = true;
        }
    }

    public void Close(View view) {
        finish();
    }

}
