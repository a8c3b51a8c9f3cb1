/*
 * Wires the views of a TrainingDayPresenter to its public fields and click handler through
 * ButterKnife. bind looks up each view id in source, casts the view to the field's type and stores
 * it on target. Eight of these views (ly_gps_status, iv_sport_start, iv_sport_setting,
 * iv_sport_video, tv_trainplan_view_task_detail, iv_treadmill, tv_vip_expired and
 * tv_trainplan_video) also get a listener that forwards clicks to target.onViewClicked. unbind
 * clears the same fields, so bind must run before the fields are read, and unbind after the views
 * are no longer used.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

/**
 * The generic bound lets one binder serve TrainingDayPresenter or any subclass, with target typed
 * as that subclass so the field writes compile against it.
 */
public class TrainingDayPresenter$$ViewBinder<T extends net.tortara.runtopia.app.home.trainplan.TrainingDayPresenter>
        implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView throws, naming the description text, when an id is missing from source, so
     * every id here must exist in the inflated layout. castView then casts to the declared field
     * type, so a view of the wrong class also fails at bind time rather than at first use.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.gpsStatusDot = finder.castView((View) finder.findRequiredView(source, R.id.iv_gps_status_dot, "field 'ivGpsStatusDot'"), R.id.iv_gps_status_dot, "field 'ivGpsStatusDot'");
        target.gpsStatusText = finder.castView((View) finder.findRequiredView(source, R.id.tv_gps_status, "field 'tvGpsStatus'"), R.id.tv_gps_status, "field 'tvGpsStatus'");
        // A view that is both a field and a click target is looked up once into a local, so the
        // stored field and the view that gets the listener are the same instance.
        View view = (View) finder.findRequiredView(source, R.id.ly_gps_status, "field 'lyGpsStatus' and method 'onViewClicked'");
        target.gpsStatusLayout = finder.castView(view, R.id.ly_gps_status, "field 'lyGpsStatus'");
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself.
        // doClick passes the clicked view on, and onViewClicked switches on its id, which is why
        // one method can serve every clickable view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.shoesStatusDot = finder.castView((View) finder.findRequiredView(source, R.id.iv_shoes_status_dot, "field 'ivShoesStatusDot'"), R.id.iv_shoes_status_dot, "field 'ivShoesStatusDot'");
        target.runShoesIcon = finder.castView((View) finder.findRequiredView(source, R.id.iv_runshoes, "field 'ivRunshoes'"), R.id.iv_runshoes, "field 'ivRunshoes'");
        target.runShoesLayout = finder.castView((View) finder.findRequiredView(source, R.id.ly_runshoes, "field 'lyRunshoes'"), R.id.ly_runshoes, "field 'lyRunshoes'");
        View view1 = (View) finder.findRequiredView(source, R.id.iv_sport_start, "field 'ivSportStart' and method 'onViewClicked'");
        target.startButton = finder.castView(view1, R.id.iv_sport_start, "field 'ivSportStart'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view2 = (View) finder.findRequiredView(source, R.id.iv_sport_setting, "field 'ivSportSetting' and method 'onViewClicked'");
        target.sportSettingIcon = finder.castView(view2, R.id.iv_sport_setting, "field 'ivSportSetting'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view3 = (View) finder.findRequiredView(source, R.id.iv_sport_video, "field 'ivSportVideo' and method 'onViewClicked'");
        target.sportVideoIcon = finder.castView(view3, R.id.iv_sport_video, "field 'ivSportVideo'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view4 = (View) finder.findRequiredView(source, R.id.tv_trainplan_view_task_detail, "field 'tvTrainplanTaskDetail' and method 'onViewClicked'");
        target.taskDetailText = finder.castView(view4, R.id.tv_trainplan_view_task_detail, "field 'tvTrainplanTaskDetail'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // No listener here because the task info text is display only; it is still required and
        // fails the bind if absent.
        target.taskInfoText = finder.castView((View) finder.findRequiredView(source, R.id.tv_trainplan_task_info, "field 'tvTrainplanTaskInfo'"), R.id.tv_trainplan_task_info, "field 'tvTrainplanTaskInfo'");
        View view5 = (View) finder.findRequiredView(source, R.id.iv_treadmill, "field 'ivTreadmill' and method 'onViewClicked'");
        target.treadmillIcon = finder.castView(view5, R.id.iv_treadmill, "field 'ivTreadmill'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.locationIcon = finder.castView((View) finder.findRequiredView(source, R.id.iv_location, "field 'ivLocation'"), R.id.iv_location, "field 'ivLocation'");
        target.backgroundView = finder.castView((View) finder.findRequiredView(source, R.id.background, "field 'mBackgroundView'"), R.id.background, "field 'mBackgroundView'");
        View view6 = (View) finder.findRequiredView(source, R.id.tv_vip_expired, "field 'tvVipExpired' and method 'onViewClicked'");
        target.vipExpiredText = finder.castView(view6, R.id.tv_vip_expired, "field 'tvVipExpired'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_trainplan_video, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    // tv_trainplan_video has no field, so it is found only to attach the click
                    // forwarder, and unbind has nothing to clear for it.
                    @Override public void doClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
    }

    /**
     * Nulls the fifteen fields set in bind so the presenter no longer holds the views. The click
     * listeners stay attached to the views themselves and still reference target until the views
     * are released.
     */
    @Override
    public void unbind(T target) {
        target.gpsStatusDot = null;
        target.gpsStatusText = null;
        target.gpsStatusLayout = null;
        target.shoesStatusDot = null;
        target.runShoesIcon = null;
        target.runShoesLayout = null;
        target.startButton = null;
        target.sportSettingIcon = null;
        target.sportVideoIcon = null;
        target.taskDetailText = null;
        target.taskInfoText = null;
        target.treadmillIcon = null;
        target.locationIcon = null;
        target.backgroundView = null;
        target.vipExpiredText = null;
    }
}
