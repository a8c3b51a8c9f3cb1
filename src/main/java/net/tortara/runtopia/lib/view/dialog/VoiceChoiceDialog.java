/*
 * Lets the user pick which connected accessory plays sport voice prompts: S1, Genie or shoes.
 * Before each show, setUiBeforShow runs updateOptions, which hides options whose device is not
 * connected or has voice switched off. It also preselects the stored choice if that choice is
 * still offered. Radio taps update selectedDevice, and confirm saves it through
 * AccessorySharePreUtils, dismisses the dialog and calls the confirm listener. getAvailableTypes
 * runs similar checks without touching the views.
 */
package net.tortara.runtopia.lib.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryManager;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieManager;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.RunShoeConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;

public class VoiceChoiceDialog extends BaseDialog {

    /**
     * These type codes are what gets stored as the sport voice device preference. A selectedDevice
     * of 0 means nothing is chosen.
     */
    public static final int TYPE_S1 = 1;
    public static final int TYPE_GENIE = 2;
    public static final int TYPE_SHOES = 3;

    @Bind(R.id.rb_s1)
    public RadioButton rbS1;
    @Bind(R.id.rb_genie)
    public RadioButton rbGenie;
    @Bind(R.id.rb_shoes)
    public RadioButton rbShoes;

    public int selectedDevice;

    public View.OnClickListener confirmListener;

    /**
     * The same list is reused: getAvailableTypes clears and refills it, so a list returned earlier
     * changes on the next call.
     */
    public List<Integer> availableTypes= new ArrayList<>();

    public RunShoeConnectionChannel shoeChannel;

    public VoiceChoiceDialog(Context context) {
        super(context);
        widthScale(0.8f);
        // The shoe channel is fetched once at construction and reused by every later availability
        // check.
        shoeChannel = RunShoeSyncManager.getInstance(mContext).getRunShoeChannel();
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sport_voice_choice, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.rb_s1, R.id.rb_genie, R.id.rb_shoes, R.id.tv_confirm})
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.rb_s1:
                rbS1.setChecked(true);
                selectedDevice = TYPE_S1;
                break;
            case R.id.rb_genie:
                rbGenie.setChecked(true);
                selectedDevice = TYPE_GENIE;
                break;
            case R.id.rb_shoes:
                rbShoes.setChecked(true);
                selectedDevice = TYPE_SHOES;
                break;
            case R.id.tv_confirm:
                // Confirm with nothing chosen is ignored and the dialog stays open. This happens,
                // for example, when the stored choice was not offered and no option was tapped.
                if (selectedDevice == 0) {
                    return;
                }
                // The choice is saved before dismissal and the listener call, so the listener can
                // already read the new preference.
                AccessorySharePreUtils.getInstance(mContext).setSportVoiceDevice(selectedDevice);
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void setUiBeforShow() {
        updateOptions();
    }

    private void updateOptions() {
        // Resetting to 0 first means a stored device that is no longer available leaves nothing
        // selected. Confirm is then ignored until the user taps an option.
        selectedDevice = 0;
        boolean supportS1 = AccessoryManager.isSupportBLEDevice(mContext)
                && SmartWatchManager.getInstance().isConnect()
                && AccessorySharePreUtils.getInstance(mContext).getSmartVoiceSwitch();
        rbS1.setVisibility(supportS1 ? View.VISIBLE : View.GONE);
        boolean supportGenie = GenieManager.getInstance().isConnect()
                && AccessorySharePreUtils.getInstance(mContext).getGenieSmartVoiceSwitch();
        rbGenie.setVisibility(supportGenie ? View.VISIBLE : View.GONE);
        // Shoes also need the connected shoe's address to match a device in the user's own list,
        // which isShoeConnected checks.
        boolean supportShoes = shoeChannel.getState() == 3
                && isShoeConnected();
        rbShoes.setVisibility(supportShoes ? View.VISIBLE : View.GONE);
        // This local shadows the field. It holds the saved preference, and this.selectedDevice
        // receives that choice only if the device passed its check. Example: a saved 2 with Genie
        // disconnected leaves the field at 0, and this code checks no button.
        int selectedDevice = AccessorySharePreUtils.getInstance(mContext).getSportVoiceDevice();
        if (selectedDevice == TYPE_S1 && supportS1) {
            rbS1.setChecked(true);
            this.selectedDevice = TYPE_S1;
        } else if (selectedDevice == TYPE_GENIE && supportGenie) {
            rbGenie.setChecked(true);
            this.selectedDevice = TYPE_GENIE;
        } else if (selectedDevice == TYPE_SHOES && supportShoes) {
            rbShoes.setChecked(true);
            this.selectedDevice = TYPE_SHOES;
        }
    }

    // 当前连接的跑鞋是否在用户的设备列表中
    private boolean isShoeConnected(){
        // A null device list is treated as the shoes not being connected.
        List<DeviceInfo> deviceInfos = DeviceInfo.getMyDeviceList(MyApplication.getUserId());
        if(deviceInfos == null){
            return false;
        }
        for (DeviceInfo deviceInfo : deviceInfos){
            // Only entries of type 3 are compared, and the match uses the channel's current
            // Bluetooth address.
            if(deviceInfo.getType() == 3
                    && shoeChannel.getBluetoothDeviceAddress().equals(deviceInfo.getDeviceaddress())){
                return true;
            }
        }
        return false;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public List<Integer> getAvailableTypes() {
        availableTypes.clear();
        // updateOptions needs BLE support only for S1, but here a failed BLE support check returns
        // an empty list for all three types.
        if (!AccessoryManager.isSupportBLEDevice(mContext)) {
            return availableTypes;
        }
        if (SmartWatchManager.getInstance().isConnect()
                && AccessorySharePreUtils.getInstance(mContext).getSmartVoiceSwitch()) {
            availableTypes.add(TYPE_S1);
        }
        if (GenieManager.getInstance().isConnect()
                && AccessorySharePreUtils.getInstance(mContext).getGenieSmartVoiceSwitch()) {
            availableTypes.add(TYPE_GENIE);
        }
        if (shoeChannel.getState() == 3
                && isShoeConnected()) {
            availableTypes.add(TYPE_SHOES);
        }
        return availableTypes;
    }

}
