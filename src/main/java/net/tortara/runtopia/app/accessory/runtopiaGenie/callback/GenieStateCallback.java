/*
 * Supplies an empty body for each of the sixteen IGenieStateCallback methods, so a listener can
 * subclass it and override only the events it needs; none of these methods does anything or keeps
 * any state.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.callback;

import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.RuntopiaGenieRealTimeData;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;

public class GenieStateCallback implements IGenieStateCallback {
    @Override
    public void onStartConnect() {
    }

    @Override
    public void onConnSucceed() {
    }

    @Override
    public void onConnFailed() {
    }

    @Override
    public void onSearchSucceed() {

    }

    @Override
    public void onSearchFailed() {

    }

    @Override
    public void onGetShoesState(ElmetraShoesState shoesState) {

    }

    @Override
    public void onBindSuccess() {

    }

    /**
     * Compare errorCode with IGenieStateCallback.BIND_FAILED_HAS_BOUND or BIND_FAILED_SERVER, the
     * two codes the interface declares for this call.
     */
    @Override
    public void onBindFailed(int errorCode) {

    }

    @Override
    public void onEndSyncData() {

    }

    @Override
    public void onGenieVersion(String version) {

    }

    @Override
    public void onBatterySucceed(int battery) {

    }

    @Override
    public void onStartSyncData() {

    }

    @Override
    public void onSetLeftRight(boolean leftOrRight) {

    }

    @Override
    public void onStartSport(boolean sportResult) {

    }

    @Override
    public void onStopSport(boolean sportResult) {

    }

    @Override
    public void onRealTimeData(RuntopiaGenieRealTimeData data) {

    }

}
