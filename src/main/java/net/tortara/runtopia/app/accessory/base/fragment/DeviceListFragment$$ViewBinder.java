/*
 * Binds and clears the fragment's device list view: bind looks up the required RecyclerView by its
 * layout id and casts it into rvDevices, and unbind sets that field back to null so the fragment
 * drops the view reference.
 */
package net.tortara.runtopia.app.accessory.base.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.tortara.R;

public class DeviceListFragment$$ViewBinder<T extends DeviceListFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.rvDevices = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_devices_list, "field 'rvDevices'"), R.id.rv_devices_list, "field 'rvDevices'");
    }

    public void unbind(T target) {
        target.rvDevices = null;
    }
}
