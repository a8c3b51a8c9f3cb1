/*
 * Binds each view field of ClubEventInfoHolder to the view with the matching resource id under the
 * given source, and attaches click listeners that pass taps on to the holder's handler methods.
 * bind runs when the holder's constructor calls ButterKnife.bind(this, itemView), which
 * ButterKnife routes to this binder; unbind clears the same thirty-one fields. Each lookup goes
 * through findRequiredView, so a layout that lacks any of these ids makes the bind throw instead
 * of leaving a null field. castView likewise rejects a view of the wrong class. Several ids lead
 * to the same handler, so the holder treats those views as one tap target.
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
import net.tortara.runtopia.app.me.club.view.MeasureGridView;
import net.tortara.runtopia.lib.view.ClubDateView;

/**
 * Fields and handlers are assigned and called directly on target, so each one must stay reachable
 * from this package under exactly these names and types; T lets the same binder fill any subclass
 * of the holder.
 */
public class ClubEventInfoHolder$$ViewBinder<T extends ClubEventInfoHolder> implements ButterKnife.ViewBinder<T> {

    /**
     * source is the root handed to ButterKnife.bind, here the holder's itemView, and finder
     * resolves ids beneath it. target is final because the click listeners created below call back
     * into it long after bind has returned.
     */
    @Override
    public void bind(final ButterKnife.Finder finder,
                     final T target, Object source) {
        // Reused for each view that needs both a field and a click listener, so the listener is
        // attached to the same instance that is stored in the field.
        View view;
        // The quoted text only appears in the exception message when the id is missing or has the
        // wrong class, so it need not match the Java field name.
        target.headImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoHeadIv, "field 'mEventInfoHeadIv'"), R.id.mEventInfoHeadIv, "field 'mEventInfoHeadIv'");
        target.dateView = (ClubDateView) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoDateV, "field 'mEventInfoDateV'"), R.id.mEventInfoDateV, "field 'mEventInfoDateV'");
        target.titleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoTitleTv, "field 'mEventInfoTitleTv'"), R.id.mEventInfoTitleTv, "field 'mEventInfoTitleTv'");
        // The description names the click method as well, so a missing logo view reports both the
        // field and the handler that could not be bound.
        view = (View) finder.findRequiredView(source, R.id.mEventInfoClubLogoIv, "field 'mEventInfoClubLogoIv' and method 'onJumpToClubClick'");
        target.clubLogoImage = (ImageView) finder.castView(view, R.id.mEventInfoClubLogoIv, "field 'mEventInfoClubLogoIv'");
        // DebouncingOnClickListener drops a second click that arrives before it re-enables itself,
        // so a quick double tap runs the handler once. The clicked view argument is ignored, and
        // the holder method takes no parameters.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onJumpToClubClick();
                    }
                });
        // The club name and the club logo both call onJumpToClubClick, so either one opens the
        // club page.
        view = (View) finder.findRequiredView(source, R.id.mEventInfoClubNameTv, "field 'mEventInfoClubNameTv' and method 'onJumpToClubClick'");
        target.clubNameText = (TextView) finder.castView(view, R.id.mEventInfoClubNameTv, "field 'mEventInfoClubNameTv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onJumpToClubClick();
                    }
                });
        // Targets typed as plain View need no castView, because findRequiredView already returns a
        // View.
        target.headDividerView = (View) finder.findRequiredView(source, R.id.mEventInfoHeadDividerV, "field 'mEventInfoHeadDividerV'");
        target.headLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoHeadRLayout, "field 'mEventInfoHeadRLayout'"), R.id.mEventInfoHeadRLayout, "field 'mEventInfoHeadRLayout'");
        // The operate button's handler chooses its action from the holder's actionState at click
        // time, not at bind time.
        view = (View) finder.findRequiredView(source, R.id.mEventInfoOperateTv, "field 'mEventInfoOperateTv' and method 'onOperateClick'");
        target.operateText = (TextView) finder.castView(view, R.id.mEventInfoOperateTv, "field 'mEventInfoOperateTv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onOperateClick();
                    }
                });
        target.managerCenterView = (View) finder.findRequiredView(source, R.id.mEventInfoManagerCenterV, "field 'mEventInfoManagerCenterV'");
        // Edit and cancel sit inside managerLayout, which the holder shows only for some roles;
        // the listeners are attached whether or not the views are visible.
        view = (View) finder.findRequiredView(source, R.id.mEventInfoEditTv, "field 'mEventInfoEditTv' and method 'onEventEdit'");
        target.editText = (TextView) finder.castView(view, R.id.mEventInfoEditTv, "field 'mEventInfoEditTv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onEventEdit();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.mEventInfoCancelTv, "field 'mEventInfoCancelTv' and method 'onCancelEventClick'");
        target.cancelText = (TextView) finder.castView(view, R.id.mEventInfoCancelTv, "field 'mEventInfoCancelTv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onCancelEventClick();
                    }
                });
        target.managerLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoManagerRLayout, "field 'mEventInfoManagerRLayout'"), R.id.mEventInfoManagerRLayout, "field 'mEventInfoManagerRLayout'");
        target.timeText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoTimeTv, "field 'mEventInfoTimeTv'"), R.id.mEventInfoTimeTv, "field 'mEventInfoTimeTv'");
        target.dividerView = (View) finder.findRequiredView(source, R.id.mEventInfoDividerV, "field 'mEventInfoDividerV'");
        // Tapping the address opens the holder's action sheet, which offers map navigation or
        // copying the address.
        view = (View) finder.findRequiredView(source, R.id.mEventInfoAddrTv, "field 'mEventInfoAddrTv' and method 'onLocationGuideClick'");
        target.addrText = (TextView) finder.castView(view, R.id.mEventInfoAddrTv, "field 'mEventInfoAddrTv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onLocationGuideClick();
                    }
                });
        target.descTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoDescTitleTv, "field 'mEventInfoDescTitleTv'"), R.id.mEventInfoDescTitleTv, "field 'mEventInfoDescTitleTv'");
        // The description text is itself the tap target that toggles between its collapsed and
        // expanded forms.
        view = (View) finder.findRequiredView(source, R.id.mEventInfoDescTv, "field 'mEventInfoDescTv' and method 'onFoldTipsClick'");
        target.descText = (TextView) finder.castView(view, R.id.mEventInfoDescTv, "field 'mEventInfoDescTv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onFoldTipsClick();
                    }
                });
        target.descLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoDescRLayout, "field 'mEventInfoDescRLayout'"), R.id.mEventInfoDescRLayout, "field 'mEventInfoDescRLayout'");
        target.goingTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoGoingTitleTv, "field 'mEventInfoGoingTitleTv'"), R.id.mEventInfoGoingTitleTv, "field 'mEventInfoGoingTitleTv'");
        target.goingNumText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoGoingNumTv, "field 'mEventInfoGoingNumTv'"), R.id.mEventInfoGoingNumTv, "field 'mEventInfoGoingNumTv'");
        target.goingAvatarLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoGoingAvatarLLayout, "field 'mEventInfoGoingAvatarLLayout'"), R.id.mEventInfoGoingAvatarLLayout, "field 'mEventInfoGoingAvatarLLayout'");
        // The whole going row is the tap target for the member list. The avatar ImageViews the
        // holder adds inside it are not made clickable, so taps on them fall through to this row.
        view = (View) finder.findRequiredView(source, R.id.mEventInfoGoingRLayout, "field 'mEventInfoGoingRLayout' and method 'onGoingListClick'");
        target.goingLayout = (RelativeLayout) finder.castView(view, R.id.mEventInfoGoingRLayout, "field 'mEventInfoGoingRLayout'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onGoingListClick();
                    }
                });
        target.goingDividerView = (View) finder.findRequiredView(source, R.id.mEventInfoGoingDividerV, "field 'mEventInfoGoingDividerV'");
        // The comment title, the comment list container and the see-all row all call
        // onCommentListClick, which applies the same actionState and network checks whichever of
        // them is tapped.
        view = (View) finder.findRequiredView(source, R.id.mEventInfoCommentsTitleTv, "field 'mEventInfoCommentsTitleTv' and method 'onCommentListClick'");
        target.commentsTitleText = (TextView) finder.castView(view, R.id.mEventInfoCommentsTitleTv, "field 'mEventInfoCommentsTitleTv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onCommentListClick();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.mEventInfoCommentsLLayout, "field 'mEventInfoCommentsLLayout' and method 'onCommentListClick'");
        target.commentsLayout = (LinearLayout) finder.castView(view, R.id.mEventInfoCommentsLLayout, "field 'mEventInfoCommentsLLayout'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onCommentListClick();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.mEventInfoCommentsSeeAllRLayout, "field 'mEventInfoCommentsSeeAllRLayout' and method 'onCommentListClick'");
        target.commentsSeeAllLayout = (RelativeLayout) finder.castView(view, R.id.mEventInfoCommentsSeeAllRLayout, "field 'mEventInfoCommentsSeeAllRLayout'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onCommentListClick();
                    }
                });
        // The photo title and the photo see-all row share onPhotoListClick; the grid between them
        // gets no listener here.
        view = (View) finder.findRequiredView(source, R.id.mEventInfoPhotosTitleTv, "field 'mEventInfoPhotosTitleTv' and method 'onPhotoListClick'");
        target.photosTitleText = (TextView) finder.castView(view, R.id.mEventInfoPhotosTitleTv, "field 'mEventInfoPhotosTitleTv'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onPhotoListClick();
                    }
                });
        // castView checks against MeasureGridView, so the layout must use that class for this id
        // and not a plain GridView.
        target.photosGridView = (MeasureGridView) finder.castView((View) finder.findRequiredView(source, R.id.mEventInfoPhotosGridView, "field 'mEventInfoPhotosGridView'"), R.id.mEventInfoPhotosGridView, "field 'mEventInfoPhotosGridView'");
        view = (View) finder.findRequiredView(source, R.id.mEventInfoPhotosSeeAllRLayout, "field 'mEventInfoPhotosSeeAllRLayout' and method 'onPhotoListClick'");
        target.photosSeeAllLayout = (RelativeLayout) finder.castView(view, R.id.mEventInfoPhotosSeeAllRLayout, "field 'mEventInfoPhotosSeeAllRLayout'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onPhotoListClick();
                    }
                });
        // These dividers get no listeners; the holder turns their visibility on and off together
        // with the comment and photo sections.
        target.commentsDividerView = (View) finder.findRequiredView(source, R.id.mEventInfoCommentsDividerV, "field 'mEventInfoCommentsDividerV'");
        target.photosDividerView = (View) finder.findRequiredView(source, R.id.mEventInfoPhotosDividerV, "field 'mEventInfoPhotosDividerV'");
    }

    /**
     * Clears every field that bind set, so the holder no longer refers to the views. The click
     * listeners stay attached to the views and still hold target.
     */
    @Override
    public void unbind(final T target) {
        // After this runs, any holder method that touches these fields would throw a
        // NullPointerException, so unbind belongs only after the holder is done with its row.
        target.headImage = null;
        target.dateView = null;
        target.titleText = null;
        target.clubLogoImage = null;
        target.clubNameText = null;
        target.headDividerView = null;
        target.headLayout = null;
        target.operateText = null;
        target.managerCenterView = null;
        target.editText = null;
        target.cancelText = null;
        target.managerLayout = null;
        target.timeText = null;
        target.dividerView = null;
        target.addrText = null;
        target.descTitleText = null;
        target.descText = null;
        target.descLayout = null;
        target.goingTitleText = null;
        target.goingNumText = null;
        target.goingAvatarLayout = null;
        target.goingLayout = null;
        target.goingDividerView = null;
        target.commentsTitleText = null;
        target.commentsLayout = null;
        target.commentsSeeAllLayout = null;
        target.photosTitleText = null;
        target.photosGridView = null;
        target.photosSeeAllLayout = null;
        target.commentsDividerView = null;
        target.photosDividerView = null;
    }
}
