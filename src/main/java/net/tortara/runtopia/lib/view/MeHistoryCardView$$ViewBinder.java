/*
 * Looks up each child view of the history card by resource id in the given source and stores it in
 * the matching public field of a MeHistoryCardView; unbind later sets those same thirteen fields
 * back to null. MeHistoryCardView triggers the lookup from its init through ButterKnife.bind,
 * right after it inflates its layout into itself, so every field is filled before the card adds
 * any click listeners.
 */
package net.tortara.runtopia.lib.view;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class MeHistoryCardView$$ViewBinder<T extends MeHistoryCardView> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup passes a description naming the field, which the finder puts in the error it
     * raises when the id is missing from the source or when the found view cannot be cast to the
     * field's type. Any id missing from the inflated layout therefore fails the whole bind.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleTextView = finder.castView((View) finder.findRequiredView(source, R.id.mHCardTitleTv, "field 'mHCardTitleTv'"), R.id.mHCardTitleTv, "field 'mHCardTitleTv'");
        target.recordTextView = finder.castView((View) finder.findRequiredView(source, R.id.mHCardRecordTv, "field 'mHCardRecordTv'"), R.id.mHCardRecordTv, "field 'mHCardRecordTv'");
        target.pbButton = finder.castView((View) finder.findRequiredView(source, R.id.mHCardPbBtn, "field 'mHCardPbBtn'"), R.id.mHCardPbBtn, "field 'mHCardPbBtn'");
        target.pbLayout = finder.castView((View) finder.findRequiredView(source, R.id.mHCardPbLLayout, "field 'mHCardPbLLayout'"), R.id.mHCardPbLLayout, "field 'mHCardPbLLayout'");
        target.medalButton = finder.castView((View) finder.findRequiredView(source, R.id.mHCardMedalBtn, "field 'mHCardMedalBtn'"), R.id.mHCardMedalBtn, "field 'mHCardMedalBtn'");
        target.medalImageView = finder.castView((View) finder.findRequiredView(source, R.id.mHCardMedalIv, "field 'mHCardMedalIv'"), R.id.mHCardMedalIv, "field 'mHCardMedalIv'");
        target.medalLayout = finder.castView((View) finder.findRequiredView(source, R.id.mHCardMedalRLayout, "field 'mHCardMedalRLayout'"), R.id.mHCardMedalRLayout, "field 'mHCardMedalRLayout'");
        target.pbMedalLayout = finder.castView((View) finder.findRequiredView(source, R.id.mHCardPbMedalLLayout, "field 'mHCardPbMedalLLayout'"), R.id.mHCardPbMedalLLayout, "field 'mHCardPbMedalLLayout'");
        // topView and centerView are declared as plain View, so the found view is assigned
        // directly and castView is skipped.
        target.topView = (View) finder.findRequiredView(source, R.id.mHCardTopV, "field 'mHCardTopV'");
        target.centerView = (View) finder.findRequiredView(source, R.id.mHCardCenterV, "field 'mHCardCenterV'");
        target.viewAllImageView = finder.castView((View) finder.findRequiredView(source, R.id.mHCardViewAllIv, "field 'mHCardViewAllIv'"), R.id.mHCardViewAllIv, "field 'mHCardViewAllIv'");
        target.walkRecordTextView = finder.castView((View) finder.findRequiredView(source, R.id.mHCardWalkRecordTv, "field 'mHCardWalkRecordTv'"), R.id.mHCardWalkRecordTv, "field 'mHCardWalkRecordTv'");
        target.cycleRecordTextView = finder.castView((View) finder.findRequiredView(source, R.id.mHCardCycleRecordTv, "field 'mHCardCycleRecordTv'"), R.id.mHCardCycleRecordTv, "field 'mHCardCycleRecordTv'");
    }

    /**
     * Clears exactly the fields that bind sets, so the card stops holding its child views; a field
     * added to bind must also be nulled here.
     */
    @Override public void unbind(T target) {
        target.titleTextView = null;
        target.recordTextView = null;
        target.pbButton = null;
        target.pbLayout = null;
        target.medalButton = null;
        target.medalImageView = null;
        target.medalLayout = null;
        target.pbMedalLayout = null;
        target.topView = null;
        target.centerView = null;
        target.viewAllImageView = null;
        target.walkRecordTextView = null;
        target.cycleRecordTextView = null;
    }
}
