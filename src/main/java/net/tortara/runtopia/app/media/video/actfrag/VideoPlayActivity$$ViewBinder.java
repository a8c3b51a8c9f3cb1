/*
 * Attaches the activity's views to its fields and detaches them again. bind looks up each of
 * sixteen ids in the given source, casts each view to the type of its field and stores it on the
 * target. unbind sets the same sixteen fields back to null. ButterKnife.bind in the activity's
 * onCreate runs bind before any of these fields are read, so that call must stay ahead of the code
 * that uses them.
 */
package net.tortara.runtopia.app.media.video.actfrag;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

/**
 * Generic over T, so the same binder serves VideoPlayActivity or any subclass of it. The fields it
 * writes must stay visible to this class, because it assigns them directly.
 */
public class VideoPlayActivity$$ViewBinder<T extends VideoPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. findRequiredView fails with an exception when an id is
    // missing from the layout, and the quoted string only names the field in that error message.
    View view;
    view = finder.findRequiredView(source, R.id.mVideoPlayView, "field 'mVideoPlayView'");
    // castView converts to the type the target field declares, here a TextureView. A layout
    // element of another type therefore fails at bind time instead of failing later.
    target.playView = finder.castView(view, R.id.mVideoPlayView, "field 'mVideoPlayView'");
    view = finder.findRequiredView(source, R.id.mVideoReadyIv, "field 'mVideoReadyIv'");
    target.readyIv = finder.castView(view, R.id.mVideoReadyIv, "field 'mVideoReadyIv'");
    view = finder.findRequiredView(source, R.id.mVideoMuteTv, "field 'mVideoMuteTv'");
    target.muteTv = finder.castView(view, R.id.mVideoMuteTv, "field 'mVideoMuteTv'");
    view = finder.findRequiredView(source, R.id.mVideoPlayCloseBtn, "field 'mVideoPlayCloseBtn'");
    target.closeBtn = finder.castView(view, R.id.mVideoPlayCloseBtn, "field 'mVideoPlayCloseBtn'");
    view = finder.findRequiredView(source, R.id.mVideoPlayNameTv, "field 'mVideoPlayNameTv'");
    target.nameTv = finder.castView(view, R.id.mVideoPlayNameTv, "field 'mVideoPlayNameTv'");
    view = finder.findRequiredView(source, R.id.mVideoPlayPreIBtn, "field 'mVideoPlayPreIBtn'");
    target.preBtn = finder.castView(view, R.id.mVideoPlayPreIBtn, "field 'mVideoPlayPreIBtn'");
    view = finder.findRequiredView(source, R.id.mVideoPlayCircleProgressV, "field 'mVideoPlayCircleProgressV'");
    target.circleProgress = finder.castView(view, R.id.mVideoPlayCircleProgressV, "field 'mVideoPlayCircleProgressV'");
    view = finder.findRequiredView(source, R.id.mVideoPlayNextBtn, "field 'mVideoPlayNextBtn'");
    target.nextBtn = finder.castView(view, R.id.mVideoPlayNextBtn, "field 'mVideoPlayNextBtn'");
    view = finder.findRequiredView(source, R.id.mVideoPlayGuideLine, "field 'mVideoPlayGuideLine'");
    target.guideLine = finder.castView(view, R.id.mVideoPlayGuideLine, "field 'mVideoPlayGuideLine'");
    view = finder.findRequiredView(source, R.id.mVideoPlayIv, "field 'mVideoPlayIv'");
    target.playIv = finder.castView(view, R.id.mVideoPlayIv, "field 'mVideoPlayIv'");
    view = finder.findRequiredView(source, R.id.mVideoPlayCountTv, "field 'mVideoPlayCountTv'");
    target.countTv = finder.castView(view, R.id.mVideoPlayCountTv, "field 'mVideoPlayCountTv'");
    view = finder.findRequiredView(source, R.id.mVideoPlayCountTipsTv, "field 'mVideoPlayCountTipsTv'");
    target.countTipsTv = finder.castView(view, R.id.mVideoPlayCountTipsTv, "field 'mVideoPlayCountTipsTv'");
    view = finder.findRequiredView(source, R.id.mVideoPlayCountDescTv, "field 'mVideoPlayCountDescTv'");
    target.countDescTv = finder.castView(view, R.id.mVideoPlayCountDescTv, "field 'mVideoPlayCountDescTv'");
    view = finder.findRequiredView(source, R.id.mVideoPlayLayout, "field 'mVideoPlayLayout'");
    target.playLayout = finder.castView(view, R.id.mVideoPlayLayout, "field 'mVideoPlayLayout'");
    view = finder.findRequiredView(source, R.id.mVideoPlayMediaProgress, "field 'mVideoPlayMediaProgress'");
    target.mediaProgress = finder.castView(view, R.id.mVideoPlayMediaProgress, "field 'mVideoPlayMediaProgress'");
    view = finder.findRequiredView(source, R.id.mVideoPlaySoundBtn, "field 'mVideoPlaySoundBtn'");
    target.soundBtn = finder.castView(view, R.id.mVideoPlaySoundBtn, "field 'mVideoPlaySoundBtn'");
  }

  @Override
  public void unbind(T target) {
    // Drops the target's reference to each view. Any of these fields read after unbind is null, so
    // code that runs later must not touch them.
    target.playView = null;
    target.readyIv = null;
    target.muteTv = null;
    target.closeBtn = null;
    target.nameTv = null;
    target.preBtn = null;
    target.circleProgress = null;
    target.nextBtn = null;
    target.guideLine = null;
    target.playIv = null;
    target.countTv = null;
    target.countTipsTv = null;
    target.countDescTv = null;
    target.playLayout = null;
    target.mediaProgress = null;
    target.soundBtn = null;
  }
}
