/*
 * Hosts the genie pairing flow, switching between the pairing fragment and the bind-QR fragment in
 * one container. isShowQR records which of the two is shown, so back from the QR screen returns to
 * pairing instead of closing. A bound-by-other event also forces the pairing screen.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.event.GenieEvent;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.GenieBindQRFragment;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.GeniePairFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenieBindActivity extends BaseGenieActivity {

    /**
     * True only while the QR fragment is the current screen; showBindQR sets it and showPair
     * clears it.
     */
    public boolean isShowQR = false;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, GenieBindActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // From QR, back goes to pairing; from pairing, the normal back handling closes the
        // activity.
        if (isShowQR) {
            showPair();
        } else {
            super.onBackPressed();
        }
    }

    /**************************************************
     * 生命周期
     *************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_bind);
        //默认显示配对界面
        showPair();
    }

    /**************************************************
     * 页面路由
     *************************************************/
    public void showPair() {
        // Cleared before the swap so that a back press right after sees the pairing state.
        isShowQR = false;

        GeniePairFragment pairFragment = new GeniePairFragment();
        showFragment(pairFragment);
    }


    public void showBindQR() {
        isShowQR = true;
        GenieBindQRFragment bindQRFragment = new GenieBindQRFragment();
        showFragment(bindQRFragment);
    }


    /**************************************************
     * EventBus
     *************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GenieEvent event) {
        // A genie bound by another account always returns to the pairing screen.
        if (event.type == GenieEvent.TYPE_GENIE_BINDED_BY_OTHER) {
            showPair();
        }
    }

}
