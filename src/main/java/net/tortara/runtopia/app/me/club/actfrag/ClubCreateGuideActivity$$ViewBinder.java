/*
 * Connects the create-guide screen's views to the activity's public fields and wires its continue
 * button, then clears those fields on unbind. bind finds each view in the source by resource id.
 * findRequiredView throws with the quoted description if a view is missing, so all eight views
 * must exist in the layout. castView then converts each view to its field's type. unbind nulls the
 * same eight fields and only makes sense after bind.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class ClubCreateGuideActivity$$ViewBinder<T extends net.tortara.runtopia.app.me.club.actfrag.ClubCreateGuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.toolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.mClubCreateGuideIv, "field 'mClubCreateGuideIv'");
    target.guideImage = finder.castView(view, R.id.mClubCreateGuideIv, "field 'mClubCreateGuideIv'");
    view = finder.findRequiredView(source, R.id.mClubCreateGuideTitleTv, "field 'mClubCreateGuideTitleTv'");
    target.guideTitleView = finder.castView(view, R.id.mClubCreateGuideTitleTv, "field 'mClubCreateGuideTitleTv'");
    view = finder.findRequiredView(source, R.id.mClubCreateGuideTitleTipsTv, "field 'mClubCreateGuideTitleTipsTv'");
    target.guideTitleTipsView = finder.castView(view, R.id.mClubCreateGuideTitleTipsTv, "field 'mClubCreateGuideTitleTipsTv'");
    view = finder.findRequiredView(source, R.id.mClubCreateGuideStep1Tv, "field 'mClubCreateGuideStep1Tv'");
    target.step1TitleView = finder.castView(view, R.id.mClubCreateGuideStep1Tv, "field 'mClubCreateGuideStep1Tv'");
    view = finder.findRequiredView(source, R.id.mClubCreateGuideStep1TipsTv, "field 'mClubCreateGuideStep1TipsTv'");
    target.step1TipsView = finder.castView(view, R.id.mClubCreateGuideStep1TipsTv, "field 'mClubCreateGuideStep1TipsTv'");
    view = finder.findRequiredView(source, R.id.mClubCreateGuideContinueTv, "field 'mClubCreateGuideContinueTv' and method 'onContinueClick'");
    target.continueView = finder.castView(view, R.id.mClubCreateGuideContinueTv, "field 'mClubCreateGuideContinueTv'");
    // The debouncing listener drops a click that comes before the previous one has been handled,
    // so a quick double tap starts the avatar step once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    view = finder.findRequiredView(source, R.id.mClubCreateGuideStep2Tv, "field 'mClubCreateGuideStep2Tv'");
    target.step2TitleView = finder.castView(view, R.id.mClubCreateGuideStep2Tv, "field 'mClubCreateGuideStep2Tv'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be collected once the activity is done with them, and
    // any later access sees null.
    target.toolbar = null;
    target.guideImage = null;
    target.guideTitleView = null;
    target.guideTitleTipsView = null;
    target.step1TitleView = null;
    target.step1TipsView = null;
    target.continueView = null;
    target.step2TitleView = null;
  }
}
