/*
 * Binds AthleteMaxRateFragment's max-rate label and routes taps on back, next and the choose
 * control to its onClock handler. Every lookup is required, so each id must be in the fragment's
 * layout. unbind clears the label.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class AthleteMaxRateFragment$$ViewBinder<T extends AthleteMaxRateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_rate_quiet, "field 'tvMax'");
    // The field tvMax is filled from the tv_rate_quiet view id; the fragment's @Bind uses the same
    // id.
    target.tvMax = finder.castView(view, R.id.tv_rate_quiet, "field 'tvMax'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClock(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_next, "method 'onClock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClock(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_choosen, "method 'onClock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClock(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only tvMax is a field; the three click listeners are left on their views.
    target.tvMax = null;
  }
}
