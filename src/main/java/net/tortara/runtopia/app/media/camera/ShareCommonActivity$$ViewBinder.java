/*
 * Wires the share screen's views into an activity: bind finds each required view in the source by
 * resource id, casts it to the field's type and stores it on the target, and unbind clears the
 * same five fields so the activity no longer holds the views.
 */
package net.tortara.runtopia.app.media.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.tortara.R;

public class ShareCommonActivity$$ViewBinder<T extends ShareCommonActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The toolbar is looked up by a raw numeric id instead of an R constant; the quoted text
        // is the description ButterKnife puts in its error when a required view is missing.
        view = (View) finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
        target.toolbar = (Toolbar) finder.castView(view, 2131297767, "field 'mCommonToolbar'");
        view = (View) finder.findRequiredView(source, R.id.myClubTopV, "field 'myClubTopV'");
        // No cast is needed here because the target field is a plain View.
        target.myClubTopView = view;
        view = (View) finder.findRequiredView(source, R.id.mShareCommonIv, "field 'mShareCommonIv'");
        target.shareImageView = (ImageView) finder.castView(view, R.id.mShareCommonIv, "field 'mShareCommonIv'");
        view = (View) finder.findRequiredView(source, R.id.mShareCommonTitleTv, "field 'mShareCommonTitleTv'");
        target.shareTitleView = (TextView) finder.castView(view, R.id.mShareCommonTitleTv, "field 'mShareCommonTitleTv'");
        view = (View) finder.findRequiredView(source, R.id.mShareCommonRecyclerView, "field 'mShareCommonRecyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.mShareCommonRecyclerView, "field 'mShareCommonRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Clears the fields in the same set that bind filled, so every bound view is released.
        target.toolbar = null;
        target.myClubTopView = null;
        target.shareImageView = null;
        target.shareTitleView = null;
        target.recyclerView = null;
    }
}
