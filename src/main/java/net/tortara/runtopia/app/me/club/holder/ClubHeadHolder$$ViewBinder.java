/*
 * Connects a ClubHeadHolder to its inflated layout through ButterKnife's Finder. bind looks up
 * each view by resource id in the source, casts it to the field's declared type and stores it on
 * the target. For eight of those views it also installs a click listener that calls the matching
 * handler method on the target. unbind sets the same twenty-four view fields back to null.
 * ClubHeadHolder's constructor calls ButterKnife.bind before it touches any of these fields,
 * because they are null until bind has run.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.MeChoiceView;
import net.tortara.runtopia.lib.view.widget.WeeklyRandView;

/**
 * The type parameter is bounded by ClubHeadHolder so the binder can write that class's public
 * fields and call its public handlers directly; renaming any of them or making them private breaks
 * this class.
 */
public class ClubHeadHolder$$ViewBinder<T extends ClubHeadHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from the source instead of returning null, so
   * every field is non-null once bind returns. The quoted description string is used only in that
   * failure message. The local view is reused for each lookup, so each listener is attached to the
   * view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mClubInfoBgIv, "field 'mClubInfoBgIv'");
    // castView checks the found view against the field's declared type, here ImageView, and fails
    // with the same description if the layout holds a different widget class.
    target.bgImage = finder.castView(view, R.id.mClubInfoBgIv, "field 'mClubInfoBgIv'");
    view = finder.findRequiredView(source, R.id.mClubInfoMaskIv, "field 'mClubInfoMaskIv'");
    target.maskImage = finder.castView(view, R.id.mClubInfoMaskIv, "field 'mClubInfoMaskIv'");
    view = finder.findRequiredView(source, R.id.mClubInfoLogoIV, "field 'mClubInfoLogoIV' and method 'onShowBigPicClick'");
    target.logoImage = finder.castView(view, R.id.mClubInfoLogoIV, "field 'mClubInfoLogoIV'");
    // DebouncingOnClickListener ignores clicks that arrive while a previous click is still being
    // handled, so a quick double tap on the logo opens the preview only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.previewLogo();
      }
    });
    view = finder.findRequiredView(source, R.id.mClubInfoNameTv, "field 'mClubInfoNameTv'");
    target.nameText = finder.castView(view, R.id.mClubInfoNameTv, "field 'mClubInfoNameTv'");
    view = finder.findRequiredView(source, R.id.mClubInfoAddrTv, "field 'mClubInfoAddrTv'");
    target.addrText = finder.castView(view, R.id.mClubInfoAddrTv, "field 'mClubInfoAddrTv'");
    view = finder.findRequiredView(source, R.id.mClubInfoAboutTipsTv, "field 'mClubInfoAboutTipsTv' and method 'onFoldTipsClick'");
    target.aboutTipsText = finder.castView(view, R.id.mClubInfoAboutTipsTv, "field 'mClubInfoAboutTipsTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleFold();
      }
    });
    view = finder.findRequiredView(source, R.id.mClubInfoDivider1V, "field 'mClubInfoDivider1V'");
    // The divider fields are declared as plain View, so the found view is assigned as it is,
    // without castView.
    target.divider1 = view;
    view = finder.findRequiredView(source, R.id.mClubInfoMemberView, "field 'mClubInfoMemberView' and method 'onMemberClick'");
    target.memberView = finder.castView(view, R.id.mClubInfoMemberView, "field 'mClubInfoMemberView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMemberList();
      }
    });
    view = finder.findRequiredView(source, R.id.mClubInfoDivider2V, "field 'mClubInfoDivider2V'");
    target.divider2 = view;
    view = finder.findRequiredView(source, R.id.mClubInfoAlbumView, "field 'mClubInfoAlbumView' and method 'onAlbumClick'");
    target.albumView = finder.castView(view, R.id.mClubInfoAlbumView, "field 'mClubInfoAlbumView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openAlbums();
      }
    });
    view = finder.findRequiredView(source, R.id.mClubItemRLayout, "field 'mClubItemRLayout'");
    target.itemLayout = finder.castView(view, R.id.mClubItemRLayout, "field 'mClubItemRLayout'");
    view = finder.findRequiredView(source, R.id.mClubInfoDividerBottomV, "field 'mClubInfoDividerBottomV'");
    target.dividerBottom = view;
    view = finder.findRequiredView(source, R.id.mClubInfoEventTipsTv, "field 'mClubInfoEventTipsTv'");
    target.eventTipsText = finder.castView(view, R.id.mClubInfoEventTipsTv, "field 'mClubInfoEventTipsTv'");
    view = finder.findRequiredView(source, R.id.mClubInfoStatusTv, "field 'mClubInfoStatusTv'");
    target.statusText = finder.castView(view, R.id.mClubInfoStatusTv, "field 'mClubInfoStatusTv'");
    view = finder.findRequiredView(source, R.id.mClubInfoInviteTv, "field 'mClubInfoInviteTv' and method 'onClubInviteClick'");
    target.inviteText = finder.castView(view, R.id.mClubInfoInviteTv, "field 'mClubInfoInviteTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.inviteMembers();
      }
    });
    view = finder.findRequiredView(source, R.id.mClubInfoTopDividerV, "field 'mClubInfoTopDividerV'");
    target.dividerTop = view;
    view = finder.findRequiredView(source, R.id.mClubInfoAboutTv, "field 'mClubInfoAboutTv'");
    target.aboutText = finder.castView(view, R.id.mClubInfoAboutTv, "field 'mClubInfoAboutTv'");
    view = finder.findRequiredView(source, R.id.mClubInfoCommentsOutLLayout, "field 'mClubInfoCommentsOutLLayout'");
    target.commentsOutLayout = finder.castView(view, R.id.mClubInfoCommentsOutLLayout, "field 'mClubInfoCommentsOutLLayout'");
    view = finder.findRequiredView(source, R.id.mClubInfoCommentsLLayout, "field 'mClubInfoCommentsLLayout' and method 'onCommentListClick'");
    target.commentsLayout = finder.castView(view, R.id.mClubInfoCommentsLLayout, "field 'mClubInfoCommentsLLayout'");
    // The comments list, the see-all row and the comments title all call openComments, so a tap on
    // any of the three goes through the same review-status and network checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openComments();
      }
    });
    view = finder.findRequiredView(source, R.id.mClubInfoCommentsSeeAllRLayout, "field 'mClubInfoCommentsSeeAllRLayout' and method 'onCommentListClick'");
    target.commentsSeeAllLayout = finder.castView(view, R.id.mClubInfoCommentsSeeAllRLayout, "field 'mClubInfoCommentsSeeAllRLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openComments();
      }
    });
    view = finder.findRequiredView(source, R.id.mClubInfoCommentsDividerV, "field 'mClubInfoCommentsDividerV'");
    target.commentsDivider = view;
    view = finder.findRequiredView(source, R.id.mClubInfoCommentsTitleTv, "field 'mClubInfoCommentsTitleTv' and method 'onCommentListClick'");
    target.commentsTitleText = finder.castView(view, R.id.mClubInfoCommentsTitleTv, "field 'mClubInfoCommentsTitleTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openComments();
      }
    });
    view = finder.findRequiredView(source, R.id.week_rank_view, "field 'mWeekRankView'");
    target.weekRankView = finder.castView(view, R.id.week_rank_view, "field 'mWeekRankView'");
    // bottomLayout is kept as a plain View, but ClubHeadHolder later casts its layout params to
    // RelativeLayout.LayoutParams, so its parent in the layout has to be a RelativeLayout.
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
    target.bottomLayout = view;
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views, and any
   * handler that reads these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.bgImage = null;
    target.maskImage = null;
    target.logoImage = null;
    target.nameText = null;
    target.addrText = null;
    target.aboutTipsText = null;
    target.divider1 = null;
    target.memberView = null;
    target.divider2 = null;
    target.albumView = null;
    target.itemLayout = null;
    target.dividerBottom = null;
    target.eventTipsText = null;
    target.statusText = null;
    target.inviteText = null;
    target.dividerTop = null;
    target.aboutText = null;
    target.commentsOutLayout = null;
    target.commentsLayout = null;
    target.commentsSeeAllLayout = null;
    target.commentsDivider = null;
    target.commentsTitleText = null;
    target.weekRankView = null;
    target.bottomLayout = null;
  }
}
