/*
 * Connects the activity's public view fields to the views found in the given source, and attaches
 * click handlers that forward to onLocationClick and onDoneClick. unbind clears the same six
 * fields.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rockerhieu.emojicon.EmojiconEditText;

import net.tortara.R;

public class ClubCreate4OtherActivity$$ViewBinder<T extends ClubCreate4OtherActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws, quoting the description string, when the id is absent, so every id
     * here must exist in the layout. castView then converts the view to the field's declared type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
        target.toolbar = (Toolbar) finder.castView(view, 2131297767, "field 'mCommonToolbar'");
        view = (View) finder.findRequiredView(source, R.id.mClubCreateOtherTipsTv, "field 'mClubCreateOtherTipsTv'");
        target.tipsTextView = (TextView) finder.castView(view, R.id.mClubCreateOtherTipsTv, "field 'mClubCreateOtherTipsTv'");
        view = (View) finder.findRequiredView(source, R.id.mClubCreateNameEdit, "field 'mClubCreateNameEdit'");
        target.nameEdit = (EmojiconEditText) finder.castView(view, R.id.mClubCreateNameEdit, "field 'mClubCreateNameEdit'");
        view = (View) finder.findRequiredView(source, R.id.mClubCreateSummaryEdit, "field 'mClubCreateSummaryEdit'");
        target.summaryEdit = (EmojiconEditText) finder.castView(view, R.id.mClubCreateSummaryEdit, "field 'mClubCreateSummaryEdit'");
        // One lookup serves two purposes: it fills positionTextView and receives the click
        // listener. The description therefore names both the field and the method.
        view = (View) finder.findRequiredView(source, R.id.mClubCreatePositionTv, "field 'mClubCreatePositionTv' and method 'onLocationClick'");
        target.positionTextView = (TextView) finder.castView(view, R.id.mClubCreatePositionTv, "field 'mClubCreatePositionTv'");
        // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another
        // debounced click. This is separate from the 1500 ms check inside onDoneClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mClubCreateDoneTv, "field 'mClubCreateDoneTv' and method 'onDoneClick'");
        target.doneTextView = (TextView) finder.castView(view, R.id.mClubCreateDoneTv, "field 'mClubCreateDoneTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneClick();
            }
        });
    }

    /**
     * unbind clears only the field references. The click listeners set in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.tipsTextView = null;
        target.nameEdit = null;
        target.summaryEdit = null;
        target.positionTextView = null;
        target.doneTextView = null;
    }
}
