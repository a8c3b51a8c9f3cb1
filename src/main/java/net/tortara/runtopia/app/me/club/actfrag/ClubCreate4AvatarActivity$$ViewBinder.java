/*
 * Connects ClubCreate4AvatarActivity to its layout. bind looks up each required view in source,
 * casts it into the matching public field of the target, and attaches debounced click listeners to
 * the avatar-select and Next views. unbind nulls the same six fields. bind must run after the
 * layout is set, because findRequiredView throws for any view that is absent.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ClubCreate4AvatarActivity$$ViewBinder<T extends net.tortara.runtopia.app.me.club.actfrag.ClubCreate4AvatarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.toolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, net.tortara.R.id.mClubCreateAvatarTv, "field 'mClubCreateAvatarTv'");
    target.avatarTextView = finder.castView(view, net.tortara.R.id.mClubCreateAvatarTv, "field 'mClubCreateAvatarTv'");
    view = finder.findRequiredView(source, net.tortara.R.id.mClubCreateAvatarIv, "field 'mClubCreateAvatarIv'");
    target.avatarView = finder.castView(view, net.tortara.R.id.mClubCreateAvatarIv, "field 'mClubCreateAvatarIv'");
    view = finder.findRequiredView(source, net.tortara.R.id.mClubCreateAvatarSelectIBtn, "field 'mClubCreateAvatarSelectIBtn' and method 'onSelectAvatarClick'");
    target.selectAvatarButton = finder.castView(view, net.tortara.R.id.mClubCreateAvatarSelectIBtn, "field 'mClubCreateAvatarSelectIBtn'");
    // A tap on the select button starts the storage-then-camera permission chain rather than
    // opening a picker directly. Debouncing drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestStoragePermission();
      }
    });
    view = finder.findRequiredView(source, net.tortara.R.id.mClubCreateNextTv, "field 'mClubCreateNextTv' and method 'onNextClick'");
    target.nextButton = finder.castView(view, net.tortara.R.id.mClubCreateNextTv, "field 'mClubCreateNextTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    view = finder.findRequiredView(source, net.tortara.R.id.mClubCreateAvatarProgress, "field 'mClubCreateAvatarProgress'");
    target.avatarProgress = finder.castView(view, net.tortara.R.id.mClubCreateAvatarProgress, "field 'mClubCreateAvatarProgress'");
  }

  /**
   * Clears every field that bind set, so the activity holds no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.avatarTextView = null;
    target.avatarView = null;
    target.selectAvatarButton = null;
    target.nextButton = null;
    target.avatarProgress = null;
  }
}
