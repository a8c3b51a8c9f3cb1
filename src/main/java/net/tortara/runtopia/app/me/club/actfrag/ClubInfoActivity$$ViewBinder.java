/*
 * Binds the club info screen's views by resource ID into the activity's public fields and wires
 * the bottom text view's click to the activity's onBottomClick. The activity calls bind once after
 * setting its layout, and unbind clears the same eleven fields. ButterKnife's findRequiredView
 * fails with a message that quotes the description string when an ID is missing from the layout.
 * castView checks the found view's type against the field it is stored in.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class ClubInfoActivity$$ViewBinder<T extends ClubInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each description string names the layout field, so a missing or wrongly typed view
        // produces a readable error.
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.mCommonToolbar, "field 'mCommonToolbar'"), R.id.mCommonToolbar, "field 'mCommonToolbar'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mClubInfoRecyclerView, "field 'mClubInfoRecyclerView'"), R.id.mClubInfoRecyclerView, "field 'mClubInfoRecyclerView'");
        target.noContentView = (View) finder.findRequiredView(source, R.id.mClubInfoNoContentView, "field 'mClubInfoNoContentView'");
        target.noNetView = (View) finder.findRequiredView(source, R.id.mClubInfoNoNetView, "field 'mClubInfoNoNetView'");
        target.loadFailView = (View) finder.findRequiredView(source, R.id.mClubInfoLoadFailView, "field 'mClubInfoLoadFailView'");
        target.noContentText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'"), R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
        target.noContentButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.mNoContentBtn, "field 'mNoContentBtn'"), R.id.mNoContentBtn, "field 'mNoContentBtn'");
        // This one lookup serves both the field and the click handler, so its description mentions
        // both.
        View view = (View) finder.findRequiredView(source, R.id.mClubInfoBottomTv, "field 'mClubInfoBottomTv' and method 'onClubInfoBottomClick'");
        target.bottomText = (TextView) finder.castView(view, R.id.mClubInfoBottomTv, "field 'mClubInfoBottomTv'");
        // The debouncing listener drops clicks that arrive too close together, so one tap cannot
        // start two join requests or two event editors.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBottomClick();
            }
        });
        target.bottomView = (View) finder.findRequiredView(source, R.id.mClubInfoBottomV, "field 'mClubInfoBottomV'");
        target.dividerView = (View) finder.findRequiredView(source, R.id.myClubInfoDividerV, "field 'myClubInfoDividerV'");
        target.statusBarHolder = (View) finder.findRequiredView(source, R.id.mStatusBarHolderV, "field 'mStatusBarHolderV'");
    }

    /**
     * Only the view fields are nulled here; the click listener stays attached to the view itself.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.recyclerView = null;
        target.noContentView = null;
        target.noNetView = null;
        target.loadFailView = null;
        target.noContentText = null;
        target.noContentButton = null;
        target.bottomText = null;
        target.bottomView = null;
        target.dividerView = null;
        target.statusBarHolder = null;
    }
}
