/*
 * Wires the views of the Me screen's layout into MeFragment's public view fields and routes its
 * clickable views to the fragment. In bind, each view is found by id through the Finder, checked
 * against the field's type, and stored on the target. Clickable views also get a debouncing
 * listener that calls target.onViewClick, where a switch on the view id picks the action. The
 * notice icon gets a listener but no field. unbind sets all 32 fields that bind assigns back to
 * null, so the fragment must not read them again until the next bind.
 */
package net.tortara.runtopia.app.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.BetterRecyclerView;
import net.tortara.runtopia.lib.view.MeChoiceView;
import net.tortara.runtopia.lib.view.ObservableScrollView;

/**
 * Typed on T so that one binder serves MeFragment and any subclass, writing straight into the
 * fragment's public fields without reflection.
 */
public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs from ButterKnife.bind(this, mView) in MeFragment.onCreateView, with source being the
     * inflated root, so every field below is set before the fragment's own init code reads it.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each found view is stored on the target before the
        // next lookup overwrites it.
        View view;
        // findRequiredView fails with an error that contains the quoted description when the
        // layout has no view with this id, so a missing id is caught at bind time rather than as a
        // later null.
        view = (View) finder.findRequiredView(source, R.id.mTopGradientRLayout, "field 'mTopGradientRLayout'");
        // castView checks the found view against the field's declared type; a layout whose view
        // has another type fails here with the same description.
        target.topGradientLayout = (RelativeLayout) finder.castView(view, R.id.mTopGradientRLayout, "field 'mTopGradientRLayout'");
        view = (View) finder.findRequiredView(source, R.id.mETopNameTv, "field 'mETopNameTv'");
        target.topNameTv = (TextView) finder.castView(view, R.id.mETopNameTv, "field 'mETopNameTv'");
        // The description text only appears in the error raised when the lookup fails; the click
        // itself is delivered to target.onViewClick below.
        view = (View) finder.findRequiredView(source, R.id.mMe_setting_iv, "field 'mMe_setting_iv' and method 'onBindClick'");
        target.settingImageView = (ImageView) finder.castView(view, R.id.mMe_setting_iv, "field 'mMe_setting_iv'");
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // first one, so a fast double tap starts the target screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mMeNameStarV, "field 'mMeNameStarV' and method 'onBindClick'");
        // The field's type is plain View, so no cast step is needed; the same holds for the split
        // and divider views below.
        target.nameStarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The avatar view is both stored, so loadAvatar can draw into it, and made clickable, so a
        // tap opens user settings through onViewClick.
        view = (View) finder.findRequiredView(source, R.id.mMe_head_iv, "field 'mMe_head_iv' and method 'onBindClick'");
        target.headIv = (ImageView) finder.castView(view, R.id.mMe_head_iv, "field 'mMe_head_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mMe_user_level, "field 'mMe_level_iv' and method 'onBindClick'");
        target.levelIv = (ImageView) finder.castView(view, R.id.mMe_user_level, "field 'mMe_level_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Views with no click action are only looked up and stored; whatever shows in them is set
        // later by the fragment's own methods.
        view = (View) finder.findRequiredView(source, R.id.mMeNameTv, "field 'mMeNameTv'");
        target.nameTv = (TextView) finder.castView(view, R.id.mMeNameTv, "field 'mMeNameTv'");
        view = (View) finder.findRequiredView(source, R.id.mMeIDTv, "field 'mMeIDTv'");
        target.idTv = (TextView) finder.castView(view, R.id.mMeIDTv, "field 'mMeIDTv'");
        view = (View) finder.findRequiredView(source, R.id.mMeSplitV, "field 'mMeSplitV'");
        target.splitView = view;
        view = (View) finder.findRequiredView(source, R.id.mFollowingNumTv, "field 'mFollowingNumTv'");
        target.followingNumTv = (TextView) finder.castView(view, R.id.mFollowingNumTv, "field 'mFollowingNumTv'");
        view = (View) finder.findRequiredView(source, R.id.mFollowerNumTv, "field 'mFollowerNumTv'");
        target.followerNumTv = (TextView) finder.castView(view, R.id.mFollowerNumTv, "field 'mFollowerNumTv'");
        // The banner list is stored as the BetterRecyclerView type; the fragment's
        // initBannerRecycler later gives it a layout manager, adapter and snap helper.
        view = (View) finder.findRequiredView(source, R.id.mMeBannerRecyclerView, "field 'mMeBannerRecyclerView'");
        target.bannerRecyclerView = (BetterRecyclerView) finder.castView(view, R.id.mMeBannerRecyclerView, "field 'mMeBannerRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.mActivityHistory, "field 'mActivityHistory' and method 'onBindClick'");
        target.activityHistoryView = (MeChoiceView) finder.castView(view, R.id.mActivityHistory, "field 'mActivityHistory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mActivityWeekReport, "field 'mActivityWeekReport' and method 'onBindClick'");
        target.weekReportView = (MeChoiceView) finder.castView(view, R.id.mActivityWeekReport, "field 'mActivityWeekReport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mPersonalBest, "field 'mPersonalBest' and method 'onBindClick'");
        target.personalBestView = (MeChoiceView) finder.castView(view, R.id.mPersonalBest, "field 'mPersonalBest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mMedals, "field 'mMedals' and method 'onBindClick'");
        target.medalsView = (MeChoiceView) finder.castView(view, R.id.mMedals, "field 'mMedals'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.meClubView, "field 'meClubView' and method 'onBindClick'");
        target.clubView = (MeChoiceView) finder.castView(view, R.id.meClubView, "field 'meClubView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mMeInfluencerView, "field 'mMeInfluencerView' and method 'onBindClick'");
        target.influencerView = (MeChoiceView) finder.castView(view, R.id.mMeInfluencerView, "field 'mMeInfluencerView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mMeOrderChoiceView, "field 'mMeOrderChoiceView' and method 'onBindClick'");
        target.orderView = (MeChoiceView) finder.castView(view, R.id.mMeOrderChoiceView, "field 'mMeOrderChoiceView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mMeDeviceChoiceView, "field 'mDeviceView' and method 'onBindClick'");
        target.deviceView = (MeChoiceView) finder.castView(view, R.id.mMeDeviceChoiceView, "field 'mDeviceView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mMeCouponView, "field 'mMeCouponView' and method 'onBindClick'");
        target.couponView = (MeChoiceView) finder.castView(view, R.id.mMeCouponView, "field 'mMeCouponView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Layout containers are bound so the fragment can reach them; the shown fragment code does
        // not read cardOutLayout, titleLayout or upItemsLayout after binding.
        view = (View) finder.findRequiredView(source, R.id.mMeCardOutLLayout, "field 'mMeCardOutLLayout'");
        target.cardOutLayout = (LinearLayout) finder.castView(view, R.id.mMeCardOutLLayout, "field 'mMeCardOutLLayout'");
        view = (View) finder.findRequiredView(source, R.id.mRlTitle, "field 'mRlTitle'");
        target.titleLayout = (LinearLayout) finder.castView(view, R.id.mRlTitle, "field 'mRlTitle'");
        // The fragment registers itself as the scroll listener on this view right after binding.
        view = (View) finder.findRequiredView(source, R.id.mMeFragScrollView, "field 'mMeFragScrollView'");
        target.scrollView = (ObservableScrollView) finder.castView(view, R.id.mMeFragScrollView, "field 'mMeFragScrollView'");
        view = (View) finder.findRequiredView(source, R.id.mMePremiumView, "field 'mMePremiumView' and method 'onBindClick'");
        target.premiumView = (MeChoiceView) finder.castView(view, R.id.mMePremiumView, "field 'mMePremiumView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mInviteFriendView, "field 'mInviteFriendView' and method 'onBindClick'");
        target.inviteFriendView = (MeChoiceView) finder.castView(view, R.id.mInviteFriendView, "field 'mInviteFriendView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mMeEventRaceView, "field 'mMeEventRaceView' and method 'onBindClick'");
        target.eventRaceView = (MeChoiceView) finder.castView(view, R.id.mMeEventRaceView, "field 'mMeEventRaceView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.mMeUpItemsLLayout, "field 'mMeUpItemsLLayout'");
        target.upItemsLayout = (LinearLayout) finder.castView(view, R.id.mMeUpItemsLLayout, "field 'mMeUpItemsLLayout'");
        view = (View) finder.findRequiredView(source, R.id.mMePremiumDividerV, "field 'mMePremiumDividerV'");
        target.premiumDividerView = view;
        view = (View) finder.findRequiredView(source, R.id.mMeEventRaceDividerV, "field 'mMeEventRaceDividerV'");
        target.eventRaceDividerView = view;
        // The unread badge; updateBadge in the fragment resizes it and sets its text from the
        // unread counts.
        view = (View) finder.findRequiredView(source, R.id.mMainMsgFlagDotTv, "field 'mMainMsgFlagDotTv'");
        target.msgFlagDotTv = (TextView) finder.castView(view, R.id.mMainMsgFlagDotTv, "field 'mMainMsgFlagDotTv'");
        view = (View) finder.findRequiredView(source, R.id.mMeHonorContainer, "field 'mMeHonorContainer'");
        target.honorContainer = (LinearLayout) finder.castView(view, R.id.mMeHonorContainer, "field 'mMeHonorContainer'");
        // Only the listener is attached here, with no field, so unbind has nothing to clear for
        // this view; its click reaches the mMe_notice_iv case of onViewClick.
        view = (View) finder.findRequiredView(source, R.id.mMe_notice_iv, "method 'onBindClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * Called by ButterKnife.unbind from MeFragment.onDestroyView after the fragment has released
     * its own work, so that the fragment no longer holds the destroyed views.
     */
    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here; code that still runs after this, such as a late
        // callback, would find null in these fields.
        target.topGradientLayout = null;
        target.topNameTv = null;
        target.settingImageView = null;
        target.nameStarView = null;
        target.headIv = null;
        target.levelIv = null;
        target.nameTv = null;
        target.idTv = null;
        target.splitView = null;
        target.followingNumTv = null;
        target.followerNumTv = null;
        target.bannerRecyclerView = null;
        target.activityHistoryView = null;
        target.weekReportView = null;
        target.personalBestView = null;
        target.medalsView = null;
        target.clubView = null;
        target.influencerView = null;
        target.orderView = null;
        target.deviceView = null;
        target.couponView = null;
        target.cardOutLayout = null;
        target.titleLayout = null;
        target.scrollView = null;
        target.premiumView = null;
        target.inviteFriendView = null;
        target.eventRaceView = null;
        target.upItemsLayout = null;
        target.premiumDividerView = null;
        target.eventRaceDividerView = null;
        target.msgFlagDotTv = null;
        target.honorContainer = null;
    }
}
