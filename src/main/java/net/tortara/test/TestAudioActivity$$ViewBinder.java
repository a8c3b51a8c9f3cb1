/*
 * Binds the TestAudioActivity layout into the activity's public fields and routes clicks back to
 * its onClick. bind looks up each required view by id, casts it to the field's type and, for
 * clickable ids, attaches a listener that forwards to target.onClick. unbind clears the fields
 * again. The description strings passed with each lookup appear only in the error raised when a
 * view is missing or has the wrong type, and every field name here must match one declared on the
 * activity.
 */
package net.tortara.test;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class TestAudioActivity$$ViewBinder<T extends TestAudioActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup; each listener captures target rather than view, so
    // reassigning view does not change which activity a listener calls.
    View view;
    view = finder.findRequiredView(source, R.id.select_one, "field 'selectOne' and method 'onClick'");
    target.selectOne = finder.castView(view, R.id.select_one, "field 'selectOne'");
    // ButterKnife's DebouncingOnClickListener ignores further debounced clicks until the main
    // looper runs the reset it posts after the first one, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.one_show, "field 'oneShow'");
    target.oneShow = finder.castView(view, R.id.one_show, "field 'oneShow'");
    view = finder.findRequiredView(source, R.id.select_two, "field 'selectTwo' and method 'onClick'");
    target.selectTwo = finder.castView(view, R.id.select_two, "field 'selectTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.two_show, "field 'twoShow'");
    target.twoShow = finder.castView(view, R.id.two_show, "field 'twoShow'");
    view = finder.findRequiredView(source, R.id.select_three, "field 'selectThree' and method 'onClick'");
    target.selectThree = finder.castView(view, R.id.select_three, "field 'selectThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.three_show, "field 'threeShow'");
    target.threeShow = finder.castView(view, R.id.three_show, "field 'threeShow'");
    view = finder.findRequiredView(source, R.id.select_four, "field 'selectFour' and method 'onClick'");
    target.selectFour = finder.castView(view, R.id.select_four, "field 'selectFour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.four_show, "field 'fourShow'");
    target.fourShow = finder.castView(view, R.id.four_show, "field 'fourShow'");
    // select_more is bound only as a field and gets no listener, which matches its absence from
    // the activity's @OnClick list.
    view = finder.findRequiredView(source, R.id.select_more, "field 'selectMore'");
    target.selectMore = finder.castView(view, R.id.select_more, "field 'selectMore'");
    view = finder.findRequiredView(source, R.id.more_show, "field 'moreShow'");
    target.moreShow = finder.castView(view, R.id.more_show, "field 'moreShow'");
    view = finder.findRequiredView(source, R.id.check_rg, "field 'rg'");
    target.rg = finder.castView(view, R.id.check_rg, "field 'rg'");
    view = finder.findRequiredView(source, R.id.check_new, "field 'checkNew'");
    target.checkNew = finder.castView(view, R.id.check_new, "field 'checkNew'");
    view = finder.findRequiredView(source, R.id.check_old, "field 'checkOld'");
    target.checkOld = finder.castView(view, R.id.check_old, "field 'checkOld'");
    // play_audio and clear_audio get a listener but no field, so the activity can tell them apart
    // only by view id inside onClick.
    view = finder.findRequiredView(source, R.id.play_audio, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_audio, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views and still refer to
    // target.
    target.selectOne = null;
    target.oneShow = null;
    target.selectTwo = null;
    target.twoShow = null;
    target.selectThree = null;
    target.threeShow = null;
    target.selectFour = null;
    target.fourShow = null;
    target.selectMore = null;
    target.moreShow = null;
    target.rg = null;
    target.checkNew = null;
    target.checkOld = null;
  }
}
