/*
 * Declares the callbacks a video view implements: playback start and stop, preparation and
 * completion with the MediaPlayer, a ready resource string, and access to its TextureVideoView.
 */
package net.tortara.runtopia.app.feed.view;

import android.media.MediaPlayer;

import com.elmetra.videolist.widget.TextureVideoView;

/**
 * <pre>
 *     desc   :视频加载MVP
 * </pre> 
 */

public interface VideoLoadMvpView {
    void videoBeginning();

    void videoStopped();

    void onCompletion(MediaPlayer mp);

    void videoPrepared(MediaPlayer mp);

    void videoResourceReady(String resource);

    TextureVideoView getVideoView();
}
