/*
 * Binds a feed entry that carries a video into a list row and runs its inline playback. bindFeed
 * finds the video views inside the feed view's video stub, makes a fresh pair of load and progress
 * targets, resets playback to idle, sizes the row from the cover and loads the cover image. A play
 * click either starts a stored local file at once or has Glide download the remote file into
 * progressTarget. The holder is handed to loadTarget as its VideoLoadMvpView, and
 * videoResourceReady then takes the file path. The static currentHolder is shared by all rows, so
 * starting one row stops the row that played before.
 */
package net.tortara.runtopia.app.feed.holder;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elmetra.videolist.visibility.items.ListItem;
import com.elmetra.videolist.widget.TextureVideoView;

import java.io.File;
import java.io.InputStream;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedPresenter;
import net.tortara.runtopia.app.feed.items.FeedCommonItem;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.target.VideoGlideModule;
import net.tortara.runtopia.app.feed.target.VideoLoadTarget;
import net.tortara.runtopia.app.feed.target.VideoProgressTarget;
import net.tortara.runtopia.app.feed.view.FeedCommonView;
import net.tortara.runtopia.app.feed.view.VideoLoadMvpView;
import net.tortara.runtopia.app.media.camera.util.StringUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.diskcache.BlastURL;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.view.CircleProgressBar;

public class VideoCommonViewHolder extends FeedCommonViewHolder implements VideoLoadMvpView, ViewPropertyAnimatorListener, ListItem, View.OnClickListener {

    /**
     * True only in non-release builds, and it only gates the logging in onHide.
     */
    public static final boolean DEBUG_LOG = !Constans.IS_RELEASE;


    /**
     * playState is IDLE after a bind, PLAYING from startPlayback until stopPlayback, and STOPPED
     * afterwards; onPlayClick refuses only PLAYING, so both IDLE and STOPPED can start again.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_STOPPED = 2;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    public FeedCommonItem feedItem;
    public FeedPresenter feedPresenter;

    public TextureVideoView videoView;
    public ImageView coverImage;
    public CircleProgressBar progressBar;
    public ImageView playButton;
    public ImageView audioButton;

    // holder whose video is currently playing, so only one plays at a time
    public static VideoCommonViewHolder currentHolder;

    /**
     * Both targets are rebuilt on every bindFeed, and the old progressTarget is cleared first so a
     * download started for an earlier item cannot report into this row.
     */
    public VideoLoadTarget loadTarget;
    public VideoProgressTarget progressTarget;

    public int playState = STATE_IDLE;
    /**
     * Starts true and is set back to true by resetPlayback and videoStopped, so each new playback
     * begins with sound.
     */
    public boolean audioOn = true;
    /**
     * maxPicHeight caps the height in resizeVideo, where 0 means no cap; screenWidth is the width
     * the video is scaled to.
     */
    public int maxPicHeight;
    public int screenWidth;

    public VideoCommonViewHolder(View inflate) {
        super(inflate);
        itemView.setBackgroundResource(R.color.white);

        maxPicHeight = (int) mFeedView.getContext().getResources()
                .getDimension(R.dimen.balst_list_pic_max_height);
        screenWidth = CommonUtil.getScreenWidth(itemView.getContext());

    }

    /**
     * The type argument is passed on as the position for bindFeed and FeedPresenter.
     */
    @Override
    public void onBind(int type, FeedCommonItem t) {
        feedItem = t;
        bindFeed(type, feedItem.getFeedItem());
    }

    @Override
    public void onAnimationStart(View view) {

    }

    /**
     * Without a bound item nothing happens; otherwise playback starts from either IDLE or STOPPED.
     */
    public void onPlayClick() {
        if (feedItem != null) {
            if (playState == STATE_PLAYING) {
                return;
            }
            startPlayback();

        }
    }

    @Override
    public void onAnimationCancel(View view) {

    }

    /**
     * Only fadeOut attaches this listener, so a view becomes GONE only after its own fade to zero
     * alpha.
     */
    @Override
    public void onAnimationEnd(View view) {
        view.setVisibility(View.GONE);
    }

    private void startPlayback() {
        if (mFeedView == null) {
            return;
        }
        if (feedItem == null || feedItem.getFeedItem() == null) {
            return;
        }

        // Stops the other row first, which cancels its download and shows its cover, so at most
        // one row plays.
        if (currentHolder != null && currentHolder != this) {
            currentHolder.stopPlayback();
        }

        // A stored local file skips the network check and the download and plays at once.
        if (feedItem.getFeedItem().getLocal_video_path() != null) {
            playState = STATE_PLAYING;
            videoView.setVideoPath(feedItem.getFeedItem().getLocal_video_path());
            currentHolder = this;
            videoView.start();
            showVideo();
            return;
        }

        if (feedItem.getFeedItem() == null || feedItem.getFeedItem().getVideo() == null
                || feedItem.getFeedItem().getVideo().getUrl() == null) {
            Logger.error(mTagName, "viewType=" + feedItem.getViewType());
            return;
        }
        // With no network it returns with playState unchanged and the cover still shown.
        if (!NetUtil.checkNetwork(videoView.getContext())) {

            return;
        }

        // The progress bar stays visible and the play button hidden until videoResourceReady or
        // videoBeginning calls showVideo.
        progressBar.setVisibility(View.VISIBLE);
        playState = STATE_PLAYING;
        videoView.setAudioOn(audioOn);
        playButton.setAlpha(0.0F);

        // Set before the download ends, so a row started meanwhile will stop this one and clear
        // its pending download.
        currentHolder = VideoCommonViewHolder.this;
        // download the video file first; progressTarget reports progress and hands the file to loadTarget
        Glide.with(this.itemView.getContext()).using(VideoGlideModule.getModelLoader(), InputStream.class)
                .load(new BlastURL(feedItem.getFeedItem().getVideo().getUrl()))
                .as(File.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(progressTarget);

    }

    /**
     * Unlike stopPlayback, this forces IDLE and stops the view whatever the current state.
     */
    private void resetPlayback() {
        playState = STATE_IDLE;
        videoView.stop();
        audioOn = true;
        videoStopped();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mFeedVideoPlayIBtn:
                onPlayClick();
                break;
            // Clicks from any other id fall through and are ignored.
            case R.id.mFeedVideoAudioIBtn:
                onAudioClick();
                break;
        }

    }

    public void onAudioClick() {
        switchAudio();
    }

    private void switchAudio() {
        audioOn = !audioOn;
        videoView.setAudioOn(audioOn);
        int drawb = audioOn ? R.drawable.audio_on : R.drawable.audio_off;
        // Uses the same on and off icons as showVideo, so the button matches audioOn.
        audioButton.setBackgroundResource(drawb);
    }


    @Override
    public void onHide(View view, int visibility) {
        if (DEBUG_LOG) {
            Log.w(mTagName, "onHide " + visibility);
        }
        // Scrolling the row out of view stops its video, much as a click on another row would.
        stopPlayback();
    }

    @Override
    public void onDisplay(View view, int visibility) {
    }

    /**
     * Acts only while PLAYING: it cancels the Glide download, zeroes progress and returns to the
     * cover, but leaves currentHolder pointing at this holder.
     */
    public void stopPlayback() {
        if (playState == STATE_PLAYING) {
            playState = STATE_STOPPED;

            Glide.clear(progressTarget);
            progressBar.setProgress(0.0F);
            videoView.stop();
            videoStopped();
        }
    }

    @Override
    public void videoResourceReady(String videoPath) {
        if (videoPath == null) {
            return;
        }
        videoView.setVideoPath(videoPath);

        // Records the downloaded path on the bean, flags it with setIsUpload(1), copies the user
        // id and saves it by feed id, so a later startPlayback takes the local-file branch.
        if (feedItem != null && feedItem.getFeedItem() != null && feedItem.getFeedItem().getLocal_video_path() != videoPath) {
            feedItem.getFeedItem().setLocal_video_path(videoPath);
            feedItem.getFeedItem().setIsUpload(1);
            if (feedItem.getFeedItem().getUser() != null) {
                feedItem.getFeedItem().setFeedUserId(feedItem.getFeedItem().getUser().getUser_id());
            }
            feedItem.getFeedItem().saveOrUpdateFeedToDatabase(feedItem.getFeedItem().getFeed_id());
        }
        // If playback was stopped during the download, the path is still set and saved but the
        // video does not start.
        if (playState == STATE_PLAYING) {
            videoView.start();
            showVideo();
        }
    }

    @Override
    public void videoBeginning() {
        showVideo();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    @Override
    public TextureVideoView getVideoView() {
        return videoView;
    }

    /**
     * Turns sound back on in both the field and the view before showing the cover, so a muted clip
     * does not carry its mute into the next play.
     */
    @Override
    public void videoStopped() {
        audioOn = true;
        videoView.setAudioOn(audioOn);
        showCover();
    }

    @Override
    public void videoPrepared(MediaPlayer mp) {

    }

    /**
     * Cover and video swap by alpha rather than visibility, so both keep their size in the layout;
     * only the progress bar is hidden by visibility.
     */
    private void showCover() {
        coverImage.setAlpha(1.0F);
        videoView.setAlpha(0.0F);
        playButton.setAlpha(1.0F);
        audioButton.setAlpha(0.0F);

        progressBar.setProgress(0.0F);
        progressBar.setVisibility(View.GONE);
    }

    private void showVideo() {
        progressBar.setVisibility(View.GONE);
        coverImage.setAlpha(0.0F);
        playButton.setAlpha(0.0F);
        videoView.setAlpha(1.0F);
        audioButton.setAlpha(1.0F);

        int drawb = audioOn ? R.drawable.audio_on : R.drawable.audio_off;
        audioButton.setBackgroundResource(drawb);
    }

    private void fadeOut(View view) {
        ViewCompat.animate(view)
                .setListener(this)
                .alpha(0.0F);
    }

    /**
     * The order matters: the views must be found before the targets are built, because
     * progressTarget takes progressBar, and before resetPlayback, which stops videoView.
     */
    public void bindFeed(final int position, final FeedItemBean data) {
        mFeedView.setFeedParams(isNeedAnim, mIsFriend,
                mTagName, data.getLink_url(),
                mPageFlag, mDelete, mCallbackManager, mTopListener, mUserId);
        feedPresenter = new FeedPresenter(position, data, mFeedView);
        mFeedView.startPresenter();
        videoView = (TextureVideoView) mFeedView.mVideoStubView.findViewById(R.id.mFeedVideoShowV);
        coverImage = (ImageView) mFeedView.mVideoStubView.findViewById(R.id.mFeedVideoCoverIv);
        progressBar = (CircleProgressBar) mFeedView.mVideoStubView.findViewById(R.id.mFeedVideoProgress);
        playButton = (ImageView) mFeedView.mVideoStubView.findViewById(R.id.mFeedVideoPlayIBtn);
        audioButton = (ImageView) mFeedView.mVideoStubView.findViewById(R.id.mFeedVideoAudioIBtn);

        if (progressTarget != null) {
            Glide.clear(progressTarget);
        }
        loadTarget = new VideoLoadTarget(this);
        progressTarget = new VideoProgressTarget(loadTarget, progressBar);

        playButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        resetPlayback();
        resizeVideo(data);
        bindVideo(data, mFeedView);

        showCover();
    }

    public void bindVideo(final FeedItemBean data, FeedCommonView mFeedBottomView) {
        this.videoView.setVisibility(View.VISIBLE);
        this.playButton.setVisibility(View.VISIBLE);

        this.videoView.setVisibility(View.VISIBLE);
        this.audioButton.setVisibility(View.VISIBLE);

        if (data.getVideo() == null) {
            return;
        }

        // Gives progressTarget the video URL ahead of any download.
        progressTarget.setModel(data.getVideo().getUrl());
        Glide.with(this.itemView.getContext())
                .load(data.getVideo().getCover())
                .placeholder(new ColorDrawable(0xffdcdcdc))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(coverImage);

    }

    // scales the video height to the screen width by the cover's aspect ratio, capped at maxPicHeight
    private void resizeVideo(FeedItemBean data) {
        if (data == null) {
            return;
        }
        if (data.getVideo() == null) {
            return;
        }
        int[] imageSize = StringUtils.getImageSize(data.getVideo().getCover());
        if (imageSize != null) {
            // Index 0 is used as the width and index 1 as the height; e.g. a 720x1280 cover on a
            // 1080-pixel screen gives 1280*1080/720 = 1920, cut to maxPicHeight when that is 1200.
            // Multiplying before dividing keeps integer precision.
            int h = imageSize[1] * screenWidth / imageSize[0];
            if (maxPicHeight != 0 && h > maxPicHeight) {
                h = maxPicHeight;
            }
            // The video and the cover get the same height, so the cover lines up exactly with the
            // video it stands for.
            videoView.getLayoutParams().height = h;
            coverImage.getLayoutParams().height = h;
        }
    }

    private void cancelFade(View view) {
        ViewCompat.animate(view).cancel();
    }
}
