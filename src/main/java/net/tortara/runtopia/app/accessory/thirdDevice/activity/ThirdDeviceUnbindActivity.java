/*
 * Shows one third-party device in either bind or unbind mode. The device arrives in the intent as
 * a serialized bean, and the mode comes from the request-code extra, where 1 means bind and is
 * also the default. In bind mode the button opens the device's bind URL in a web view, using a
 * separate web view when the name contains "suunto". A RESULT_OK for request 1 is passed back to
 * the caller. In unbind mode the button calls the unbind API; on success it removes the local
 * device record and returns RESULT_OK. A BindDeviceEvent closes the screen without a result.
 */
package net.tortara.runtopia.app.accessory.thirdDevice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.ThirdDeviceList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.WebViewActivity;
import net.tortara.runtopia.lib.ui.WebViewXActivity;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdDeviceUnbindActivity extends BaseCompatActivity implements View.OnClickListener {
    public TextView mTitle;
    public ImageView mLeft;
    public TextView mUnbindTv;
    public TextView mConnectName;
    public TextView mConnectDetail;
    public ImageView mAnim;
    public ThirdDeviceList.DeviceListBean deviceBean;

    /**
     * 1 selects bind mode and any other value selects unbind mode; it defaults to 1 when the
     * intent lacks the extra.
     */
    public int req_code = 0;

    private void doinitaction() {
        // The bean is null if the intent has no "devicebean" extra, in which case initViews
        // returns early.
        deviceBean = (ThirdDeviceList.DeviceListBean) getIntent().getSerializableExtra("devicebean");
        req_code = getIntent().getIntExtra("reqcode", 1);
        initViews();
    }

    /**
     * req is used both as the request code and as the mode extra, so passing 1 opens bind mode and
     * the caller's onActivityResult gets the same code back.
     */
    public static void startActivityForResult(Activity context,
                                              ThirdDeviceList.DeviceListBean deviceBean, int req) {
        Intent startIntent = new Intent(context, ThirdDeviceUnbindActivity.class);
        startIntent.putExtra("devicebean", deviceBean);
        startIntent.putExtra("reqcode", req);
        context.startActivityForResult(startIntent, req);
    }

    public void Close(View v) {
        this.finish();
    }

    /**
     * Runs on the main thread for each BindDeviceEvent delivered to this screen and closes it
     * without setting a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindDeviceEvent event) {
        finish();
    }

    private void initViews() {
        // Without a bean no views are set up and no click listener is attached, so onClick never
        // runs with a null deviceBean.
        if (deviceBean == null) return;
        mTitle = (TextView) findViewById(R.id.actionbar_txt_view_title);
        mLeft = (ImageView) findViewById(R.id.device_left);
        mAnim = (ImageView) findViewById(R.id.anim);
        mConnectName = (TextView) findViewById(R.id.connectname);
        mConnectDetail = (TextView) findViewById(R.id.connectdetail);
        mUnbindTv = (TextView) findViewById(R.id.unbindtv);
        // Bind mode shows a static background; unbind mode loads a frame animation and starts it.
        if (req_code == 1) {//req_code == 1 绑定页
            mUnbindTv.setText(R.string.allowbind);
            mAnim.setBackgroundResource(R.drawable.dotanim);
        } else {
            // start() begins cycling the frames of the animation set as the background.
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources()
                    .getDrawable(R.drawable.dotframeanim);
            mAnim.setBackgroundDrawable(animationDrawable);
            animationDrawable.start();
        }

        mUnbindTv.setOnClickListener(this);

        mTitle.setText(getString(R.string.discover_connect_fb_contact) + " " + deviceBean.getDevice_name());
        glideLoadPic(deviceBean.getDevice_pic(), mLeft, R.drawable.default_list_pic);
        String connectNameFormat = getResources().getString(R.string.unbindconnection);
        mConnectName.setText(String.format(connectNameFormat, deviceBean.getDevice_name()));
        String detailFormat = getResources().getString(R.string.unbinddetail);
        // The unbinddetail format receives the device name twice, once for each of its
        // placeholders.
        mConnectDetail.setText(String.format(detailFormat, deviceBean.getDevice_name(), deviceBean.getDevice_name()));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3rdevicesunbind);
        doinitaction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 matches the code passed to WebViewActivity.startForResult in onClick. A
        // RESULT_OK from it is forwarded to this screen's caller and the screen closes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void glideLoadPic(String url, ImageView image, int resId) {
        // The fallback image is set immediately; Glide also shows it while loading and if the load
        // fails.
        image.setImageResource(resId);

        Glide.with(this).load(url).placeholder(resId).error(resId).into(image);
    }

    @Override
    public void onClick(View v) {
        if (req_code == 1) {//重新绑定，req_code=1为绑定按钮
            trackAction("设备连接页", "绑定");
            // The name is lowercased before the check, so "Suunto" or "SUUNTO" also take the
            // WebViewXActivity path.
            if (deviceBean.getDevice_name().toLowerCase().contains("suunto")) {
                WebViewXActivity.launch(this, deviceBean.getBind_url(), getString(R.string.gpswatchconnect));
            } else {
                WebViewActivity.startForResult(this, deviceBean.getBind_url(), getString(R.string.gpswatchconnect), 1);
            }

        } else {
            trackAction("设备连接页", "解绑");
            showProgreessDialog("", false);
            AccessoryApi.unBindDevice(deviceBean.getDevice_id(), new RespCallback<ResponseBody>() {
                @Override
                public void onSuccess(String list, ResponseBody responseBody, String message) {
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(ThirdDeviceUnbindActivity.this, R.string.unbindsuccess);
                    // The local record is removed only after the server reports success, keyed by
                    // the current user id and the device id.
                    DeviceInfo.removeDeviceInfo(MyApplication.getUserInfo().getUser_id(), deviceBean.getDevice_id());//解绑成功移除本地
                    // ThirdDeviceListActivity reloads for request codes 1 and 2 whatever the
                    // result code, so RESULT_OK here is the caller's sign that the unbind
                    // succeeded.
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onError(RetrofitError error) {
                    // On failure the screen stays open, so the unbind button can be tapped again.
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(ThirdDeviceUnbindActivity.this, R.string.unbindfailed);
                }

                @Override
                public void onDataError(String code, Object data, String message) {
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(ThirdDeviceUnbindActivity.this, R.string.unbindfailed);
                }
            });
        }
    }
}
