/*
 * Wires the views of an album list item into a ClubAlbumHolder. bind looks up each required view
 * by resource id, casts it to the field's type and stores it, then attaches a debounced click
 * listener on the item layout that calls onAlbumClick. unbind clears the same five fields,
 * dropping the holder's references to these views.
 */
package net.tortara.runtopia.app.me.club.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class ClubAlbumHolder$$ViewBinder<T extends ClubAlbumHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from the layout, and castView fails if the
        // view's class does not match the field; the quoted text names the field in that error, so
        // layout and holder must stay in step.
        view = (View) finder.findRequiredView(source, R.id.mClubAlbumCoverIV, "field 'mClubAlbumCoverIV'");
        target.mClubAlbumCoverIV = (ImageView) finder.castView(view, R.id.mClubAlbumCoverIV, "field 'mClubAlbumCoverIV'");
        view = (View) finder.findRequiredView(source, R.id.mClubAlbumNameTv, "field 'mClubAlbumNameTv'");
        target.mClubAlbumNameTv = (TextView) finder.castView(view, R.id.mClubAlbumNameTv, "field 'mClubAlbumNameTv'");
        view = (View) finder.findRequiredView(source, R.id.mClubAlbumTimeTv, "field 'mClubAlbumTimeTv'");
        target.mClubAlbumTimeTv = (TextView) finder.castView(view, R.id.mClubAlbumTimeTv, "field 'mClubAlbumTimeTv'");
        view = (View) finder.findRequiredView(source, R.id.mClubAlbumNumTv, "field 'mClubAlbumNumTv'");
        target.mClubAlbumNumTv = (TextView) finder.castView(view, R.id.mClubAlbumNumTv, "field 'mClubAlbumNumTv'");
        view = (View) finder.findRequiredView(source, R.id.mClubAlbumItemRLayout, "field 'mClubAlbumItemRLayout' and method 'onAlbumClick'");
        target.mClubAlbumItemRLayout = (RelativeLayout) finder.castView(view, R.id.mClubAlbumItemRLayout, "field 'mClubAlbumItemRLayout'");
        // The debounced listener ignores repeated clicks in quick succession, so a double tap
        // calls onAlbumClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAlbumClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mClubAlbumCoverIV = null;
        target.mClubAlbumNameTv = null;
        target.mClubAlbumTimeTv = null;
        target.mClubAlbumNumTv = null;
        target.mClubAlbumItemRLayout = null;
    }
}
