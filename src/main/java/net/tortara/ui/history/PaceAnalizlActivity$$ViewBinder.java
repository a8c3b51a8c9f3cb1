/*
 * Wires the pace-analysis screen's fields to views in its inflated layout and clears them again.
 * bind hands off to bindViews, which looks up a required view for each field by resource id in
 * source and stores it on target. unbind hands off to unbindViews, which sets the same thirteen
 * fields back to null. The activity triggers this through ButterKnife.bind after setContentView,
 * so the lookups see the inflated layout.
 */
package net.tortara.ui.history;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class PaceAnalizlActivity$$ViewBinder<T extends net.tortara.ui.history.PaceAnalizlActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    bindViews(finder, target, source);
  }

  @Override
  public void unbind(T target) {
    unbindViews(target);
  }

  public void bindViews(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description naming the field, which findRequiredView puts in the error
    // it raises when the id is absent from source. A missing view therefore fails binding rather
    // than leaving the field null.
    view = finder.findRequiredView(source, R.id.stabguide, "field 'stabguide'");
    // castView converts the found view to the field's declared type, here ImageButton, so a view
    // of another type in the layout fails at this point.
    target.stabGuide = finder.castView(view, R.id.stabguide, "field 'stabguide'");
    view = finder.findRequiredView(source, R.id.stabstick, "field 'stabstick'");
    target.stabStick = finder.castView(view, R.id.stabstick, "field 'stabstick'");
    view = finder.findRequiredView(source, R.id.histogramrl, "field 'histogramrl'");
    target.histogramLayout = finder.castView(view, R.id.histogramrl, "field 'histogramrl'");
    view = finder.findRequiredView(source, R.id.fastguide, "field 'fastguide'");
    target.fastGuide = finder.castView(view, R.id.fastguide, "field 'fastguide'");
    view = finder.findRequiredView(source, R.id.faststick, "field 'faststick'");
    target.fastStick = finder.castView(view, R.id.faststick, "field 'faststick'");
    view = finder.findRequiredView(source, R.id.barly, "field 'barly'");
    target.barLayout = finder.castView(view, R.id.barly, "field 'barly'");
    view = finder.findRequiredView(source, R.id.stabsplit1, "field 'stabsplit1'");
    // The split markers are declared as plain View, so they are assigned without a cast.
    target.stabSplit1 = view;
    view = finder.findRequiredView(source, R.id.stabsplit2, "field 'stabsplit2'");
    target.stabSplit2 = view;
    view = finder.findRequiredView(source, R.id.fastsplit1, "field 'fastsplit1'");
    target.fastSplit1 = view;
    view = finder.findRequiredView(source, R.id.fastsplit2, "field 'fastsplit2'");
    target.fastSplit2 = view;
    view = finder.findRequiredView(source, R.id.fastsplit3, "field 'fastsplit3'");
    target.fastSplit3 = view;
    view = finder.findRequiredView(source, R.id.fastsplit4, "field 'fastsplit4'");
    target.fastSplit4 = view;
    view = finder.findRequiredView(source, R.id.tv3, "field 'tv3'");
    target.summaryText = finder.castView(view, R.id.tv3, "field 'tv3'");
  }

  public void unbindViews(T target) {
    // Nulling every bound field drops the references to the view tree; any activity code that
    // reads these fields after unbind sees null.
    target.stabGuide = null;
    target.stabStick = null;
    target.histogramLayout = null;
    target.fastGuide = null;
    target.fastStick = null;
    target.barLayout = null;
    target.stabSplit1 = null;
    target.stabSplit2 = null;
    target.fastSplit1 = null;
    target.fastSplit2 = null;
    target.fastSplit3 = null;
    target.fastSplit4 = null;
    target.summaryText = null;
  }
}
