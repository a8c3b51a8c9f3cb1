/*
 * Wires the views of one club ranking row into a ClubViewHolder and releases them again. bind
 * looks up nine views by id in the given source, casts the typed ones, and stores them in the
 * holder's public fields, which bindItem later reads. unbind sets the same nine fields back to
 * null. bind must run before the holder is used, and after unbind the holder holds no views.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.widget.WeeklyRandProgressView;

public class ClubRandListAdapter$ClubViewHolder$$ViewBinder<T extends ClubRandListAdapter.ClubViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: if the row layout lacks an id, or a cast view has another class,
    // binding fails with an exception that quotes the given description string.
    view = finder.findRequiredView(source, R.id.club_top_line, "field 'mTopLine'");
    // The top and bottom divider lines are kept as plain View, so they need no cast.
    target.topLine = view;
    view = finder.findRequiredView(source, R.id.club_title, "field 'mClubTitle'");
    target.clubTitle = (TextView) finder.castView(view, R.id.club_title, "field 'mClubTitle'");
    view = finder.findRequiredView(source, R.id.weekly_mark, "field 'mWeekMark'");
    target.weeklyMark = (ImageView) finder.castView(view, R.id.weekly_mark, "field 'mWeekMark'");
    view = finder.findRequiredView(source, R.id.weekly_head, "field 'mWeekHead'");
    target.weeklyHead = (ImageView) finder.castView(view, R.id.weekly_head, "field 'mWeekHead'");
    view = finder.findRequiredView(source, R.id.weekly_name, "field 'mWeekName'");
    target.weeklyName = (TextView) finder.castView(view, R.id.weekly_name, "field 'mWeekName'");
    view = finder.findRequiredView(source, R.id.weekly_distance, "field 'mWeekDistance'");
    target.weeklyDistance = (TextView) finder.castView(view, R.id.weekly_distance, "field 'mWeekDistance'");
    view = finder.findRequiredView(source, R.id.weekly_progress, "field 'mWeekProgress'");
    target.weeklyProgress = (WeeklyRandProgressView) finder.castView(view, R.id.weekly_progress, "field 'mWeekProgress'");
    view = finder.findRequiredView(source, R.id.club_bottom_line, "field 'mBottomline'");
    target.bottomLine = view;
    view = finder.findRequiredView(source, R.id.weekly_num, "field 'mWeekNum'");
    target.weeklyNum = (TextView) finder.castView(view, R.id.weekly_num, "field 'mWeekNum'");
  }

  @Override
  public void unbind(T target) {
    target.topLine = null;
    target.clubTitle = null;
    target.weeklyMark = null;
    target.weeklyHead = null;
    target.weeklyName = null;
    target.weeklyDistance = null;
    target.weeklyProgress = null;
    target.bottomLine = null;
    target.weeklyNum = null;
  }
}
