/*
 * Runs the Suunto watch sync screen. onCreate binds the views, sends the toolbar action to
 * unbinding and the sync text to a sync request, and shows the last sync time from stored
 * third-party device data. A tap on sync calls the sync API and reports success or failure by
 * toast. The toolbar action opens a confirm dialog. Confirming sends the unbind request, which on
 * success marks the stored Suunto status as 0 and closes the screen after a short delay. A
 * progress dialog is shown before each request and dismissed in every callback.
 */
package net.tortara.runtopia.app.accessory.suunto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.base.bean.BindThirdDeviceBean;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.dialog.ConfirmDialog;

import okhttp3.ResponseBody;

/**
 * 索驼手表同步页面
 */
public class SuuntoSyncActivity extends BaseCompatActivity implements View.OnClickListener {

    @Bind(R.id.common_toolbar)
    public Toolbar mCommonToolbar;
    @Bind(R.id.tv_sync)
    public TextView tvSync;
    @Bind(R.id.tv_last_time)
    public TextView tvLastTime;

    /**
     * 解绑对话框
     */
    public ConfirmDialog confirmDialog;


    /**
     * 延迟返回上一页
     */
    private void backPre() {
        // finish runs 500 ms later rather than at once, so the screen stays up briefly after the
        // unbind toast appears.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);

    }

    /**
     * The intent carries no extras; everything the screen shows comes from stored preferences and
     * the API.
     */
    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, SuuntoSyncActivity.class));
    }


    //请求解绑
    private void requestUnBind() {
        showProgreessDialogHint(getString(R.string.runtopia_v340_15), true);
        AccessoryApi.deleteUnbindThird(new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String code, ResponseBody responseBody, String message) {
                // Reads the stored bean and writes it back with suunto_status 0, so later reads of
                // the same preferences see the watch as unbound. If nothing is stored, only the
                // toast and the delayed close run.
                BindThirdDeviceBean bindThirdDeviceBean = AccessorySharePreUtils.getInstance(SuuntoSyncActivity.this).getBindThirdDevices();
                if (bindThirdDeviceBean != null) {
                    bindThirdDeviceBean.setSuunto_status(0);
                    AccessorySharePreUtils.getInstance(SuuntoSyncActivity.this).setBindThirdDevices(bindThirdDeviceBean);//更新第三方数据
                }
                dismissProgressDialog();
                ToastUtils.showIconToast(SuuntoSyncActivity.this, getString(R.string.runtopia_v340_16), R.drawable.ic_unbind_success);
                backPre();

            }

            @Override
            public void onError(RetrofitError e) {
                // On failure the screen stays open, so the user can confirm the unbind again.
                ToastUtils.showToastText(SuuntoSyncActivity.this, e.getMessage());
                dismissProgressDialog();
                ToastUtils.showIconToast(SuuntoSyncActivity.this, getString(R.string.runtopia_v340_17), R.drawable.ic_unbind_failed);
            }

            @Override
            public void onDataError(String code, Object data, String message) {
                ToastUtils.showToastText(SuuntoSyncActivity.this, message);
                dismissProgressDialog();
                ToastUtils.showIconToast(SuuntoSyncActivity.this, getString(R.string.runtopia_v340_17), R.drawable.ic_unbind_failed);
            }
        });
    }

    /**
     * 提示解绑
     */
    private void unBind() {
        // The dialog is built once and kept in confirmDialog, so repeat taps reuse it and the
        // confirm listener is attached only once.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, getString(R.string.runtopia_v340_14), 0);
            confirmDialog.setConfirmListener(v -> requestUnBind());
        }
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        //进行同步手表
        showProgreessDialog("", true);
        AccessoryApi.getSuuntoSync(new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String code, ResponseBody responseBody, String message) {
                // The progress dialog is dismissed before the success toast is shown.
                dismissProgressDialog();
                //提示同步成功
                ToastUtils.showResourceToast(SuuntoSyncActivity.this, R.string.runtopia_v340_12);
            }

            @Override
            public void onError(RetrofitError e) {
                ToastUtils.showToastText(SuuntoSyncActivity.this, e.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onDataError(String code, Object data, String message) {
                ToastUtils.showToastText(SuuntoSyncActivity.this, message);
                dismissProgressDialog();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suunto_sync);
        ButterKnife.bind(this);
        // The lambda passed to initActionBar calls unBind, which only shows the confirm dialog;
        // the unbind request is sent from the dialog's confirm listener.
        initActionBar("", getString(R.string.runtopia_rg_42), mCommonToolbar, v -> unBind());
        tvSync.setOnClickListener(this);
        //显示上一次同步时间
        BindThirdDeviceBean bindThirdDevices = AccessorySharePreUtils.getInstance(this).getBindThirdDevices();
        if (bindThirdDevices != null) {
            // A last_time of 0 is treated as never synced, and tvLastTime keeps its layout text.
            if (bindThirdDevices.getLast_time() != 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // last_time is treated as seconds and multiplied by 1000L to get milliseconds for
                // the formatter, e.g. 1500000000 becomes 1500000000000. The round trip through
                // String and Long.valueOf gives back the same long, which is formatted in the
                // device's default time zone.
                String valueOf = String.valueOf(bindThirdDevices.getLast_time() * 1000L);
                String format = simpleDateFormat.format(Long.valueOf(valueOf));
                tvLastTime.setText(getString(R.string.runtopia_v340_11) + format);
            }
        }

    }
}
