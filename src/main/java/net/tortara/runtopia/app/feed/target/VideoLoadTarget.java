package net.tortara.runtopia.app.feed.target;

import android.media.MediaPlayer;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elmetra.videolist.widget.TextureVideoView;

import java.io.File;

import net.tortara.runtopia.app.feed.view.VideoLoadMvpView;

/**
 * Receives the downloaded video file and gives its path to the view. It also passes the video
 * view's player callbacks on to the view, so the view must already hold its video view.
 */
public class VideoLoadTarget extends SimpleTarget<File> implements TextureVideoView.MediaPlayerCallback {

    public final VideoLoadMvpView view;

    public VideoLoadTarget(VideoLoadMvpView view) {
        this.view = view;
        if (view.getVideoView() != null) {
            view.getVideoView().setMediaPlayerCallback(this);
        }
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
        view.videoResourceReady(resource == null ? null : resource.getAbsolutePath());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.videoPrepared(mp);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.onCompletion(mp);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    /** The first rendered frame tells the view that the video has begun. */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            view.videoBeginning();
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
