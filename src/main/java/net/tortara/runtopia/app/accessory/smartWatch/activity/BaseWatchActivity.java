/*
 * Base activity for watch screens. It shows and dismisses a progress dialog held in the inherited
 * pDialog field, and swaps BaseWatchFragment instances into the root container while recording the
 * current one. It implements IWatchStateCallback with empty bodies, so subclasses override only
 * the callbacks they need. canResBack returns false by default.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.graphics.Color;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.callback.IWatchStateCallback;
import net.tortara.runtopia.app.accessory.smartWatch.fragment.BaseWatchFragment;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class BaseWatchActivity extends BaseCompatActivity implements IWatchStateCallback
{

    /**
     * Updated only when the replace transaction commits without throwing.
     */
    public BaseWatchFragment curFragment;
    /**
     * Default value returned by getProductType unless changed by a subclass or caller.
     */
    public int productType = 182;
    public String productId = "";

    public void showWatchProgressDialog(String tip, boolean isCancel)
    {
        // Each call builds a new dialog and overwrites pDialog, so dismissWatchProgressDialog acts
        // on the most recent one.
        pDialog = new SweetAlertDialog(this, 5);
        pDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_corner_circle_translucent);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#ffffff"));
        pDialog.setTitleText(tip);
        // The title is coloured white in the show listener, once the dialog's title view has been
        // created.
        pDialog.setOnShowListener(d -> ((android.widget.TextView) pDialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).setTextColor(Color.parseColor("#ffffff")));
        // isCancel governs both back-key and outside-touch cancellation together.
        pDialog.setCancelable(isCancel);
        pDialog.setCanceledOnTouchOutside(isCancel);
        pDialog.show();
    }

    public void dismissWatchProgressDialog()
    {
        // Dismiss errors are printed rather than thrown, so callers can dismiss without guarding.
        try
        {
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showFragment(BaseWatchFragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try
        {
            // commitAllowingStateLoss lets the swap run even after the activity's state is saved,
            // at the cost of the change possibly not surviving a restore.
            transaction.replace(R.id.root, fragment).commitAllowingStateLoss();
            curFragment = fragment;

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * These callback overrides are intentionally empty defaults; a subclass overrides only the
     * events it handles.
     */
    @Override
    public void onSearchSucceed()
    {

    }

    @Override
    public void onSearchFailed()
    {

    }

    @Override
    public void onPairFail()
    {

    }

    @Override
    public void onConnSucceed()
    {

    }

    @Override
    public void onConnFailed()
    {

    }

    @Override
    public void onBinding()
    {

    }

    @Override
    public void onBindSucceed()
    {

    }

    @Override
    public void onBindFailed()
    {

    }

    @Override
    public void onUnBindSucceed()
    {

    }

    @Override
    public void onUnBindFail()
    {

    }

    @Override
    public void onDeviceVersion(String version)
    {

    }

    @Override
    public void onDeviceBattery(int battery)
    {

    }

    @Override
    public void onGetPlate(int type, int value)
    {

    }

    @Override
    public void onSetPlate(int value)
    {

    }

    @Override
    public void onSetUnit(int value)
    {

    }

    @Override
    public void onSysSetting(int value)
    {

    }

    @Override
    public void onSetSitLongSetting(int value)
    {

    }

    @Override
    public void onSetAlarmClock(int value)
    {

    }

    @Override
    public void onSetDrinkSetting(int value)
    {

    }

    @Override
    public void onSetPhoneCallDelay(int value)
    {

    }

    @Override
    public void onSetPushMsgInfo(int value)
    {

    }

    @Override
    public void onSetAutoPaused(int value)
    {

    }

    @Override
    public void onSetRaiseToWakeSetting(int value)
    {

    }

    @Override
    public void onGetSportsBtnFunc(int value)
    {

    }

    @Override
    public void onSetSportsBtnFunc(int value)
    {

    }

    @Override
    public void onSetVibrator(int value)
    {

    }

    @Override
    public void onUpgradeResult(int result)
    {

    }

    @Override
    public void onCurrentProductId(String productId)
    {

    }

    @Override
    public void onSetPerKilometerNotify(int value)
    {

    }

    @Override
    public void onSetLimitedHeartRate(int value)
    {

    }

    @Override
    public void onPermissionResponse(boolean state)
    {

    }

    /**
     * 是否允许返回按键
     */
    @Override
    public boolean canResBack()
    {
        return false;
    }

    public int getProductType()
    {
        return productType;
    }
}
