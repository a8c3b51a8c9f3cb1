/*
 * Looks up the four views of SportExpressionDialog by resource id and stores them in the dialog's
 * public fields, then clears those fields again on unbind.
 */
package net.tortara.runtopia.app.me.history.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.tortara.R;

public class SportExpressionDialog$$ViewBinder<T extends SportExpressionDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the source, and castView checks that the
   * view has the field's type; mCloseView is a plain View, so it needs no cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_dialog, "field 'mCloseView'");
    target.mCloseView = view;
    view = finder.findRequiredView(source, R.id.expression_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.expression_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.expression_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.expression_progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.expression_advertise, "field 'mExpressionAdvertiseImage'");
    target.mExpressionAdvertiseImage = (ImageView) finder.castView(view, R.id.expression_advertise, "field 'mExpressionAdvertiseImage'");
  }

  /**
   * Nulls every bound field so the dialog no longer holds its views; the dialog's methods that use
   * them must not run after this.
   */
  @Override public void unbind(T target) {
    target.mCloseView = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mExpressionAdvertiseImage = null;
  }
}
