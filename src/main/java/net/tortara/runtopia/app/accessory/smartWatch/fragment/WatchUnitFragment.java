/*
 * Switches the watch between two unit systems held in isEn, starting from CommonUtil's stored unit
 * preference. A tap sets isEn and sends it with the manager's setUnit; when the manager reports a
 * connection, onSetUnit(0) runs at once. On success the choice is redrawn, saved as the app-wide
 * unit preference, and announced through sendUnitChangeBroadcast and an EventBus event.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class WatchUnitFragment extends BaseWatchFragment implements View.OnClickListener {
	public ImageView mUnitIvCn;
	//0 metric, 1 imperial
	public int isEn = 0;
	public ImageView mUnitIvEn;

	@Override
	public int layoutView() {
		return R.layout.fragment_watch_unit;
	}

	@Override
	public void initView(View fragmentView) {
		if (fragmentView != null) {
			View llEn = fragmentView.findViewById(R.id.watch_unit_en);
			View llCn = fragmentView.findViewById(R.id.watch_unit_cn);
			mUnitIvCn = (ImageView) fragmentView.findViewById(R.id.watch_unit_iv_cn);
			mUnitIvEn = (ImageView) fragmentView.findViewById(R.id.watch_unit_iv_en);
			llEn.setOnClickListener(this);
			llCn.setOnClickListener(this);
			isEn = CommonUtil.getUnitPreference(getContext());
			refreshView();
		}
	}

	private void refreshView() {
		if (isEn()) {
			mUnitIvCn.setSelected(false);
			mUnitIvEn.setSelected(true);
		} else {
			mUnitIvCn.setSelected(true);
			mUnitIvEn.setSelected(false);
		}
	}

	public boolean isEn() {
		return isEn == 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.watch_unit_cn:
				// isEn changes before the result is known. refreshView waits for onSetUnit, so the
				// check marks show the old choice until then.
				isEn = 0;
				WatchManagerProvider.INSTANCE.get(getProductType()).setUnit(isEn);
				if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
					onSetUnit(0);
				}
				break;
			case R.id.watch_unit_en:
				isEn = 1;
				WatchManagerProvider.INSTANCE.get(getProductType()).setUnit(isEn);
				if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
					onSetUnit(0);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onSetUnit(int result) {
		super.onSetUnit(result);
		if (result == 0) {
			refreshView();
			CommonUtil.saveUnitPreference(MyApplication.getInstance(), isEn);
			sendUnitChangeBroadcast();
			EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_UNIT,getProductType()));
		} else {
			// Failure flips isEn between 0 and 1; for example, a tap to 1 that fails returns it to
			// 0. The view is not redrawn because it never showed the new value.
			isEn = isEn == 1 ? 0 : 1;
			ToastUtils.showResourceToast(getContext(), R.string.watch_set_fail);
		}
	}

	/**
	 * Besides the EventBus event, tells the rest of the app about the new unit in three ways: a
	 * refresh-dialog flag set through SharePreUtil, a reload of sport settings, and an app-wide
	 * broadcast with a fixed action.
	 */
	private void sendUnitChangeBroadcast() {

		SharePreUtil instance = SharePreUtil.getInstance(MyApplication.getInstance());
		instance.setRefreshDialog(true);


		SportSettingsManager.getInstance().refreshSettings(getContext());

		Intent i = new Intent();
		i.setAction("net.blast.app.set.unit_change.action");
		MyApplication.getInstance().sendBroadcast(i);
	}
}
