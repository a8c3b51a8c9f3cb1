/*
 * Attaches the views of a GenieHomeActivity to its fields and sends their taps to the activity's
 * one onClick handler. bind looks up each required view in source by id, casts it to the field's
 * type and stores it on target. Most of these views also get a DebouncingOnClickListener that
 * forwards the tap to target.onClick. unbind only nulls the fields set by bind, so it belongs
 * after bind, once the activity no longer uses its views.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

public class GenieHomeActivity$$ViewBinder<T extends GenieHomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a text naming the field or method that needs the view. ButterKnife's
   * findRequiredView puts that text in the exception it throws when the id is not in the layout,
   * so a layout missing any of these ids fails here and not on first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar is looked up by a numeric id literal instead of an R constant, while the other
    // views use R.id names.
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.mCommonToolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.cv_first_guide, "field 'cvFirstGuide' and method 'onClick'");
    target.cvFirstGuide = finder.castView(view, R.id.cv_first_guide, "field 'cvFirstGuide'");
    // The debouncing listener ignores a tap that arrives before the previous tap has been handled,
    // so a quick double tap on a row runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cv_battery, "field 'cvBattery' and method 'onClick'");
    target.cvBattery = finder.castView(view, R.id.cv_battery, "field 'cvBattery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cv_posture_score, "field 'cvPostureScore' and method 'onClick'");
    target.cvPostureScore = finder.castView(view, R.id.cv_posture_score, "field 'cvPostureScore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cv_posture_video, "field 'cvPostureVideo' and method 'onClick'");
    target.cvPostureVideo = finder.castView(view, R.id.cv_posture_video, "field 'cvPostureVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // No click listener here: the activity handles this row through its switch check listener, set
    // in initViews.
    view = finder.findRequiredView(source, R.id.cv_posture_voice, "field 'cvPostureVoice'");
    target.cvPostureVoice = finder.castView(view, R.id.cv_posture_voice, "field 'cvPostureVoice'");
    view = finder.findRequiredView(source, R.id.cv_upgrade, "field 'cvUpgrade' and method 'onClick'");
    target.cvUpgrade = finder.castView(view, R.id.cv_upgrade, "field 'cvUpgrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cv_feedback, "field 'cvFeedback' and method 'onClick'");
    target.cvFeedback = finder.castView(view, R.id.cv_feedback, "field 'cvFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The view with id tv_time_ago is stored as tvConnectState. The activity uses it as the
    // connection label, and tapping it starts a connection.
    view = finder.findRequiredView(source, R.id.tv_time_ago, "field 'tvConnectState' and method 'onClick'");
    target.tvConnectState = finder.castView(view, R.id.tv_time_ago, "field 'tvConnectState'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_unbind_bfs, "field 'rvUnbind' and method 'onClick'");
    target.rvUnbind = finder.castView(view, R.id.rv_unbind_bfs, "field 'rvUnbind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_genie_status, "field 'mTvGenieStatus'");
    target.mTvGenieStatus = finder.castView(view, R.id.tv_genie_status, "field 'mTvGenieStatus'");
    // cv_test gets a click route but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.cv_test, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls every field that bind filled so the activity stops referring to its views. The click
   * listeners stay set on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mCommonToolbar = null;
    target.cvFirstGuide = null;
    target.cvBattery = null;
    target.cvPostureScore = null;
    target.cvPostureVideo = null;
    target.cvPostureVoice = null;
    target.cvUpgrade = null;
    target.cvFeedback = null;
    target.tvConnectState = null;
    target.rvUnbind = null;
    target.mTvGenieStatus = null;
  }
}
