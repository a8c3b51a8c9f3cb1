/*
 * Binds the dialog's shareList field to the view with id mLvShareList found in source, failing
 * through the finder if it is absent, and clears that field again on unbind.
 */
package net.tortara.runtopia.share;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class ShareDialog$$ViewBinder<T extends net.tortara.runtopia.share.ShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mLvShareList, "field 'gv'");
    target.shareList = finder.castView(view, R.id.mLvShareList, "field 'gv'");
  }

  @Override
  public void unbind(T target) {
    target.shareList = null;
  }
}
