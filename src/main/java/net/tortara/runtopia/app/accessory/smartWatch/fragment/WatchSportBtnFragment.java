/*
 * Lets the user choose what the watch's sport button starts, from five rows that each map to one
 * value from 1 to 5, stored as sportBtnFunc in the WatchDetailModel for the user's watch. A tap
 * records the wanted value in currentIndex and sends it with the manager's setSportBtn; when the
 * manager reports a connection, onSetSportsBtnFunc(0) runs at once. That callback commits
 * currentIndex to the model on success, or on failure resets currentIndex to the saved value.
 * refreshItem draws the selection from the model alone, so the rows change only after a successful
 * result.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class WatchSportBtnFragment extends BaseWatchFragment implements View.OnClickListener {
	public ImageView mItemIvOutRun;
	public ImageView mItemIvIn;
	public ImageView mItemIvOutWalk;
	public ImageView mItemIvInWalk;
	public ImageView mItemIvOutCycling;

	public WatchDetailModel model;
	public DeviceInfo currentDevice;
	public ImageView ivWatch;

	/**
	 * The value last requested, which can differ from model.sportBtnFunc until a result arrives.
	 * initView starts it at the saved value.
	 */
	public int currentIndex = 0;

	@Override
	public int layoutView() {
		return R.layout.fragment_watch_sport_btn;
	}

	@Override
	public void initView(View fragmentView) {
		if (fragmentView != null) {
			LinearLayout llOutdoorRunning = (LinearLayout) fragmentView.findViewById(R.id.sport_btn_start_running);
			LinearLayout llIndoorRunning = (LinearLayout) fragmentView.findViewById(R.id.sport_btn_indoor_running);
			LinearLayout llOutdoorWalking = (LinearLayout) fragmentView.findViewById(R.id.sport_btn_outdoor_walking);
			LinearLayout llIndoorWalking = (LinearLayout) fragmentView.findViewById(R.id.sport_btn_indoor_walking);
			LinearLayout llOutdoorCycling = (LinearLayout) fragmentView.findViewById(R.id.sport_btn_outdoor_cycling);

			ivWatch = (ImageView) fragmentView.findViewById(R.id.iv_watch);
			mItemIvOutRun = (ImageView) fragmentView.findViewById(R.id.sport_btn_running);
			mItemIvIn = (ImageView) fragmentView.findViewById(R.id.sport_btn_indoor);
			mItemIvOutWalk = (ImageView) fragmentView.findViewById(R.id.sport_btn_outdoor_walk_sel);
			mItemIvInWalk = (ImageView) fragmentView.findViewById(R.id.sport_btn_indoor_walk_sel);
			mItemIvOutCycling = (ImageView) fragmentView.findViewById(R.id.sport_btn_outdoor_cycling_sel);

			llOutdoorRunning.setOnClickListener(this);
			llIndoorRunning.setOnClickListener(this);
			llOutdoorWalking.setOnClickListener(this);
			llIndoorWalking.setOnClickListener(this);
			llOutdoorCycling.setOnClickListener(this);

		}

		currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), getProductType());

		// Product type 192 swaps the watch picture for another drawable; other types keep the
		// layout's image.
		if(currentDevice.getProductType() == 192) {
			ivWatch.setImageResource(R.drawable.img_watchface_x3);
		}

		model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
		currentIndex = model.sportBtnFunc;
		refreshItem();
	}

	/**
	 * Any value other than 2 to 5, including 0 and 1, selects the first row, so a model with no
	 * setting shows that row chosen. Does nothing while model is null.
	 */
	private void refreshItem() {
		if (model != null) {
			if (model.sportBtnFunc == 2) {
				mItemIvOutRun.setSelected(false);
				mItemIvIn.setSelected(true);
				mItemIvOutWalk.setSelected(false);
				mItemIvInWalk.setSelected(false);
				mItemIvOutCycling.setSelected(false);
			} else if (model.sportBtnFunc == 3) {
				mItemIvOutRun.setSelected(false);
				mItemIvIn.setSelected(false);
				mItemIvOutWalk.setSelected(true);
				mItemIvInWalk.setSelected(false);
				mItemIvOutCycling.setSelected(false);
			} else if (model.sportBtnFunc == 4) {
				mItemIvOutRun.setSelected(false);
				mItemIvIn.setSelected(false);
				mItemIvOutWalk.setSelected(false);
				mItemIvInWalk.setSelected(true);
				mItemIvOutCycling.setSelected(false);
			} else if (model.sportBtnFunc == 5) {
				mItemIvOutRun.setSelected(false);
				mItemIvIn.setSelected(false);
				mItemIvOutWalk.setSelected(false);
				mItemIvInWalk.setSelected(false);
				mItemIvOutCycling.setSelected(true);
			} else {
				mItemIvOutRun.setSelected(true);
				mItemIvIn.setSelected(false);
				mItemIvOutWalk.setSelected(false);
				mItemIvInWalk.setSelected(false);
				mItemIvOutCycling.setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sport_btn_start_running:
				// Tapping the row already requested returns without resending. Example: with 1
				// saved, tapping the value-4 row sets currentIndex to 4 and calls setSportBtn(4);
				// a second tap on it is ignored until a failure resets currentIndex.
				if(currentIndex == 1){
					return;
				}
				currentIndex = 1;
				WatchManagerProvider.INSTANCE.get(getProductType()).setSportBtn(1);
				if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
					onSetSportsBtnFunc(0);
				}
				break;
			case R.id.sport_btn_indoor_running:
				if(currentIndex == 2){
					return;
				}
				currentIndex = 2;
				WatchManagerProvider.INSTANCE.get(getProductType()).setSportBtn(2);
				if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
					onSetSportsBtnFunc(0);
				}
				break;
			case R.id.sport_btn_outdoor_walking:
				if(currentIndex == 3){
					return;
				}
				currentIndex = 3;
				WatchManagerProvider.INSTANCE.get(getProductType()).setSportBtn(3);
				if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
					onSetSportsBtnFunc(0);
				}
				break;
			case R.id.sport_btn_indoor_walking:
				if(currentIndex == 4){
					return;
				}
				currentIndex = 4;
				WatchManagerProvider.INSTANCE.get(getProductType()).setSportBtn(4);
				if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
					onSetSportsBtnFunc(0);
				}
				break;
			case R.id.sport_btn_outdoor_cycling:
				if(currentIndex == 5){
					return;
				}
				currentIndex = 5;
				WatchManagerProvider.INSTANCE.get(getProductType()).setSportBtn(5);
				if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
					onSetSportsBtnFunc(0);
				}
				break;
			default:
				break;
		}

	}
	
	/**
	 * A 0 with a changed value saves it, redraws the rows, posts TYPE_WATCH_CHANGE_SPORT_BTN and
	 * shows a success toast. A 0 with the saved value does nothing, so a repeated success shows no
	 * second toast. Any other result restores currentIndex from the model; for example, 4
	 * requested over a saved 1 goes back to 1, and the rows never showed 4.
	 */
	@Override
	public void onSetSportsBtnFunc(int result) {
		super.onSetSportsBtnFunc(result);
		if (result == 0) {
			if(model != null){
				if(model.sportBtnFunc != currentIndex) {
					model.sportBtnFunc = currentIndex;
					model.save();
					refreshItem();
					EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_SPORT_BTN,getProductType()));
					ToastUtils.showResourceToast(getContext(),R.string.watch_set_success);
				}
			}

		} else if (model != null) {
			currentIndex = model.sportBtnFunc;
		}
	}
}
