/*
 * Connects the club edit guide's views to the activity's fields and routes three clickable views
 * to two handlers. bind looks up each of the ten views by id and throws with the quoted
 * description if a required one is missing. Most views are cast to their field types, while the
 * two container views are stored as plain View without a cast. unbind nulls the same ten fields.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class ClubEditGuideActivity$$ViewBinder<T extends net.tortara.runtopia.app.me.club.actfrag.ClubEditGuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.toolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.mClubEditAvatarTipsTv, "field 'mClubEditAvatarTipsTv'");
    target.avatarTipsView = finder.castView(view, R.id.mClubEditAvatarTipsTv, "field 'mClubEditAvatarTipsTv'");
    // The description text is used only in the error message when the view is absent; the listener
    // below calls onAvatarClick.
    view = finder.findRequiredView(source, R.id.mClubEditAvatarIv, "field 'mClubEditAvatarIv' and method 'editAvatarClickV'");
    target.avatarView = finder.castView(view, R.id.mClubEditAvatarIv, "field 'mClubEditAvatarIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    // The image and the image button share onAvatarClick, so tapping either one opens the same
    // avatar step.
    view = finder.findRequiredView(source, R.id.mClubEditAvatarIBtn, "field 'mClubEditAvatarIBtn' and method 'editAvatarClickV'");
    target.avatarButton = finder.castView(view, R.id.mClubEditAvatarIBtn, "field 'mClubEditAvatarIBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.mClubEditOtherTipsTv, "field 'mClubEditOtherTipsTv'");
    target.otherTipsView = finder.castView(view, R.id.mClubEditOtherTipsTv, "field 'mClubEditOtherTipsTv'");
    // Stored as the View itself, since the field is declared as View and needs no cast.
    view = finder.findRequiredView(source, R.id.mClubEditOtherV, "field 'mClubEditOtherV'");
    target.otherView = view;
    view = finder.findRequiredView(source, R.id.mClubEditNameTv, "field 'mClubEditNameTv'");
    target.nameView = finder.castView(view, R.id.mClubEditNameTv, "field 'mClubEditNameTv'");
    view = finder.findRequiredView(source, R.id.mClubEditDescTv, "field 'mClubEditDescTv'");
    target.descView = finder.castView(view, R.id.mClubEditDescTv, "field 'mClubEditDescTv'");
    view = finder.findRequiredView(source, R.id.mClubEditPositionTv, "field 'mClubEditPositionTv'");
    target.positionView = finder.castView(view, R.id.mClubEditPositionTv, "field 'mClubEditPositionTv'");
    // This area is the only view routed to onOtherClick.
    view = finder.findRequiredView(source, R.id.mClubEditOtherClickV, "field 'mClubEditOtherClickV' and method 'editOtherClickV'");
    target.otherClickView = view;
    // Each listener is a separate debouncing instance, so repeated fast taps on one view start its
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.avatarTipsView = null;
    target.avatarView = null;
    target.avatarButton = null;
    target.otherTipsView = null;
    target.otherView = null;
    target.nameView = null;
    target.descView = null;
    target.positionView = null;
    target.otherClickView = null;
  }
}
