/*
 * Wires the eleven views of a club event member row into the matching public fields of
 * ClubEventMemberHolder, then clears them again. bind looks each view up by its resource ID in the
 * source view and assigns it to its field. unbind sets every one of those fields back to null, so
 * the holder stops referencing the views. The holder's constructor starts the binding through
 * ButterKnife.bind.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class ClubEventMemberHolder$$ViewBinder<T extends ClubEventMemberHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup passes the field description, so a missing required view fails with a
        // message naming it. castView then casts the found view to the type of the target field.
        target.trashIv = finder.castView((View) finder.findRequiredView(source, R.id.mTrashIv, "field 'mTrashIv'"), R.id.mTrashIv, "field 'mTrashIv'");
        target.avatarIv = finder.castView((View) finder.findRequiredView(source, R.id.mClubMemberAvatarIv, "field 'mClubMemberAvatarIv'"), R.id.mClubMemberAvatarIv, "field 'mClubMemberAvatarIv'");
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.mClubMemberNameTv, "field 'mClubMemberNameTv'"), R.id.mClubMemberNameTv, "field 'mClubMemberNameTv'");
        target.markTv = finder.castView((View) finder.findRequiredView(source, R.id.mClubMemberMarkTv, "field 'mClubMemberMarkTv'"), R.id.mClubMemberMarkTv, "field 'mClubMemberMarkTv'");
        target.markLayout = finder.castView((View) finder.findRequiredView(source, R.id.mClubMemberMarkLLayout, "field 'mClubMemberMarkLLayout'"), R.id.mClubMemberMarkLLayout, "field 'mClubMemberMarkLLayout'");
        target.totalRunTv = finder.castView((View) finder.findRequiredView(source, R.id.mClubMemberTotalRunTv, "field 'mClubMemberTotalRunTv'"), R.id.mClubMemberTotalRunTv, "field 'mClubMemberTotalRunTv'");
        // dividerView is declared as a plain View, so it is assigned directly with no cast.
        target.dividerView = (View) finder.findRequiredView(source, R.id.mClubMemberDividerV, "field 'mClubMemberDividerV'");
        target.checkIv = finder.castView((View) finder.findRequiredView(source, R.id.mClubMemberCheckIv, "field 'mClubMemberCheckIv'"), R.id.mClubMemberCheckIv, "field 'mClubMemberCheckIv'");
        target.topLayout = finder.castView((View) finder.findRequiredView(source, R.id.mTopLLayout, "field 'mTopLLayout'"), R.id.mTopLLayout, "field 'mTopLLayout'");
        target.swipeLayout = finder.castView((View) finder.findRequiredView(source, R.id.mSwipeLayout, "field 'mSwipeLayout'"), R.id.mSwipeLayout, "field 'mSwipeLayout'");
        target.memberTopLayout = finder.castView((View) finder.findRequiredView(source, R.id.mClubMemberTopRLayout, "field 'mClubMemberTopRLayout'"), R.id.mClubMemberTopRLayout, "field 'mClubMemberTopRLayout'");
    }

    @Override
    public void unbind(T target) {
        // The fields nulled here mirror the assignments in bind, so a field added to one method
        // needs the same name in the other.
        target.trashIv = null;
        target.avatarIv = null;
        target.nameTv = null;
        target.markTv = null;
        target.markLayout = null;
        target.totalRunTv = null;
        target.dividerView = null;
        target.checkIv = null;
        target.topLayout = null;
        target.swipeLayout = null;
        target.memberTopLayout = null;
    }
}
