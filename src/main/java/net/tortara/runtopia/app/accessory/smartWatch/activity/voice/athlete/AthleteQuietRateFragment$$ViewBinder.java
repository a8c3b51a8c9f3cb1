/*
 * Connects the fragment's layout to its field and click handler. bind looks up the quiet-rate text
 * view and stores it on the target, then gives four views a debounced listener that all call the
 * same onClock method, which tells them apart by view id. unbind clears only the text view field,
 * and the listeners stay on their views.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class AthleteQuietRateFragment$$ViewBinder<T extends AthleteQuietRateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the description string, if the id is absent from source, so
    // every bound id must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_rate_quiet, "field 'tvQuiet'");
    target.tvQuiet = finder.castView(view, R.id.tv_rate_quiet, "field 'tvQuiet'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClock'");
    // DebouncingOnClickListener ignores repeat clicks until the first has been handled, so a quick
    // double tap calls onClock only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClock(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_complete, "method 'onClock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClock(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_correction, "method 'onClock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClock(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_again, "method 'onClock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClock(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvQuiet = null;
  }
}
