/*
 * Gives every shoe and connection callback an empty body, so a subclass can override only the
 * events it cares about, and any event it leaves alone is dropped without effect. Each of the six
 * constants holds its own name as its value, so the codes print and compare as readable text.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;

/**
 * 连接状态回调类
 */
public class BleConnectionCallback implements IElmetraShoesCallBack {
    /**
     * These are plain strings rather than an enum, so they are compared with equals and can travel
     * through any String parameter unchanged.
     */
    public static final String BLE_NOT_ENABLE = "BLE_NOT_ENABLE";
    public static final String BLE_NOT_CONNECT = "BLE_NOT_CONNECT";
    public static final String START_COMMOND_TIMEOUT = "START_COMMOND_TIMEOUT";
    public static final String STOP_COMMOND_TIMEOUT = "STOP_COMMOND_TIMEOUT";
    public static final String STOP_CANCEL_BY_START_FAILED = "STOP_CANCEL_BY_START_FAILED";
    public static final String RUN_SHOE_TOTAL_FRAME_EMPTY = "RUN_SHOE_TOTAL_FRAME_EMPTY";

    /**
     * The default ignores the device, the signal strength and the raw scanRecord bytes; override
     * it to act on scan results.
     */
    @Override
    public void onBleDeviceFinded(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    /**
     * The class is not abstract, so each method added to IElmetraShoesCallBack or its parents needs
     * a stub here or this file stops compiling.
     */
    @Override
    public void onConnected(String type, String mac) {

    }

    @Override
    public void onStopRun(int type) {

    }

    @Override
    public void onConnectionFailed(String code) {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onGetShoesState(ElmetraShoesState state) {

    }

    @Override
    public void onClearDataSuccessed() {

    }

    /**
     * The int and byte-array forms of onReadMessage are separate overloads, so overriding one
     * leaves the other a no-op.
     */
    @Override
    public void onReadMessage(int mmessage) {

    }

    @Override
    public void onReadMessage(byte[] data, BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onWriteMessage(byte[] message) {

    }

    @Override
    public void onConnectStart(String address) {

    }

    @Override
    public void onGetDeviceID(String devideId) {

    }

    @Override
    public void onGetTotalRun(long km) {

    }

    @Override
    public void onBackOnPercentListener(int persent) {

    }

    @Override
    public void onOutFootPercentListener(int persent) {

    }

    @Override
    public void onGetStompData(int stomp) {

    }

    @Override
    public void onGetDeviceTime(String time) {

    }

    @Override
    public void onNullData() {

    }

    @Override
    public void onGetOriginData(int first, int second, int third) {

    }

    @Override
    public void onBattery(int battery) {

    }

    @Override
    public void onAccessoryBDSuccess(int index) {

    }

    @Override
    public void onShoesDataSyncReady() {

    }

    /**
     * Run records and run errors arrive through separate callbacks, and the error form carries
     * only a state string.
     */
    @Override
    public void onGetRunSports(List<ElmetraShoesModel> elmetraShoesModels) {

    }

    @Override
    public void onGetRunSportsError(String currentState) {

    }

    @Override
    public void onSyncDataProgress(int percent) {

    }

    /**
     * 当运动数据同步完成后回调
     */
    @Override
    public void onSyncRunDataOver() {

    }

    @Override
    public void onUpdateUserinfoSuccessed() {

    }

    @Override
    public void onStartRunResult(int result) {

    }

    @Override
    public void onWriteSuccess() {

    }

    /**
     * Unlike onWriteSuccess, the failure callback carries the message bytes, so an override can
     * resend or log them.
     */
    @Override
    public void onWriteFailed(byte[] mmessage) {

    }

    @Override
    public void onConnectSuccessed() {

    }

    @Override
    public void onBindSucess() {

    }

    @Override
    public void onUnbindSucess() {

    }

    /**
     * This no-argument onTimeOut is a different method from onTimeOut(boolean) in ISyncCallBack,
     * and overriding one does not catch calls to the other.
     */
    @Override
    public void onTimeOut() {

    }

    @Override
    public void onUpdateHeartWarningSuccess() {

    }

    @Override
    public void onUpdateTimeSuccessed() {

    }

    @Override
    public void onUpdateAlarmReminderSuccessed() {

    }

    @Override
    public void onGetTotalRunFrame(int frame) {

    }

    /**
     * The eight user-info values arrive as unnamed positional ints, so their order is the only
     * contract an override can rely on.
     */
    @Override
    public void onGetUserInfo(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth) {

    }

    @Override
    public void onSetFrindSwitchOver() {

    }

    @Override
    public void onFriedWarningSuccess() {

    }

    @Override
    public void onSetTargetStepOver() {

    }

    @Override
    public void onGetVersion(String version) {

    }

    @Override
    public void onResponse(String type) {

    }

    @Override
    public void onGetOtherDatas(List<Integer> numbers) {

    }
}
