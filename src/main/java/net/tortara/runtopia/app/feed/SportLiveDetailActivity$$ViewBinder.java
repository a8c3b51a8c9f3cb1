/*
 * Connects SportLiveDetailActivity's view fields to its inflated layout when bind is called, and
 * clears them again in unbind. Each field is looked up as a required view and cast to its declared
 * type. ButterKnife raises an error naming the quoted field when a view is missing. The challenge
 * action view also receives the click handler that calls onBindClick, so this class is the path by
 * which taps on that view reach the activity.
 */
package net.tortara.runtopia.app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SportLiveDetailActivity$$ViewBinder<T extends SportLiveDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // The toolbar is looked up by a numeric id instead of an R constant, so it depends on that
        // exact resource value.
        t.commonToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(obj, 2131297767, "field 'mCommonToolbar'"), 2131297767, "field 'mCommonToolbar'");
        t.avatarImage = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.mIvAvatar, "field 'mIvAvatar'"), R.id.mIvAvatar, "field 'mIvAvatar'");
        t.userNameText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mTvUserName, "field 'mTvUserName'"), R.id.mTvUserName, "field 'mTvUserName'");
        t.runLiveStatusText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mTvRunLiveStatus, "field 'mTvRunLiveStatus'"), R.id.mTvRunLiveStatus, "field 'mTvRunLiveStatus'");
        t.completeDistanceText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.complete_distance, "field 'complete_distance'"), R.id.complete_distance, "field 'complete_distance'");
        t.completeDurationText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.complete_duration, "field 'complete_duration'"), R.id.complete_duration, "field 'complete_duration'");
        t.completeAvgPaceText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.complete_avgpace, "field 'complete_avgpace'"), R.id.complete_avgpace, "field 'complete_avgpace'");
        // This one view serves two purposes: it fills challengeActionText and it carries the click
        // listener. That is why it is fetched into a local, and why its description mentions both
        // the field and the method.
        View view = (View) finder.findRequiredView(obj, R.id.mTvChallengeAction, "field 'mTvChallengeAction' and method 'onBindClick'");
        t.challengeActionText = (TextView) finder.castView(view, R.id.mTvChallengeAction, "field 'mTvChallengeAction'");
        // ButterKnife's debouncing listener suppresses rapid repeat taps, which keeps one burst of
        // clicks from submitting the challenge several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                t.onBindClick(view2);
            }
        });
        t.runLiveStatusIconText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mTvRunLiveStatusIcon, "field 'mTvRunLiveStatusIcon'"), R.id.mTvRunLiveStatusIcon, "field 'mTvRunLiveStatusIcon'");
    }

    @Override
    public void unbind(T t) {
        t.commonToolbar = null;
        t.avatarImage = null;
        t.userNameText = null;
        t.runLiveStatusText = null;
        t.completeDistanceText = null;
        t.completeDurationText = null;
        t.completeAvgPaceText = null;
        t.challengeActionText = null;
        t.runLiveStatusIconText = null;
    }
}
