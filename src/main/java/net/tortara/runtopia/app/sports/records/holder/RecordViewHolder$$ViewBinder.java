/*
 * Binds each annotated field of a RecordViewHolder to its view in the source by id, casting it to
 * the field's type. It also attaches a click listener to every view named in the holder's @OnClick
 * list, and each listener forwards the clicked view to onViewClicked. Lookups go through
 * findRequiredView, so a layout missing any of these ids fails at bind time, and the quoted field
 * or method text names what was expected. unbind clears the same fields afterwards.
 */
package net.tortara.runtopia.app.sports.records.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.HistorySports.HistoryItemBar;

public class RecordViewHolder$$ViewBinder<T extends RecordViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each cast must happen before the next
    // findRequiredView replaces it, and each listener is set on the view just found.
    View view;
    view = (View) finder.findRequiredView(source, R.id.mTvMonth, "field 'mTvMonth' and method 'onViewClicked'");
    target.monthText = (TextView) finder.castView(view, R.id.mTvMonth, "field 'mTvMonth'");
    // Each id in the @OnClick list gets a debouncing listener that forwards to
    // onViewClicked. A second click posted before the first is handled is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.mTvMonthDistance, "field 'mTvMonthDistance' and method 'onViewClicked'");
    target.monthDistanceText = (TextView) finder.castView(view, R.id.mTvMonthDistance, "field 'mTvMonthDistance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.text_km, "field 'textKm' and method 'onViewClicked'");
    target.kmText = (TextView) finder.castView(view, R.id.text_km, "field 'textKm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.mRlMonthTitle, "field 'mRlMonthTitle' and method 'onViewClicked'");
    target.monthTitleLayout = (RelativeLayout) finder.castView(view, R.id.mRlMonthTitle, "field 'mRlMonthTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The view with id view is stored in splitterView and also forwards its clicks.
    view = (View) finder.findRequiredView(source, R.id.view, "field 'spliter' and method 'onViewClicked'");
    target.splitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.mHistoryItemBar, "field 'mHistoryItemBar' and method 'onViewClicked'");
    target.historyItemBar = (HistoryItemBar) finder.castView(view, R.id.mHistoryItemBar, "field 'mHistoryItemBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The trash icon has no field, so it gets only the click listener and there is nothing to
    // clear for it in unbind.
    view = (View) finder.findRequiredView(source, R.id.mMsgTrashIv, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last three views are stored without listeners, since they are not in the @OnClick list.
    view = (View) finder.findRequiredView(source, R.id.history_sport_count, "field 'mSportCount'");
    target.sportCountText = (TextView) finder.castView(view, R.id.history_sport_count, "field 'mSportCount'");
    view = (View) finder.findRequiredView(source, R.id.history_top_separated, "field 'mTopSeparated'");
    target.topSeparated = (View) view;
    view = (View) finder.findRequiredView(source, R.id.mTvDate, "field 'mTvDate'");
    target.dateText = (TextView) finder.castView(view, R.id.mTvDate, "field 'mTvDate'");
  }

  @Override
  public void unbind(T target) {
    // Only the nine field references are cleared; the click listeners stay attached to the views
    // and still hold target.
    target.monthText = null;
    target.monthDistanceText = null;
    target.kmText = null;
    target.monthTitleLayout = null;
    target.splitterView = null;
    target.historyItemBar = null;
    target.sportCountText = null;
    target.topSeparated = null;
    target.dateText = null;
  }
}
