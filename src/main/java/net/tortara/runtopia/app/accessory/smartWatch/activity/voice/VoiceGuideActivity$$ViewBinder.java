/*
 * Binds the voice guide activity's fields to views found in a layout source, and wires three of
 * those views to the activity's single onClick handler. bind must run after the layout is set,
 * because each lookup is required and fails when its id is missing. unbind clears the same six
 * fields afterward.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;

public class VoiceGuideActivity$$ViewBinder<T extends net.tortara.runtopia.app.accessory.smartWatch.activity.voice.VoiceGuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required, so a missing id stops binding with an error that names
    // the field given in the text. castView then converts the view to the field's type.
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.mCommonToolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, net.tortara.R.id.watch_plate_switch, "field 'itemViewGuide'");
    target.itemViewGuide = finder.castView(view, net.tortara.R.id.watch_plate_switch, "field 'itemViewGuide'");
    view = finder.findRequiredView(source, net.tortara.R.id.layout_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, net.tortara.R.id.layout_content, "field 'layoutContent'");
    view = finder.findRequiredView(source, net.tortara.R.id.voice_guide_mode, "field 'itemViewMode' and method 'onClick'");
    target.itemViewMode = finder.castView(view, net.tortara.R.id.voice_guide_mode, "field 'itemViewMode'");
    // The mode, target and rate rows share one onClick method on the activity, which tells them
    // apart by the clicked view's id. The debouncing listener drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, net.tortara.R.id.voice_guide_target, "field 'itemViewTarget' and method 'onClick'");
    target.itemViewTarget = finder.castView(view, net.tortara.R.id.voice_guide_target, "field 'itemViewTarget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, net.tortara.R.id.voice_guide_rate, "field 'itemViewRate' and method 'onClick'");
    target.itemViewRate = finder.castView(view, net.tortara.R.id.voice_guide_rate, "field 'itemViewRate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field releases the views, so code that touches them after unbind sees
    // null.
    target.mCommonToolbar = null;
    target.itemViewGuide = null;
    target.layoutContent = null;
    target.itemViewMode = null;
    target.itemViewTarget = null;
    target.itemViewRate = null;
  }
}
