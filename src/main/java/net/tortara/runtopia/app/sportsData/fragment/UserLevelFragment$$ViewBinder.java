/*
 * Connects a UserLevelFragment to its inflated layout: bind looks up eight views by resource id
 * and stores them in the fragment's public fields, and unbind sets the same eight fields back to
 * null. ButterKnife.bind in the fragment drives bind, so those fields must stay non-private for
 * these direct assignments.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.view.View;

import net.tortara.R;

public class UserLevelFragment$$ViewBinder<T extends net.tortara.runtopia.app.sportsData.fragment.UserLevelFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is absent, so a
    // layout missing any of these ids stops binding. castView then casts the found view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.user_level_rv, "field 'rv'");
    target.levelRv = finder.castView(view, R.id.user_level_rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.user_level_share, "field 'mShareView'");
    // The share container is stored as a plain View, so no cast is needed.
    target.shareView = view;
    view = finder.findRequiredView(source, R.id.mMyLevelStarIv, "field 'mShareLevelIv'");
    target.levelStarIv = finder.castView(view, R.id.mMyLevelStarIv, "field 'mShareLevelIv'");
    view = finder.findRequiredView(source, R.id.mMyLevelTitleTv, "field 'mShareLevelTitle'");
    target.levelTitleTv = finder.castView(view, R.id.mMyLevelTitleTv, "field 'mShareLevelTitle'");
    view = finder.findRequiredView(source, R.id.mMyLevelTipsTv, "field 'mShareLevelTips'");
    target.tipsTv = finder.castView(view, R.id.mMyLevelTipsTv, "field 'mShareLevelTips'");
    view = finder.findRequiredView(source, R.id.mMyLevelUserLogo, "field 'mShareLevelUserLogo'");
    target.userLogoIv = finder.castView(view, R.id.mMyLevelUserLogo, "field 'mShareLevelUserLogo'");
    view = finder.findRequiredView(source, R.id.mMyLevelUserName, "field 'mShareLevelUserName'");
    target.userNameTv = finder.castView(view, R.id.mMyLevelUserName, "field 'mShareLevelUserName'");
    view = finder.findRequiredView(source, R.id.mMyLevelUserId, "field 'mShareLevelUserId'");
    target.userIdTv = finder.castView(view, R.id.mMyLevelUserId, "field 'mShareLevelUserId'");
  }

  @Override
  public void unbind(T target) {
    target.levelRv = null;
    target.shareView = null;
    target.levelStarIv = null;
    target.levelTitleTv = null;
    target.tipsTv = null;
    target.userLogoIv = null;
    target.userNameTv = null;
    target.userIdTv = null;
  }
}
