/*
 * Wires MyDeviceActivity's views to its fields when ButterKnife.bind runs. bind looks up each view
 * in source through the finder, casts it to the field's type and assigns it. It then routes taps
 * on the add-device view to target.onClick through a debouncing listener. unbind sets the four
 * view fields back to null.
 */
package net.tortara.runtopia.app.accessory.base.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class MyDeviceActivity$$ViewBinder<T extends MyDeviceActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws, naming the field, if the bound layout lacks the view, so every
		// id looked up here must exist in that layout.
		view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolBar'");
		target.mCommonToolBar = finder.castView(view, 2131297767, "field 'mCommonToolBar'");
		view = finder.findRequiredView(source, R.id.rv_my_devices_list, "field 'mDeviceListView'");
		target.mDeviceListView = finder.castView(view, R.id.rv_my_devices_list, "field 'mDeviceListView'");
		view = finder.findRequiredView(source, R.id.view_device_nocontent, "field 'mNoDeviceView'");
		target.mNoDeviceView = view;
		view = finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mNoTv'");
		target.mNoTv = finder.castView(view, R.id.mTvViewNoContentInfo, "field 'mNoTv'");
		view = finder.findRequiredView(source, R.id.tv_devices_add_action, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.mCommonToolBar = null;
		target.mDeviceListView = null;
		target.mNoDeviceView = null;
		target.mNoTv = null;
	}
}
