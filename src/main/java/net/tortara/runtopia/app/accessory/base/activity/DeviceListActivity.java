/*
 * Guide screen that hosts the device list fragment and can only be left toward the main screen.
 * Both buttons and a completed binding go through gotoMain, while the back key is swallowed. A
 * BindDeviceEvent only sets a flag, and the move to the main screen happens on the next onResume,
 * when this screen is back in the foreground.
 */
package net.tortara.runtopia.app.accessory.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.base.fragment.DeviceListFragment;
import net.tortara.runtopia.lib.common.event.UserSettingEvent;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备列表引导页面
 */
public class DeviceListActivity extends BaseCompatActivity {

    /**
     * Set by onEvent and read in onResume; it is never cleared because gotoMain finishes this
     * activity.
     */
    public boolean isBinding;

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, DeviceListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ButterKnife.bind(this);

        initFragments();
        trackAction("v300绑定引导", "引导页展示");
    }

    private void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_container, new DeviceListFragment());
        transaction.commit();
    }

    /**
     * Both buttons lead to the same navigation and differ only in the tracked action label.
     */
    @OnClick({R.id.tv_later, R.id.tv_devices_add_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_later:
                gotoMain();
                trackAction("v300绑定引导", "引导页点稍后");
                break;
            case R.id.tv_devices_add_action:
                gotoMain();
                trackAction("v300绑定引导", "引导页点无设备");
                break;
        }

    }

    /**
     * Starts the main screen, clears temporary preference data, posts UserSettingEvent so
     * subscribers refresh settings, then finishes, so this guide is not left in the back stack.
     */
    private void gotoMain() {
        startActivity(new Intent(this, InterMainActivity.class));
        SharePreUtil.getInstance(this).clearTempData();
        EventBus.getDefault().post(new UserSettingEvent());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the guide cannot be dismissed without
                // pressing one of its buttons or binding a device.
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindDeviceEvent event) {
        // Does not navigate here; onResume does it, so that the move happens when the screen is in
        // the foreground again.
        isBinding = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBinding) {
            gotoMain();
        }
    }
}
