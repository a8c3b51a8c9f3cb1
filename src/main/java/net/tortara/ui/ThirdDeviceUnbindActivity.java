/*
 * Shows one third-party device and either binds or unbinds it, as chosen by the request code
 * passed to start. start puts the device bean and code into the intent and starts the activity for
 * a result under that same code. After a 50 ms delay the extras are read and the views filled in.
 * In bind mode a tap opens the device's bind page in a web view, and an OK result from it is
 * passed back; in unbind mode a tap calls the server and, on success, removes the local device
 * record and returns RESULT_OK.
 */
package net.tortara.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.bluetooth.model.DeviceInfo;
import net.tortara.http.ICallBack;
import net.tortara.http.task.sport.UnBindDeviceTask;
import net.tortara.modle.ThirdDeviceList;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

public class ThirdDeviceUnbindActivity extends BaseCompatActivity implements View.OnClickListener {

    private ImageView deviceIconView;
    private TextView titleView;
    private ThirdDeviceList.DeviceListBean deviceBean;
    private TextView connectNameView;
    private ImageView animView;
    private TextView connectDetailView;
    private TextView unbindView;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {}
    };
    /**
     * Defaults to 0 until the extras are read; onClick treats any value other than REQUEST_BIND as
     * unbind.
     */
    private int requestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3rdevicesunbind);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadIntentData();
            }
        }, 50);
    }

    private void loadIntentData() {
        deviceBean = (ThirdDeviceList.DeviceListBean) getIntent().getSerializableExtra("devicebean");
        // A missing code falls back to bind mode.
        requestCode = getIntent().getIntExtra("reqcode", ThirdDeviceListActivity.REQUEST_BIND);
        setupViews();
    }

    private void setupViews() {
        // Without a device bean no views are set up and no click listener is attached, so onClick
        // can run only when deviceBean is set.
        if (deviceBean != null) {
            titleView = (TextView) findViewById(R.id.actionbar_txt_view_title);
            deviceIconView = (ImageView) findViewById(R.id.device_left);
            animView = (ImageView) findViewById(R.id.anim);
            connectNameView = (TextView) findViewById(R.id.connectname);
            connectDetailView = (TextView) findViewById(R.id.connectdetail);
            unbindView = (TextView) findViewById(R.id.unbindtv);
            if (requestCode == ThirdDeviceListActivity.REQUEST_BIND) {
                // Only bind mode changes the button text; in unbind mode it keeps the layout's
                // text.
                unbindView.setText(R.string.allowbind);
            }
            unbindView.setOnClickListener(this);
            titleView.setText(getString(R.string.discover_connect_fb_contact) + " " + deviceBean.getDevice_name());
            loadDeviceImage(deviceBean.getDevice_pic(), deviceIconView, R.drawable.default_list_pic);

            String connectstr = getResources().getString(R.string.unbindconnection);
            connectNameView.setText(String.format(connectstr, deviceBean.getDevice_name()));

            String detailstr = getResources().getString(R.string.unbinddetail);
            // The detail format string receives the device name three times, one for each
            // placeholder it uses.
            connectDetailView.setText(String.format(detailstr, deviceBean.getDevice_name(), deviceBean.getDevice_name(), deviceBean.getDevice_name()));

            AnimationDrawable mFrameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.dotframeanim);
            animView.setBackgroundDrawable(mFrameAnimation);
            mFrameAnimation.start();
        }
    }

    public void Close(View view) {
        finish();
    }

    public static void start(Activity activity, ThirdDeviceList.DeviceListBean deviceBean, int reqCode) {
        Intent intent = new Intent(activity, ThirdDeviceUnbindActivity.class);
        intent.putExtra("devicebean", deviceBean);
        intent.putExtra("reqcode", reqCode);
        // Passing reqCode as the request code lets ThirdDeviceListActivity.onActivityResult reload
        // after either mode.
        activity.startActivityForResult(intent, reqCode);
    }

    private void loadDeviceImage(String url, ImageView v, int rid) {
        // The fallback image is set first so the view is never empty while the remote picture
        // loads.
        v.setImageResource(rid);
        Glide.with(this).load(url).c(rid).e(rid).into(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code given to WebViewActivity in onClick, so a completed binding
        // closes this screen with RESULT_OK.
        if (requestCode == ThirdDeviceListActivity.REQUEST_BIND && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (requestCode == ThirdDeviceListActivity.REQUEST_BIND) {
            String connectUrl = deviceBean.getBind_url();
            WebViewActivity.startForResult(this, connectUrl, getString(R.string.gpswatchconnect), ThirdDeviceListActivity.REQUEST_BIND);
        } else {
            UnBindDeviceTask task = new UnBindDeviceTask(deviceBean.getDevice_id());
            showLoadingDialog("", false);
            task.doJsonRequest(this, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T data, String tips) {
                    Logger.info("dsfs7", "解绑成功");
                    dismissProgressDialog();
                    ToastUtils.showToast(ThirdDeviceUnbindActivity.this, R.string.unbindsuccess);
                    long userId = MyApplication.getUserInfo().getUser_id();
                    // Clears the local record by device id so it matches the server before the
                    // list screen reloads.
                    DeviceInfo.removeDeviceInfo(userId, deviceBean.getDevice_id());
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(VolleyError error) {
                    dismissProgressDialog();
                    // On failure the activity stays open and no result is set, so the user can try
                    // again.
                    ToastUtils.showToast(ThirdDeviceUnbindActivity.this, R.string.unbindfailed);
                }

                @Override
                public <T> void onDataError(T data, String tips) {
                    dismissProgressDialog();
                    ToastUtils.showToast(ThirdDeviceUnbindActivity.this, R.string.unbindfailed);
                }
            });
        }
    }
}
