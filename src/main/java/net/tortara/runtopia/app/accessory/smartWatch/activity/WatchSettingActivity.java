/*
 * Hosts one watch-settings page per launch. openActivity packs a page type and a product type into
 * the Intent. onCreate maps the page type to a title string and a fragment, shows that fragment,
 * and then builds the toolbar through initTitle. The toolbar's right button and any activity
 * results are routed to the fragment held in currentFragment, which onCreate sets for the
 * alarm-clock page.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.BaseWatchFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchAlarmClockFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchDrinkFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchKLFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchLongSitFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchMsgSetFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchPhoneCallFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchPlateFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchRaiseToWakeFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchSportBtnFragment;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.WatchUnitFragment;

public class WatchSettingActivity extends BaseWatchActivity {
    /**
     * Found in onCreate after setContentView. initTitle reads it, so initTitle must run after that
     * lookup.
     */
    public Toolbar mCommonToolbar;

    /**
     * 表盘设置
     */
    public static final int TYPE_PLATE = 1;
    /**
     * 单位设置
     */
    public static final int TYPE_UNIT = 2;

    /**
     * Values 1 to 10 are the pageType extras that onCreate understands. Any other value leaves the
     * title empty and shows no fragment.
     */
    public static final int TYPE_KL = 3;
    /**
     * 运动按键
     */
    public static final int TYPE_SPORT_BTN = 4;
    /**
     * 消息设置
     */
    public static final int TYPE_MSG = 5;
    /**
     * 来电提醒
     */
    public static final int TYPE_PHONE_CALL = 6;

    public static final int TYPE_LONG_SIT = 7;

    public static final int TYPE_ALARM_CLOCK = 8;

    public static final int TYPE_DRINK = 9;

    public static final int TYPE_RAISE_TO_WAKE = 10;


    /**
     * Receives the toolbar's right-button clicks and forwarded activity results. It stays null
     * until onCreate assigns it, and both uses check for null first.
     */
    public BaseWatchFragment currentFragment;
    /**
     * Picks the toolbar by page type. The alarm-clock page gets an add icon whose click goes to
     * currentFragment.onRightClick. Every other page gets a bar whose listener finishes the
     * activity.
     */
    private void initTitle(String title, int type) {
        if (type == TYPE_ALARM_CLOCK) {
            initRightImageActionBar(title, R.drawable.ic_right_add, mCommonToolbar, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentFragment != null)
                        currentFragment.onRightClick();
                }
            });

        } else {
            initActionBar(title, mCommonToolbar, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WatchSettingActivity.this.finish();
                }
            });
        }
    }

    /**
     * 打开手表设置页面
     */
    public static void openActivity(Context activity, int type, int productType) {
        // type should be one of the TYPE_ constants. productType is read back in onCreate into the
        // productType field, which this class does not declare.
        Intent intent = new Intent(activity, WatchSettingActivity.class);
        intent.putExtra("pageType", type);
        intent.putExtra("productType", productType);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = this.currentFragment;
        if(currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_setting);
        mCommonToolbar = findViewById(R.id.common_toolbar);

        String title = "";
        Intent intent = getIntent();
        // With missing extras, the page falls back to the plate page (1) and product type 182.
        int type = intent.getIntExtra("pageType", 1);
        productType = intent.getIntExtra("productType", 182);
        // Each branch sets the title and shows a new fragment. The title is applied after the
        // whole chain, so one initTitle call covers every branch, and an unknown type reaches it
        // with an empty title.
        if (type == TYPE_PLATE) {
            title = getString(R.string.watch_plate_setting);
            showFragment(new WatchPlateFragment());
        } else if (type == TYPE_UNIT) {
            title = getString(R.string.watch_unit);
            showFragment(new WatchUnitFragment());
        } else if (type == TYPE_KL) {
            title = getString(R.string.watch_kl);
            showFragment(new WatchKLFragment());
        } else if (type == TYPE_SPORT_BTN) {
            title = getString(R.string.watch_key);
            showFragment(new WatchSportBtnFragment());
        } else if (type == TYPE_MSG) {
            title = getString(R.string.watch_msg);
            showFragment(new WatchMsgSetFragment());
        } else if (type == TYPE_PHONE_CALL) {
            title = getString(R.string.watch_call);
            showFragment(new WatchPhoneCallFragment());
        } else if (type == TYPE_LONG_SIT) {
            title = getString(R.string.watch_long_sit);
            showFragment(new WatchLongSitFragment());
        } else if (type == TYPE_RAISE_TO_WAKE) {
            title = getString(R.string.watch_raise_to_wake);
            showFragment(new WatchRaiseToWakeFragment());
        } else if (type == TYPE_ALARM_CLOCK) {
            title = getString(R.string.watch_alarm_clock_add);
            // Kept in currentFragment so the add button and forwarded results reach this fragment.
            currentFragment = new WatchAlarmClockFragment();
            showFragment(currentFragment);
        } else if (type == TYPE_DRINK) {
            title = getString(R.string.runtopia_v320_1);
            showFragment(new WatchDrinkFragment());
        }
        initTitle(title, type);
    }
}
