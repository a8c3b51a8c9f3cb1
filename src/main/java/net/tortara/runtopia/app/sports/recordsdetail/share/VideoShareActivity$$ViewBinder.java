/*
 * Looks up each required view of the video share screen by id in the source and assigns it to the
 * matching public field on the target activity, casting it when the field is narrower than View.
 * unbind clears the same six fields to null. bind must run before the activity reads any of these
 * fields, and findRequiredView fails at bind time if an id is missing from the layout, rather than
 * leaving a field null.
 */
package net.tortara.runtopia.app.sports.recordsdetail.share;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class VideoShareActivity$$ViewBinder<T extends VideoShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_video_video_view, "field 'mVideoView'");
    target.videoView = finder.castView(view, R.id.share_video_video_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.share_video_play, "field 'mPlayView'");
    target.playView = view;
    view = finder.findRequiredView(source, R.id.share_video_cover_image, "field 'mCoverImage'");
    target.coverImage = finder.castView(view, R.id.share_video_cover_image, "field 'mCoverImage'");
    view = finder.findRequiredView(source, R.id.share_video_set_cover, "field 'mSetCover'");
    target.setCoverView = view;
    view = finder.findRequiredView(source, R.id.share_video_recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.share_video_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'mToolBar'");
  }

  /**
   * Only the field references are dropped. Listeners set on the views stay attached.
   */
  @Override
  public void unbind(T target) {
    target.videoView = null;
    target.playView = null;
    target.coverImage = null;
    target.setCoverView = null;
    target.recyclerView = null;
    target.toolbar = null;
  }
}
