/*
 * Base for watch screens, tied to a watch manager for its attached lifetime. On attach it keeps
 * the host BaseWatchActivity if there is one, gets the SmartWatchManager for the product type and
 * registers itself for IWatchStateCallback events. On detach it unregisters. All callbacks are
 * empty defaults, so subclasses override only the ones they handle. The view is inflated from
 * layoutView(), given a white background if it has none, and passed to initView. It also shows and
 * closes a progress dialog held in the inherited pDialog field.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.activity.BaseWatchActivity;
import net.tortara.runtopia.app.accessory.smartWatch.callback.IWatchStateCallback;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.lib.fragment.BaseFragment;

public abstract class BaseWatchFragment extends BaseFragment implements IWatchStateCallback {

    /**
     * Set in onAttach only when the context is a BaseWatchActivity, cleared in onDetach.
     */
    public BaseWatchActivity activity;
    /**
     * Manager for this product type; this fragment is registered with it from onAttach until
     * onDetach.
     */
    public SmartWatchManager watchManager;

    /**
     * Layout to inflate; zero or below makes onCreateView fall back to the base fragment's view.
     */
    @LayoutRes
    public abstract int layoutView();

    /**
     * Called from onViewCreated with getView(), which can be null when nothing was inflated.
     */
    public abstract void initView(View view);

    /**
     * Empty default; subclasses override it to run their own action.
     */
    public void onRightClick() {

    }

    /**
     * Any exception from checking or dismissing is printed and swallowed, so the call works with
     * no dialog or a closed one.
     */
    public void dismissWatchProgressDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();// 关闭ProgressDialog
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to 182 when no BaseWatchActivity is attached, so the manager lookup still gets a
     * product type.
     */
    public int getProductType() {
        if (activity != null) {
            return activity.getProductType();
        }
        // 默认手表类型
        return 182;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseWatchActivity) {
            activity = (BaseWatchActivity) context;
        }
        // Must follow the activity assignment above, because getProductType reads activity to pick
        // the manager.
        watchManager = WatchManagerProvider.INSTANCE.get(getProductType());
        watchManager.register(this);
    }

    @SuppressLint("ResourceType")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutView() <= 0 ? super.onCreateView(inflater, container, savedInstanceState) : inflater.inflate(layoutView(), container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters before dropping the activity so no further watch callbacks reach this
        // detached fragment.
        watchManager.unRegister(this);
        activity = null;
    }

    @Override
    public boolean canResBack() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only fills a missing background, keeping any the layout defined.
        if (getView() != null && getView().getBackground() == null) {
            getView().setBackgroundColor(Color.WHITE);
        }
        initView(getView());
    }

    @Override
    public void onCurrentProductId(String productId) {

    }

    @Override
    public void onSearchSucceed() {

    }

    @Override
    public void onSearchFailed() {

    }

    @Override
    public void onBinding() {

    }

    @Override
    public void onBindFailed() {

    }

    @Override
    public void onConnSucceed() {

    }

    @Override
    public void onConnFailed() {

    }

    @Override
    public void onPermissionResponse(boolean isEmmit) {

    }

    @Override
    public void onSetUnit(int code) {

    }

    @Override
    public void onDeviceVersion(String version) {

    }

    @Override
    public void onSetPhoneCallDelay(int code) {

    }


    @Override
    public void onGetSportsBtnFunc(int data) {

    }

    @Override
    public void onSetSportsBtnFunc(int code) {

    }


    @Override
    public void onSetPerKilometerNotify(int code) {

    }

    @Override
    public void onSetAlarmClock(int code) {

    }

    @Override
    public void onSetAutoPaused(int code) {

    }

    @Override
    public void onSetPushMsgInfo(int code) {

    }

    @Override
    public void onSetPlate(int code) {

    }

    @Override
    public void onGetPlate(int position, int type) {

    }

    @Override
    public void onDeviceBattery(int amount) {

    }

    @Override
    public void onSysSetting(int code) {

    }

    @Override
    public void onSetDrinkSetting(int code) {

    }

    @Override
    public void onUpgradeResult(int code) {

    }

    @Override
    public void onSetSitLongSetting(int code) {

    }

    @Override
    public void onSetRaiseToWakeSetting(int code) {

    }

    @Override
    public void onSetLimitedHeartRate(int code) {

    }

    @Override
    public void onSetVibrator(int status) {

    }


    /**
     * Builds a new dialog on every call and stores it in pDialog, so dismissWatchProgressDialog
     * closes the latest one; cancelable sets both back-press and outside-touch cancelling.
     */
    public void showWatchProgressDialog(String message, boolean cancelable) {
        pDialog = new SweetAlertDialog(getContext(), 5);
        pDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_corner_circle_translucent);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#ffffff"));
        pDialog.setTitleText(message);
        // The title colour is set in the show listener, when the title view can be looked up.
        pDialog.setOnShowListener(d -> ((android.widget.TextView) pDialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).setTextColor(Color.parseColor("#ffffff")));
        pDialog.setCancelable(cancelable);
        pDialog.setCanceledOnTouchOutside(cancelable);
        pDialog.show();
    }


    @Override
    public void onPairFail() {

    }

    @Override
    public void onBindSucceed() {

    }

    @Override
    public void onUnBindFail() {

    }

    @Override
    public void onUnBindSucceed() {

    }
}
