/*
 * Lets the user turn the watch's raise-to-wake feature on or off and pick a start and an end hour,
 * kept in the WatchDetailModel for the user's watch of this product type. Every change, whether
 * from the switch or from either hour dialog, takes one path: update watchDetail, copy it into the
 * shared lightScreen through setData, hand lightScreen to the product's manager with
 * doRaiseToWakeSetting, and, when that manager reports a connection, run
 * onSetRaiseToWakeSetting(0) at once. That method saves watchDetail and posts a SmartWatchEvent on
 * 0, and shows a failure toast for any other value. The start and end rows are visible only while
 * the switch is on.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.SelectDialog;

import org.greenrobot.eventbus.EventBus;

public class WatchRaiseToWakeFragment extends BaseWatchFragment implements View.OnClickListener {
	public WatchItemView mRaiseToWakeStart;
	public WatchItemView mRaiseToWakeEnd;
	public DeviceInfo currentDevice;
	public SwitchCompat mRaiseToWakeSwitch;
	public WatchDetailModel watchDetail;
	public View mLine2;
	public ArrayList<String> hourLabels;
	/**
	 * The one LightScreen object passed to the manager on every change. initView builds it from
	 * watchDetail, and setData then changes it in place, so it must exist before any change is
	 * sent.
	 */
	public EquipInfo.LightScreen lightScreen;

	@Override
	public int layoutView() {
		return R.layout.fragment_watch_raise_to_wake;
	}

	@Override
	public void initView(View fragmentView) {
		if (fragmentView != null) {
			mRaiseToWakeSwitch = (SwitchCompat) fragmentView.findViewById(R.id.watch_long_sit_switch);
			mRaiseToWakeStart = (WatchItemView) fragmentView.findViewById(R.id.watch_long_sit_start);
			mRaiseToWakeEnd = (WatchItemView) fragmentView.findViewById(R.id.watch_long_sit_end);
			mLine2 = fragmentView.findViewById(R.id.line2);
			mRaiseToWakeStart.setOnClickListener(this);
			mRaiseToWakeEnd.setOnClickListener(this);
			// The listener is attached before refreshView runs, so refreshView's setChecked fires
			// it whenever the stored value differs from the switch's state as inflated. That sends
			// the setting, and saves the model if connected, during startup.
			mRaiseToWakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if(isChecked){
						mLine2.setVisibility(View.VISIBLE);
						mRaiseToWakeStart.setVisibility(View.VISIBLE);
						mRaiseToWakeEnd.setVisibility(View.VISIBLE);
					}else {
						mLine2.setVisibility(View.GONE);
						mRaiseToWakeStart.setVisibility(View.GONE);
						mRaiseToWakeEnd.setVisibility(View.GONE);
					}
					// The model is updated before setData so that lightScreen picks up the new
					// isOpen value.
					watchDetail.isOpenRaiseToWakeSwitch = isChecked;
					setData();
					WatchManagerProvider.INSTANCE.get(getProductType()).doRaiseToWakeSetting(lightScreen);
					if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
						onSetRaiseToWakeSetting(0);
					}
				}
			});
			currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), getProductType());
			// The model is looked up by the device id of the user's watch for this product type.
			// Both watchDetail and lightScreen must be set before refreshView, which reads
			// watchDetail and can trigger the switch listener.
			WatchDetailModel watchDetail = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
			this.watchDetail = watchDetail;
			lightScreen = new EquipInfo.LightScreen(watchDetail.isOpenRaiseToWakeSwitch, watchDetail
					.raiseToWakeStartTime, watchDetail.getRaiseToWakeContinueTime());
			refreshView();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void refreshView() {
		mRaiseToWakeSwitch.setChecked(watchDetail.isOpenRaiseToWakeSwitch);
		if(watchDetail.isOpenRaiseToWakeSwitch){
			mLine2.setVisibility(View.VISIBLE);
			mRaiseToWakeStart.setVisibility(View.VISIBLE);
			mRaiseToWakeEnd.setVisibility(View.VISIBLE);
		}else {
			mLine2.setVisibility(View.GONE);
			mRaiseToWakeStart.setVisibility(View.GONE);
			mRaiseToWakeEnd.setVisibility(View.GONE);
		}
		// Hours are stored as whole numbers and shown as labels, e.g. 7 becomes "7:00", matching
		// the entries from buildHourLabels.
		mRaiseToWakeStart.setRightText(watchDetail.raiseToWakeStartTime + ":00");
		mRaiseToWakeEnd.setRightText(watchDetail.raiseToWakeEndTime + ":00");

		mRaiseToWakeStart.setLeftTitle(R.string.watch_long_sit_start);
		mRaiseToWakeEnd.setLeftTitle(R.string.watch_long_sit_end);
		mRaiseToWakeEnd.hideLine();
	}

	/**
	 * Copies the values lightScreen carries from watchDetail. The end hour has no field of its own
	 * here; coninueTime is re-read from the model's getRaiseToWakeContinueTime on every call. Does
	 * nothing while lightScreen is null, which happens only before initView has built it.
	 */
	private void setData() {
		if (lightScreen != null) {
			lightScreen.isOpen = watchDetail.isOpenRaiseToWakeSwitch;
			lightScreen.startTime = watchDetail.raiseToWakeStartTime;
			lightScreen.coninueTime = watchDetail.getRaiseToWakeContinueTime();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.watch_long_sit_start:
				showStartDialog();
				break;
			case R.id.watch_long_sit_end:
				showEndDialog();
				break;
			default:
				break;
		}
	}

	private void showStartDialog() {
		if (getContext() != null) {
			SelectDialog dialog = DialogUtil.createSelectDialog(getContext(), new SelectDialog
					.SelectDialogClickListener() {
				@Override
				public void onConfirm(String[] rightData, int[] seletedPostion) {
					// Wheel position 0 is "1:00", so position 7 is hour 8. The start may equal the
					// end but not come after it. A rejected choice shows a toast and leaves
					// watchDetail and the row unchanged.
					int hour = seletedPostion[0]+1;
					if (hour > watchDetail.raiseToWakeEndTime) {
						ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_long_sit_error_start);
					} else {
						mRaiseToWakeStart.setRightText(rightData[0]);
						watchDetail.raiseToWakeStartTime = seletedPostion[0]+1;
						setData();
						WatchManagerProvider.INSTANCE.get(getProductType()).doRaiseToWakeSetting(lightScreen);
						if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
							onSetRaiseToWakeSetting(0);
						}
					}
				}
			});
			dialog.setWheelMode(1);
			dialog.setTitle(R.string.watch_long_sit_start);
			ArrayList<String> hourLabels = buildHourLabels();
			dialog.setFirstWheelData(hourLabels);
			// Opens the wheel on the saved hour: a start of 8 selects index 7, the "8:00" label.
			dialog.setFirstSelection(watchDetail.raiseToWakeStartTime - 1);
			dialog.show();
		}
	}

	private void showEndDialog() {
		if (getContext() != null) {
			SelectDialog dialog = DialogUtil.createSelectDialog(getContext(), new SelectDialog
					.SelectDialogClickListener() {
				@Override
				public void onConfirm(String[] rightData, int[] seletedPostion) {
					int hour = seletedPostion[0] + 1;
					// The end may equal the start but not come before it. Otherwise the model and
					// the row are left as they were.
					if (hour < watchDetail.raiseToWakeStartTime) {
						// Example: with a start of 8, choosing "6:00" (position 5, hour 6) gives 6
						// < 8 and ends here.
						ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_long_sit_error_end);
					} else {
						mRaiseToWakeEnd.setRightText(rightData[0]);
						watchDetail.raiseToWakeEndTime = seletedPostion[0] + 1;
						setData();
						WatchManagerProvider.INSTANCE.get(getProductType()).doRaiseToWakeSetting(lightScreen);
						if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
							onSetRaiseToWakeSetting(0);
						}
					}

				}
			});
			dialog.setWheelMode(1);
			dialog.setTitle(R.string.watch_long_sit_end);
			ArrayList<String> hourLabels = buildHourLabels();
			dialog.setFirstWheelData(hourLabels);
			// An end of 20 opens the wheel on index 19, the "20:00" label.
			dialog.setFirstSelection(watchDetail.raiseToWakeEndTime - 1);
			dialog.show();
		}
	}

	/**
	 * Built once and cached in hourLabels, then shared by both dialogs. It holds 24 labels, "1:00" to
	 * "24:00", so index i holds hour i+1.
	 */
	private ArrayList<String> buildHourLabels() {
		if (hourLabels == null) {
			hourLabels = new ArrayList<>();
			for (int i = 1; i <= 24; i++) {
				hourLabels.add(i + ":00");
			}
		}
		return hourLabels;
	}

	/**
	 * Result handler for a raise-to-wake send; the fragment also calls it directly with 0 when
	 * connected. A 0 saves watchDetail and posts TYPE_WATCH_RAISE_TO_WAKE on the default EventBus.
	 * Any other value only toasts, and the toast is skipped without an activity; the changed
	 * watchDetail and lightScreen stay unsaved in memory.
	 */
	@Override
	public void onSetRaiseToWakeSetting(int detail) {
		if (detail == 0) {
			watchDetail.save();
			EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_RAISE_TO_WAKE,getProductType()));
		} else {
			if (getActivity() != null) {
				ToastUtils.showResourceToast(getActivity(), R.string.watch_set_fail);
			}
		}
	}
}
