/*
 * Connects the event form's layout to ClubEventCreateEditGuideActivity. bind looks up each view by
 * id, stores it in the matching public field and attaches debounced click listeners that call the
 * activity's handlers; unbind clears those fields again. The three cover views all lead to
 * onSelectAvatarClick, while title, more info and location each have two views that share one
 * handler. bind must run before the activity reads any bound field, because every field stays null
 * until it is assigned here.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.MeChoiceView;

/**
 * T is bounded by the activity class, so bind and unbind can write its public fields directly
 * without casts.
 */
public class ClubEventCreateEditGuideActivity$$ViewBinder<T extends net.tortara.runtopia.app.me.club.actfrag.ClubEventCreateEditGuideActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent from the source.
        // A layout that drops any of these ids stops binding at that point instead of leaving a
        // null field.
        view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
        target.toolbar = finder.castView(view, R.id.common_toolbar, "field 'mCommonToolbar'");
        // The same View instance is first cast into coverImageView and then given its listener.
        // coverSelectButton and coverLayout below repeat this with onSelectAvatarClick, so a tap
        // on any cover element starts the same permission-and-camera flow.
        view = finder.findRequiredView(source, R.id.mClubEventCreateCoverIv, "field 'mClubEventCreateCoverIv' and method 'onSelectAvatarClick'");
        target.coverImageView = finder.castView(view, R.id.mClubEventCreateCoverIv, "field 'mClubEventCreateCoverIv'");
        // Clicks pass through DebouncingOnClickListener, which swallows rapid repeats, before they
        // reach the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectAvatarClick();
            }
        });
        view = finder.findRequiredView(source, R.id.mClubEventCreateCoverSelectIBtn, "field 'mClubEventCreateCoverSelectIBtn' and method 'onSelectAvatarClick'");
        target.coverSelectButton = finder.castView(view, R.id.mClubEventCreateCoverSelectIBtn, "field 'mClubEventCreateCoverSelectIBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectAvatarClick();
            }
        });
        // coverProgress gets no listener; the activity toggles it against coverSelectButton while
        // an upload runs.
        view = finder.findRequiredView(source, R.id.mClubEventCreateCoverProgress, "field 'mClubEventCreateCoverProgress'");
        target.coverProgress = finder.castView(view, R.id.mClubEventCreateCoverProgress, "field 'mClubEventCreateCoverProgress'");
        view = finder.findRequiredView(source, R.id.mClubEventCreateCoverRLayout, "field 'mClubEventCreateCoverRLayout' and method 'onSelectAvatarClick'");
        target.coverLayout = finder.castView(view, R.id.mClubEventCreateCoverRLayout, "field 'mClubEventCreateCoverRLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectAvatarClick();
            }
        });
        // onTitleInputClick receives the clicked view because it branches on the view id. This
        // placeholder row and fillTitleLayout further down call the same method with different
        // outcomes.
        view = finder.findRequiredView(source, R.id.mClubEventCreateTitleView, "field 'mClubEventCreateTitleView' and method 'onTitleInputClick'");
        target.titleChoiceView = finder.castView(view, R.id.mClubEventCreateTitleView, "field 'mClubEventCreateTitleView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleInputClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mClubEventCreateStartTimeView, "field 'mClubEventCreateStartTimeView' and method 'onStartTimeClick'");
        target.startTimeView = finder.castView(view, R.id.mClubEventCreateStartTimeView, "field 'mClubEventCreateStartTimeView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartTimeClick();
            }
        });
        // Divider fields are typed as plain View, so the found view is stored without castView and
        // gets no listener.
        view = finder.findRequiredView(source, R.id.mClubEventCreateDivider1V, "field 'mClubEventCreateDivider1V'");
        target.divider1View = view;
        view = finder.findRequiredView(source, R.id.mClubEventCreateEndTimeView, "field 'mClubEventCreateEndTimeView' and method 'onEndTimeClick'");
        target.endTimeView = finder.castView(view, R.id.mClubEventCreateEndTimeView, "field 'mClubEventCreateEndTimeView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEndTimeClick();
            }
        });
        view = finder.findRequiredView(source, R.id.mClubEventCreateDivider2V, "field 'mClubEventCreateDivider2V'");
        target.divider2View = view;
        view = finder.findRequiredView(source, R.id.mClubEventCreateLocationView, "field 'mClubEventCreateLocationView' and method 'onLocationClick'");
        target.locationView = finder.castView(view, R.id.mClubEventCreateLocationView, "field 'mClubEventCreateLocationView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLocationClick();
            }
        });
        // moreInfoView and fillMoreInfoLayout both call onMoreInfoInputClick with the tapped view.
        // The handler uses that view to choose between a fresh entry and editing the existing
        // text.
        view = finder.findRequiredView(source, R.id.mClubEventCreateMoreInfoView, "field 'mClubEventCreateMoreInfoView' and method 'onMoreInfoInputClick'");
        target.moreInfoView = finder.castView(view, R.id.mClubEventCreateMoreInfoView, "field 'mClubEventCreateMoreInfoView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreInfoInputClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mClubEventCreateFillTitleTv, "field 'mClubEventCreateFillTitleTv'");
        target.titleTextView = finder.castView(view, R.id.mClubEventCreateFillTitleTv, "field 'mClubEventCreateFillTitleTv'");
        view = finder.findRequiredView(source, R.id.mClubEventCreateFillTitleRLayout, "field 'mClubEventCreateFillTitleRLayout' and method 'onTitleInputClick'");
        target.fillTitleLayout = finder.castView(view, R.id.mClubEventCreateFillTitleRLayout, "field 'mClubEventCreateFillTitleRLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleInputClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mClubEventCreateFillMoreInfoTv, "field 'mClubEventCreateFillMoreInfoTv'");
        target.fillMoreInfoTextView = finder.castView(view, R.id.mClubEventCreateFillMoreInfoTv, "field 'mClubEventCreateFillMoreInfoTv'");
        view = finder.findRequiredView(source, R.id.mClubEventCreateFillMoreInfoRLayout, "field 'mClubEventCreateFillMoreInfoRLayout' and method 'onMoreInfoInputClick'");
        target.fillMoreInfoLayout = finder.castView(view, R.id.mClubEventCreateFillMoreInfoRLayout, "field 'mClubEventCreateFillMoreInfoRLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreInfoInputClick(v);
            }
        });
        // locationLayout shares onLocationClick with locationView, so whichever of the two is
        // visible opens the place picker.
        view = finder.findRequiredView(source, R.id.mClubEventCreateLocationRLayout, "field 'mClubEventCreateLocationRLayout' and method 'onLocationClick'");
        target.locationLayout = finder.castView(view, R.id.mClubEventCreateLocationRLayout, "field 'mClubEventCreateLocationRLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLocationClick();
            }
        });
        view = finder.findRequiredView(source, R.id.mClubEventCreateLocationInfoTv, "field 'mClubEventCreateLocationInfoTv'");
        target.locationInfoTextView = finder.castView(view, R.id.mClubEventCreateLocationInfoTv, "field 'mClubEventCreateLocationInfoTv'");
    }

    /**
     * Resets to null each of the 18 fields bind assigned, in bind's order, so the activity no
     * longer holds the views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.coverImageView = null;
        target.coverSelectButton = null;
        target.coverProgress = null;
        target.coverLayout = null;
        target.titleChoiceView = null;
        target.startTimeView = null;
        target.divider1View = null;
        target.endTimeView = null;
        target.divider2View = null;
        target.locationView = null;
        target.moreInfoView = null;
        target.titleTextView = null;
        target.fillTitleLayout = null;
        target.fillMoreInfoTextView = null;
        target.fillMoreInfoLayout = null;
        target.locationLayout = null;
        target.locationInfoTextView = null;
    }
}
