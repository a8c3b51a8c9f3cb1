/*
 * Connects each view field of ClubMemberHolder to its view in the row layout, and clears those
 * fields again. bind looks up every view by resource id through the ButterKnife finder, casts it
 * to the field's type and stores it on the target. unbind sets the same fourteen fields to null.
 * The holder's constructor reaches bind through ButterKnife.bind, and it must do so before any of
 * these fields is read.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;

import net.tortara.R;

/**
 * The type parameter lets one binder fill any ClubMemberHolder subtype, because only the fields
 * that ClubMemberHolder declares are written.
 */
public class ClubMemberHolder$$ViewBinder<T extends net.tortara.runtopia.app.me.club.holder.ClubMemberHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. findRequiredView fails at once when an id is
        // absent from the layout, and the quoted field description names the field in that error,
        // so no field is left null for later code to trip over.
        View view;
        view = finder.findRequiredView(source, R.id.mTrashIv, "field 'mTrashIv'");//mTrashIv
        // castView converts the found View to the field's declared type, here ImageView. The same
        // description string is reported if the view turns out to have a different type.
        target.trashIv = finder.castView(view, R.id.mTrashIv, "field 'mTrashIv'");

        view = finder.findRequiredView(source, R.id.mClubMemberAvatarIv, "field 'mClubMemberAvatarIv'");
        target.avatarIv = finder.castView(view, R.id.mClubMemberAvatarIv, "field 'mClubMemberAvatarIv'");

        view = finder.findRequiredView(source, R.id.mClubMemberNameTv, "field 'mClubMemberNameTv'");
        target.nameTv = finder.castView(view, R.id.mClubMemberNameTv, "field 'mClubMemberNameTv'");

        view = finder.findRequiredView(source, R.id.mClubMemberMarkTv, "field 'mClubMemberMarkTv'");
        target.markTv = finder.castView(view, R.id.mClubMemberMarkTv, "field 'mClubMemberMarkTv'");

        view = finder.findRequiredView(source, R.id.mClubMemberMarkLLayout, "field 'mClubMemberMarkLLayout'");
        target.markLayout = finder.castView(view, R.id.mClubMemberMarkLLayout, "field 'mClubMemberMarkLLayout'");

        view = finder.findRequiredView(source, R.id.mClubMemberConfirmTv, "field 'mClubMemberConfirmTv'");
        target.confirmTv = finder.castView(view, R.id.mClubMemberConfirmTv, "field 'mClubMemberConfirmTv'");

        view = finder.findRequiredView(source, R.id.mClubMemberDeleteTv, "field 'mClubMemberDeleteTv'");
        target.deleteTv = finder.castView(view, R.id.mClubMemberDeleteTv, "field 'mClubMemberDeleteTv'");

        view = finder.findRequiredView(source, R.id.mClubMemberConfirmDeleteLLayout, "field 'mClubMemberConfirmDeleteLLayout'");
        target.confirmDeleteLayout = finder.castView(view, R.id.mClubMemberConfirmDeleteLLayout, "field 'mClubMemberConfirmDeleteLLayout'");

        view = finder.findRequiredView(source, R.id.mClubMemberTotalRunTv, "field 'mClubMemberTotalRunTv'");
        target.totalRunTv = finder.castView(view, R.id.mClubMemberTotalRunTv, "field 'mClubMemberTotalRunTv'");

        view = finder.findRequiredView(source, R.id.mClubMemberJoinEventTv, "field 'mClubMemberJoinEventTv'");
        target.joinEventTv = finder.castView(view, R.id.mClubMemberJoinEventTv, "field 'mClubMemberJoinEventTv'");

        view = finder.findRequiredView(source, R.id.mClubMemberDividerV, "field 'mClubMemberDividerV'");
        // dividerView is declared as a plain View, so the found view is stored without a cast.
        target.dividerView = view;

        view = finder.findRequiredView(source, R.id.mTopLLayout, "field 'mTopLLayout'");
        target.topLinearLayout = finder.castView(view, R.id.mTopLLayout, "field 'mTopLLayout'");

        view = finder.findRequiredView(source, R.id.mSwipeLayout, "field 'mSwipeLayout'");
        target.swipeLayout = finder.castView(view, R.id.mSwipeLayout, "field 'mSwipeLayout'");

        view = finder.findRequiredView(source, R.id.mClubMemberTopRLayout, "field 'mClubMemberTopRLayout'");
        target.topRelativeLayout = finder.castView(view, R.id.mClubMemberTopRLayout, "field 'mClubMemberTopRLayout'");

    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind filled, in the same order, so the holder stops
        // referring to the row's views once it is unbound.
        target.trashIv = null;
        target.avatarIv = null;
        target.nameTv = null;
        target.markTv = null;
        target.markLayout = null;
        target.confirmTv = null;
        target.deleteTv = null;
        target.confirmDeleteLayout = null;
        target.totalRunTv = null;
        target.joinEventTv = null;
        target.dividerView = null;
        target.topLinearLayout = null;
        target.swipeLayout = null;
        target.topRelativeLayout = null;
    }
}
