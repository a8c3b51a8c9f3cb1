/*
 * Shows three watch dial plates, numbered 1 to 3, and lets the user pick one. currentIndex holds
 * the chosen plate. A click on a plate image or its label sends the new number through the
 * product's watch manager; when that manager reports a connection, onSetPlate(0) runs at once. On
 * success onSetPlate redraws the selection, stores the number in the device's WatchDetailModel and
 * posts a plate-change event. On error it shows a failure toast and reloads the stored number.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.view.View;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class WatchPlateFragment extends BaseWatchFragment implements View.OnClickListener {

    public View plateFirst, plateSecond, plateThird;
    /**
     * The chosen plate, 1 to 3. It can differ from the saved model until onSetPlate succeeds.
     */
    public int currentIndex;
    public TextView plateFirstTv, plateSecondTv, plateThirdTv;
    public WatchDetailModel model;
    public DeviceInfo currentDevice;

    @Override
    public int layoutView() {
        return R.layout.fragment_watch_plate;
    }

    @Override
    public void initView(View view) {
        if(view == null) return;
        plateFirst = view.findViewById(R.id.plate_first);
        plateFirstTv = view.findViewById(R.id.plate_first_text);
        plateSecond = view.findViewById(R.id.plate_second);
        plateSecondTv = view.findViewById(R.id.plate_second_text);
        plateThird = view.findViewById(R.id.plate_third);
        plateThirdTv = view.findViewById(R.id.plate_third_text);

        initListener();
        currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(),getProductType());
        model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
        // Starts from the saved plate, so the stored choice is highlighted when the screen opens.
        currentIndex = model.dialPlate;
        refreshView();

    }

    @Override
    public void onSetPlate(int err) {
        super.onSetPlate(err);
        // On success the view is redrawn before the model is saved; the null check covers a
        // callback that arrives before initView has loaded the model.
        if(err == 0){
            refreshView();
            if(model != null){
                model.dialPlate = currentIndex;
                model.save();
                EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_PLATE, getProductType()));
            }
        }else{
            ToastUtils.showResourceToast(getContext(),R.string.watch_set_fail);
            // This fresh lookup shadows the field, so currentIndex goes back to the last saved
            // plate. The highlight is not redrawn here.
            WatchDetailModel model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
            currentIndex = model.dialPlate;
        }
    }

    /**
     * Each plate image and its label share the same click handling.
     */
    private void initListener(){
        plateFirst.setOnClickListener(this);
        plateFirstTv.setOnClickListener(this);
        plateSecond.setOnClickListener(this);
        plateSecondTv.setOnClickListener(this);
        plateThird.setOnClickListener(this);
        plateThirdTv.setOnClickListener(this);
    }

    /**
     * Marks the chosen plate and its label as selected with the "used" text, and gives the other
     * two the "use" text. A value outside 1 to 3 changes nothing.
     */
    private void refreshView(){

        if(currentIndex == 1){
            plateFirst.setSelected(true);
            plateFirstTv.setSelected(true);
            plateSecond.setSelected(false);
            plateSecondTv.setSelected(false);
            plateThird.setSelected(false);
            plateThirdTv.setSelected(false);
            plateFirstTv.setText(R.string.watch_plate_used);
            plateSecondTv.setText(R.string.watch_plate_use);
            plateThirdTv.setText(R.string.watch_plate_use);
        }else if(currentIndex == 2){
            plateFirst.setSelected(false);
            plateFirstTv.setSelected(false);
            plateSecond.setSelected(true);
            plateSecondTv.setSelected(true);
            plateThird.setSelected(false);
            plateThirdTv.setSelected(false);
            plateFirstTv.setText(R.string.watch_plate_use);
            plateSecondTv.setText(R.string.watch_plate_used);
            plateThirdTv.setText(R.string.watch_plate_use);
        }else if(currentIndex == 3){
            plateFirst.setSelected(false);
            plateFirstTv.setSelected(false);
            plateSecond.setSelected(false);
            plateSecondTv.setSelected(false);
            plateThird.setSelected(true);
            plateThirdTv.setSelected(true);
            plateFirstTv.setText(R.string.watch_plate_use);
            plateSecondTv.setText(R.string.watch_plate_use);
            plateThirdTv.setText(R.string.watch_plate_used);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.plate_first:
            case R.id.plate_first_text:
                // Clicking the plate already chosen sends nothing. The same guard applies to
                // plates 2 and 3.
                if(currentIndex == 1){
                    return;
                }
                currentIndex = 1;
                WatchManagerProvider.INSTANCE.get(getProductType()).setPlate(currentIndex);
                if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                    onSetPlate(0);
                }
                break;
            case R.id.plate_second:
            case R.id.plate_second_text:
                if(currentIndex == 2){
                    return;
                }
                currentIndex = 2;
                WatchManagerProvider.INSTANCE.get(getProductType()).setPlate(currentIndex);
                if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                    onSetPlate(0);
                }
                break;
            case R.id.plate_third:
            case R.id.plate_third_text:
                if(currentIndex == 3){
                    return;
                }
                currentIndex = 3;
                WatchManagerProvider.INSTANCE.get(getProductType()).setPlate(currentIndex);
                if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                    onSetPlate(0);
                }
                break;
        }
    }
}
