/*
 * Screen for adding a device, hosting the device list fragment under a toolbar. The static
 * startActivity records the launching activity in a weak reference. Leaving by the toolbar or the
 * back key goes through finishThis, which also closes that launcher while no equipment is bound. A
 * BindDeviceEvent closes this screen.
 */
package net.tortara.runtopia.app.accessory.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryManager;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.base.fragment.DeviceListFragment;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevicesAddActivity extends BaseCompatActivity {

    @Bind(R.id.common_tool_bar)
    public Toolbar mCommonToolBar;

    /**
     * Static and weak, so it does not keep the launcher alive. It is left over from the last
     * startActivity call, and it is not set when the screen is opened through getIntent alone.
     */
    public static WeakReference<BaseCompatActivity> mLastActivity;

    public static Intent getIntent(Context context) {
        return new Intent(context, DevicesAddActivity.class);
    }

    /**
     * Records the launcher after starting, so finishThis can close it later.
     */
    public static void startActivity(BaseCompatActivity activity) {
        activity.startActivity(getIntent(activity));
        mLastActivity = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_add);
        ButterKnife.bind(this);

        initToolBar();
        initFragment();
    }

    private void initToolBar() {
        initActionBar(getString(R.string.add_devices), mCommonToolBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
    }

    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.layout_container, new DeviceListFragment());
        fragmentTransaction.commit();
    }

    private void finishThis() {
        // Example: launched from activity X with no equipment bound, leaving closes both X and
        // this screen. Once any equipment is bound, only this screen closes.
        if (!AccessoryManager.hasBindAnyEquips() && mLastActivity != null && mLastActivity.get() != null) {
            mLastActivity.get().finish();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is routed through finishThis, so it gets the same launcher handling as the
                // toolbar button.
                finishThis();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindDeviceEvent event) {
        // Device type 5 closes only this screen. Any other type goes through finishThis and its
        // check on the launcher.
        if (event.getDeviceType() == 5) {
            finish();
        } else {
            finishThis();
        }
    }
}
