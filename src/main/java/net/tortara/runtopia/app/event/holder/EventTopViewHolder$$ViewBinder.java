/*
 * Connects an EventTopViewHolder to its row. bind finds the banner and the rank, score and
 * description panels in source by id and stores them in the holder's fields. Each panel gets a
 * debouncing click listener that calls the matching holder method (clickRank, clickScore or
 * clickDes), so a rapid double tap gives one call. unbind clears all four fields. The quoted
 * strings label the field or method in the error raised when a required id is missing from the
 * row.
 */
package net.tortara.runtopia.app.event.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class EventTopViewHolder$$ViewBinder<T extends EventTopViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.race_banner, "field 'ivBanner'");
        target.ivBanner = finder.castView(view, R.id.race_banner, "field 'ivBanner'");
        view = (View) finder.findRequiredView(source, R.id.rl_events_race_rank, "field 'rlRaceRank' and method 'clickRank'");
        target.rlRaceRank = finder.castView(view, R.id.rl_events_race_rank, "field 'rlRaceRank'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRank();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_events_race_score, "field 'rlRaceScore' and method 'clickScore'");
        target.rlRaceScore = finder.castView(view, R.id.rl_events_race_score, "field 'rlRaceScore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickScore();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_events_race_des, "field 'rlRaceDes' and method 'clickDes'");
        target.rlRaceDes = finder.castView(view, R.id.rl_events_race_des, "field 'rlRaceDes'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDes();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivBanner = null;
        target.rlRaceRank = null;
        target.rlRaceScore = null;
        target.rlRaceDes = null;
    }
}
