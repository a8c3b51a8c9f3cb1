/*
 * Binds SmartCoachSelectActivity's toolbar, the container that receives the preset option rows,
 * and the custom row, whose debounced click calls openCustomSettings. unbind clears those three
 * fields.
 */
package net.tortara.runtopia.app.sports.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SmartCoachSelectActivity$$ViewBinder<T extends SmartCoachSelectActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
    target.commonToolbar = finder.castView(view, R.id.common_toolbar, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.rl_smart_coach_options, "field 'rlSmartCoachOptions'");
    target.smartCoachOptions = finder.castView(view, R.id.rl_smart_coach_options, "field 'rlSmartCoachOptions'");
    // The custom row is the only view bound here with a click handler; the preset rows get their
    // listeners when the activity inflates them.
    view = finder.findRequiredView(source, R.id.rl_smart_speech_custom, "field 'rlSmartSpeechCustom' and method 'onViewClicked'");
    target.smartSpeechCustom = finder.castView(view, R.id.rl_smart_speech_custom, "field 'rlSmartSpeechCustom'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.openCustomSettings();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind assigned.
    target.commonToolbar = null;
    target.smartCoachOptions = null;
    target.smartSpeechCustom = null;
  }
}
