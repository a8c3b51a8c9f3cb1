/*
 * Binder that ButterKnife.bind uses for WeeklyRandView. bind looks up each required child view by
 * resource id inside the source and assigns it to the matching public field. unbind clears the
 * same 19 fields. The fields are written by name, so renaming one in WeeklyRandView means changing
 * it here as well.
 */
package net.tortara.runtopia.lib.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class WeeklyRandView$$ViewBinder<T extends WeeklyRandView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.weekly_mark1, "field 'mMarkView1'");
        // castView converts to the field's declared type (ImageView here, TextView or
        // WeeklyRandProgressView below). A view of another type in the layout makes the bind fail
        // with the same description.
        target.firstMarkView = finder.castView(view, R.id.weekly_mark1, "field 'mMarkView1'");
        view = (View) finder.findRequiredView(source, R.id.weekly_head1, "field 'mHeadView1'");
        target.firstHeadView = finder.castView(view, R.id.weekly_head1, "field 'mHeadView1'");
        view = (View) finder.findRequiredView(source, R.id.weekly_name1, "field 'mNameView1'");
        target.firstNameView = finder.castView(view, R.id.weekly_name1, "field 'mNameView1'");
        view = (View) finder.findRequiredView(source, R.id.weekly_distance1, "field 'mDistanceView1'");
        target.firstDistanceView = finder.castView(view, R.id.weekly_distance1, "field 'mDistanceView1'");
        view = (View) finder.findRequiredView(source, R.id.weekly_progress1, "field 'mProgress1'");
        target.firstProgressView = finder.castView(view, R.id.weekly_progress1, "field 'mProgress1'");
        // Second row: the same five views in the same order as the first.
        view = (View) finder.findRequiredView(source, R.id.weekly_mark2, "field 'mMarkView2'");
        target.secondMarkView = finder.castView(view, R.id.weekly_mark2, "field 'mMarkView2'");
        view = (View) finder.findRequiredView(source, R.id.weekly_head2, "field 'mHeadView2'");
        target.secondHeadView = finder.castView(view, R.id.weekly_head2, "field 'mHeadView2'");
        view = (View) finder.findRequiredView(source, R.id.weekly_name2, "field 'mNameView2'");
        target.secondNameView = finder.castView(view, R.id.weekly_name2, "field 'mNameView2'");
        view = (View) finder.findRequiredView(source, R.id.weekly_distance2, "field 'mDistanceView2'");
        target.secondDistanceView = finder.castView(view, R.id.weekly_distance2, "field 'mDistanceView2'");
        view = (View) finder.findRequiredView(source, R.id.weekly_progress2, "field 'mProgress2'");
        target.secondProgressView = finder.castView(view, R.id.weekly_progress2, "field 'mProgress2'");
        // Third row, following the same pattern.
        view = (View) finder.findRequiredView(source, R.id.weekly_mark3, "field 'mMarkView3'");
        target.thirdMarkView = finder.castView(view, R.id.weekly_mark3, "field 'mMarkView3'");
        view = (View) finder.findRequiredView(source, R.id.weekly_head3, "field 'mHeadView3'");
        target.thirdHeadView = finder.castView(view, R.id.weekly_head3, "field 'mHeadView3'");
        view = (View) finder.findRequiredView(source, R.id.weekly_name3, "field 'mNameView3'");
        target.thirdNameView = finder.castView(view, R.id.weekly_name3, "field 'mNameView3'");
        view = (View) finder.findRequiredView(source, R.id.weekly_distance3, "field 'mDistanceView3'");
        target.thirdDistanceView = finder.castView(view, R.id.weekly_distance3, "field 'mDistanceView3'");
        view = (View) finder.findRequiredView(source, R.id.weekly_progress3, "field 'mProgress3'");
        target.thirdProgressView = finder.castView(view, R.id.weekly_progress3, "field 'mProgress3'");
        // The "see all" text, which WeeklyRandView gives a click listener right after binding.
        view = (View) finder.findRequiredView(source, R.id.club_see_all, "field 'mSeeAll'");
        target.seeAllView = finder.castView(view, R.id.club_see_all, "field 'mSeeAll'");
        // The row containers are plain View fields, so a simple cast is enough and castView is not
        // needed.
        view = (View) finder.findRequiredView(source, R.id.rank_item1, "field 'mItemView1'");
        target.firstRankItem = (View) view;
        view = (View) finder.findRequiredView(source, R.id.rank_item2, "field 'mItemView2'");
        target.secondRankItem = (View) view;
        view = (View) finder.findRequiredView(source, R.id.rank_item3, "field 'mItemView3'");
        target.thirdRankItem = (View) view;
    }

    @Override
    public void unbind(T target) {
        target.firstMarkView = null;
        target.firstHeadView = null;
        target.firstNameView = null;
        target.firstDistanceView = null;
        target.firstProgressView = null;
        target.secondMarkView = null;
        target.secondHeadView = null;
        target.secondNameView = null;
        target.secondDistanceView = null;
        target.secondProgressView = null;
        target.thirdMarkView = null;
        target.thirdHeadView = null;
        target.thirdNameView = null;
        target.thirdDistanceView = null;
        target.thirdProgressView = null;
        target.seeAllView = null;
        target.firstRankItem = null;
        target.secondRankItem = null;
        target.thirdRankItem = null;
    }
}
