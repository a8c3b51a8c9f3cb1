/*
 * Shared base for the genie screens. It shows and hides a progress dialog through the inherited
 * pDialog field and swaps fragments into the root container. Every IGenieStateCallback method has
 * an empty body, so subclasses override only the events they handle.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.graphics.Color;

import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.RuntopiaGenieRealTimeData;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.IGenieStateCallback;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.BaseGenieFragment;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class BaseGenieActivity extends BaseCompatActivity implements IGenieStateCallback {
    /**
     * Closes pDialog only when it exists and is visible; any exception from dismissing is printed
     * and swallowed, so callers need no guard.
     */
    public void dismissGenieProgressDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces whatever is in R.id.root without a back-stack entry, so back does not return to the
     * previous fragment. commitAllowingStateLoss lets the swap run even after the activity state
     * has been saved.
     */
    public void showFragment(BaseGenieFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        try {
            fragmentTransaction
                    .replace(R.id.root, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showGenieProgressDialog(String msg, boolean cancelable) {
        // Each call builds a new dialog and stores it in pDialog, so dismissGenieProgressDialog
        // acts on the most recent one.
        pDialog = new SweetAlertDialog(this, 5);
        pDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_corner_circle_translucent);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#ffffff"));
        pDialog.setTitleText(msg);
        // The title colour is set in the show listener, after show has run, so it matches the
        // white progress bar on the translucent background.
        pDialog.setOnShowListener(d -> ((android.widget.TextView) pDialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).setTextColor(Color.parseColor("#ffffff")));
        pDialog.setCancelable(cancelable);
        pDialog.setCanceledOnTouchOutside(cancelable);
        pDialog.show();

    }

    /**
     * This class does nothing on any of the callbacks from here down, leaving the handling to
     * subclasses that override them.
     */
    @Override
    public void onSearchSucceed() {


    }

    @Override
    public void onSearchFailed() {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onBindFailed(int i) {

    }

    @Override
    public void onConnSucceed() {

    }

    @Override
    public void onConnFailed() {

    }

    @Override
    public void onBatterySucceed(int i) {

    }

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }

    @Override
    public void onStartSyncData() {
    }

    @Override
    public void onEndSyncData() {
    }

    @Override
    public void onGetShoesState(ElmetraShoesState state) {

    }

    @Override
    public void onSetLeftRight(boolean isLeft) {

    }

    @Override
    public void onStartSport(boolean isAuto) {

    }

    @Override
    public void onStopSport(boolean isAuto) {

    }

    @Override
    public void onRealTimeData(RuntopiaGenieRealTimeData realTimeData) {

    }

    @Override
    public void onStartConnect() {

    }


    @Override
    public void onGenieVersion(String version) {

    }

}
