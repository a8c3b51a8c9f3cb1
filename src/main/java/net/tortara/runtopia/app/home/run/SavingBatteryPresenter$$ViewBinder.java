/*
 * Connects the views of the battery-saving layout to SavingBatteryPresenter and forwards their
 * clicks to its onViewClicked. bind looks up each view by id in source through the Finder, casts
 * it to the field's type and stores it on the target. Seven views become fields and seven ids get
 * a click listener; four of those are also fields and three are click-only. unbind must follow
 * bind and clears only the seven fields, so the presenter stops holding the view tree.
 */
package net.tortara.runtopia.app.home.run;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

public class SavingBatteryPresenter$$ViewBinder<T extends SavingBatteryPresenter> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails when the id is missing from source, so every id bound here must
        // exist in the inflated layout; the quoted text only describes this binding in that
        // failure message.
        view = finder.findRequiredView(source, R.id.iv_sport_start, "field 'ivSportStart' and method 'onViewClicked'");
        target.sportStartIcon = finder.castView(view, R.id.iv_sport_start, "field 'ivSportStart'");
        // The debouncing listener drops further clicks that arrive before the current one has been
        // handled, so a quick double tap reaches onViewClicked once. The clicked view is passed
        // through so the presenter can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Kept as a plain View with no cast, since the presenter only changes its visibility.
        target.accessoryPoint = finder.findRequiredView(source, R.id.view_accessory_point, "field 'viewAccessoryPoint'");
        // Found and cast in one expression because this view gets no click listener and needs no
        // local variable.
        target.rootLayout = (ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'"), R.id.layout_root, "field 'layoutRoot'");
        target.deviceEnterLayout = (ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.layout_device_enter, "field 'layoutDeviceTip'"), R.id.layout_device_enter, "field 'layoutDeviceTip'");
        view = finder.findRequiredView(source, R.id.rtv_tab_run, "field 'tvRunning' and method 'onViewClicked'");
        target.runTab = finder.castView(view, R.id.rtv_tab_run, "field 'tvRunning'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rtv_tab_walking, "field 'tvWalking' and method 'onViewClicked'");
        target.walkingTab = finder.castView(view, R.id.rtv_tab_walking, "field 'tvWalking'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rtv_tab_riding, "field 'tvRiding' and method 'onViewClicked'");
        target.ridingTab = finder.castView(view, R.id.rtv_tab_riding, "field 'tvRiding'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This is a click-only binding: the view is not stored on the target, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.tv_setting, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_sport_setting, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_sport_video, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }
    /**
     * Nulls the same seven fields that bind assigned. The listeners stay on the views, which the
     * presenter no longer references after this.
     */
    @Override public void unbind(T target) {
        target.sportStartIcon = null;
        target.accessoryPoint = null;
        target.rootLayout = null;
        target.deviceEnterLayout = null;
        target.runTab = null;
        target.walkingTab = null;
        target.ridingTab = null;
    }
}
