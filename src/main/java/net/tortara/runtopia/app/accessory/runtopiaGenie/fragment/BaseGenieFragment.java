/*
 * Base fragment for the Genie screens: it attaches each one to the shared GenieManager and builds
 * its view from a layout id. It registers itself as a state callback in onAttach and unregisters
 * in onDetach, so manager events reach it only while it is attached. View setup runs layoutView,
 * then the creatView hook, then initView on the finished view.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.RuntopiaGenieRealTimeData;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.IGenieStateCallback;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.OnRouteListener;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;
import net.tortara.runtopia.lib.fragment.BaseFragment;

public abstract class BaseGenieFragment extends BaseFragment implements IGenieStateCallback {

    /**
     * Null until onAttach runs.
     */
    public GenieManager genieManager;
    /**
     * Null unless setOnRouteListener is called, so subclasses test it before routing.
     */
    public OnRouteListener onRouteListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        genieManager = GenieManager.getInstance();
        genieManager.register(this);
    }

    @SuppressLint("ResourceType")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of zero or less means there is no layout: the base fragment's own view is
        // used and creatView is skipped.
        if (layoutView() <= 0){
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(layoutView(), container, false);
        creatView(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the register call in onAttach, giving one unregister for each attach.
        genieManager.unRegister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A root view with no background of its own gets plain white.
        if (getView() != null && getView().getBackground() == null) {
            getView().setBackgroundColor(Color.WHITE);
        }
        initView(getView());
    }

    @LayoutRes
    public abstract int layoutView();
    public abstract void initView(View mainView);

    /**
     * Empty hook that receives the freshly inflated view before onCreateView returns it.
     */
    public void creatView(View view){

    }

    public void playerOnlineVideo(String videoUrl){
        // For example, a URL ending in clip.mp4 gives the extension mp4 and the type video/mp4; an
        // unknown extension yields a null type.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(videoUrl);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), mimeType);
        startActivity(intent);
    }

    public void setOnRouteListener(OnRouteListener onRouteListener) {
        this.onRouteListener = onRouteListener;
    }

    /**
     * Each callback below is empty, so a subclass overrides only the events it handles, as
     * GenieBindingFragment does for search, connect and bind results.
     */
    @Override
    public void onBatterySucceed(int battery) {

    }

    @Override
    public void onBindFailed(int errorCode) {

    }

    @Override
    public void onBindSuccess() {

    }

    @Override
    public void onConnFailed() {

    }

    @Override
    public void onConnSucceed() {

    }

    @Override
    public void onEndSyncData() {

    }

    @Override
    public void onGenieVersion(String version) {

    }

    @Override
    public void onGetShoesState(ElmetraShoesState shoesState) {

    }

    @Override
    public void onRealTimeData(RuntopiaGenieRealTimeData data) {

    }

    @Override
    public void onSearchFailed() {

    }

    @Override
    public void onSearchSucceed() {

    }

    @Override
    public void onSetLeftRight(boolean leftOrRight) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onStartSport(boolean onDevice) {

    }

    @Override
    public void onStartSyncData() {

    }

    @Override
    public void onStopSport(boolean onDevice) {

    }
}
