/*
 * Wires a PosterFragment's layout views into its fields, and its close button to onCloseClick,
 * using ButterKnife's finder. bind looks up each view by id as required, casts it to the field's
 * type and stores it on the target. unbind nulls the same six fields, so they hold views only
 * between the two calls.
 */
package net.tortara.runtopia.app.media.camera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PosterFragment$$ViewBinder<T extends PosterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup of the close button feeds both the field and the click handler, and the
    // debouncing listener passes taps on to onCloseClick.
    view = finder.findRequiredView(source, R.id.mPosterCloseIBtn, "field 'mPosterCloseIBtn' and method 'onCloseClick'");
    target.closeButton = finder.castView(view, R.id.mPosterCloseIBtn, "field 'mPosterCloseIBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    target.titleView = finder.castView(finder.findRequiredView(source, R.id.mPosterTitleTv, "field 'mPosterTitleTv'"), R.id.mPosterTitleTv, "field 'mPosterTitleTv'");
    target.posterLayout = finder.castView(finder.findRequiredView(source, R.id.mPosterRLayout, "field 'mPosterRLayout'"), R.id.mPosterRLayout, "field 'mPosterRLayout'");
    // dividerView is declared as a plain View, so it is stored without a cast.
    target.dividerView = finder.findRequiredView(source, R.id.mPosterDividerV, "field 'mPosterDividerV'");
    target.posterRecyclerView = finder.castView(finder.findRequiredView(source, R.id.mPosterRView, "field 'mPosterRView'"), R.id.mPosterRView, "field 'mPosterRView'");
    target.shareRecyclerView = finder.castView(finder.findRequiredView(source, R.id.mShareCommonRecyclerView, "field 'mShareCommonRecyclerView'"), R.id.mShareCommonRecyclerView, "field 'mShareCommonRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.closeButton = null;
    target.titleView = null;
    target.posterLayout = null;
    target.dividerView = null;
    target.posterRecyclerView = null;
    target.shareRecyclerView = null;
  }
}
