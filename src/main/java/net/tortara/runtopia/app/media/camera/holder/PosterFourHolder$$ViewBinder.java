/*
 * Binds the views of a PosterFourHolder card to its fields and releases them again. bind looks up
 * each required view by resource id in the source, casts it to the field's type and stores it on
 * the target. The save image also gets a click listener that forwards to the target's onSaveClick.
 * unbind nulls the same thirteen fields that bind set.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.BetterRecyclerView;

public class PosterFourHolder$$ViewBinder<T extends net.tortara.runtopia.app.media.camera.holder.PosterFourHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each cast must directly follow its own
    // findRequiredView call.
    View view;
    // findRequiredView fails with an exception when the layout lacks the id; the quoted
    // description is only used in that error message.
    view = finder.findRequiredView(source, R.id.mPosterFourAvatarIv, "field 'mPosterFourAvatarIv'");
    target.avatarIv = finder.castView(view, R.id.mPosterFourAvatarIv, "field 'mPosterFourAvatarIv'");
    view = finder.findRequiredView(source, R.id.mPosterFourNameTv, "field 'mPosterFourNameTv'");
    target.nameTv = finder.castView(view, R.id.mPosterFourNameTv, "field 'mPosterFourNameTv'");
    view = finder.findRequiredView(source, R.id.mPosterFourTimeTv, "field 'mPosterFourTimeTv'");
    target.timeTv = finder.castView(view, R.id.mPosterFourTimeTv, "field 'mPosterFourTimeTv'");
    view = finder.findRequiredView(source, R.id.mPosterFourLogoIv, "field 'mPosterFourLogoIv'");
    target.logoIv = finder.castView(view, R.id.mPosterFourLogoIv, "field 'mPosterFourLogoIv'");
    view = finder.findRequiredView(source, R.id.mPosterFourUserRLayout, "field 'mPosterFourUserRLayout'");
    target.userLayout = finder.castView(view, R.id.mPosterFourUserRLayout, "field 'mPosterFourUserRLayout'");
    view = finder.findRequiredView(source, R.id.mPosterPaceRView, "field 'mPosterPaceRView'");
    target.paceRecyclerView = finder.castView(view, R.id.mPosterPaceRView, "field 'mPosterPaceRView'");
    view = finder.findRequiredView(source, R.id.mPosterFourDividerV, "field 'mPosterFourDividerV'");
    // The divider field is a plain View, so the found view is stored without a cast.
    target.divider = view;
    view = finder.findRequiredView(source, R.id.mPosterDistanceTv, "field 'mPosterDistanceTv'");
    target.distanceTv = finder.castView(view, R.id.mPosterDistanceTv, "field 'mPosterDistanceTv'");
    view = finder.findRequiredView(source, R.id.mPosterDurationTv, "field 'mPosterDurationTv'");
    target.durationTv = finder.castView(view, R.id.mPosterDurationTv, "field 'mPosterDurationTv'");
    view = finder.findRequiredView(source, R.id.mPosterAvgTv, "field 'mPosterAvgTv'");
    target.avgTv = finder.castView(view, R.id.mPosterAvgTv, "field 'mPosterAvgTv'");
    view = finder.findRequiredView(source, R.id.mPosterRLayout, "field 'mPosterRLayout'");
    target.posterLayout = finder.castView(view, R.id.mPosterRLayout, "field 'mPosterRLayout'");
    // The same found view is both cast into saveIv and given the click listener, so the save icon
    // is also the save button.
    view = finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
    target.saveIv = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a double tap triggers onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.mPosterFourBg, "field 'mPosterFourBg'");
    target.bgIv = finder.castView(view, R.id.mPosterFourBg, "field 'mPosterFourBg'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listener set in bind stays attached to
    // the save view.
    target.avatarIv = null;
    target.nameTv = null;
    target.timeTv = null;
    target.logoIv = null;
    target.userLayout = null;
    target.paceRecyclerView = null;
    target.divider = null;
    target.distanceTv = null;
    target.durationTv = null;
    target.avgTv = null;
    target.posterLayout = null;
    target.saveIv = null;
    target.bgIv = null;
  }
}
