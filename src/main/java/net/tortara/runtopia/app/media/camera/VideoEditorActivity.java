/*
 * Previews a recorded video muted, lets the user pick a locally stored music track to play with
 * it, and on the toolbar's next action merges the video and the chosen audio into a new mp4 that
 * is handed to VideoShareActivity. onCreate reads the video path, shows a cover frame and starts
 * loading the music list on a thread pool. The load callback then builds the music page and
 * attaches the video player on the UI thread. Music choices arrive as MusicEvent objects in
 * onMusicEvent and are kept in selectedMusicIndex, which playback and export both read.
 */
package net.tortara.runtopia.app.media.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sollaza.libvideoeditor.MediaEditor;
import com.sollaza.libvideoeditor.core.MediaMuxerRunnable;
import com.elmetra.videolist.widget.TextureVideoView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.login.OpenScreen.OpenScreenUtil;
import net.tortara.runtopia.app.media.camera.adapter.CommonFragmentAdapter;
import net.tortara.runtopia.app.media.camera.event.MusicEvent;
import net.tortara.runtopia.app.media.camera.fragment.MusicListFragment;
import net.tortara.runtopia.app.media.camera.manager.MusicManager;
import net.tortara.runtopia.app.sports.recordsdetail.share.VideoShareActivity;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.AnimatorUtils;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.FileUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.MusicBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Of the listener methods below, only onCompletion, onPrepared, onError and onInfo have a body;
 * setupVideoPlayer registers this activity on the video view.
 */
public class VideoEditorActivity extends BaseCompatActivity implements TextureVideoView.MediaPlayerCallback,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Merged exports go here, each file named by the millisecond clock at export time.
     */
    public static final String VIDEO_RESULT_DIR = FilePathConstants.BASE_DIR + "/videoResult";
    /**
     * Intent extra key that start writes and initData reads.
     */
    public static final String EXTRA_VIDEO_PATH = "video_path";
    @Bind({R.id.common_toolbar})
    public Toolbar toolbar;//标题
    @Bind({R.id.view_pager})
    public ViewPager viewPager;
    @Bind({R.id.page_indicator})
    public TabLayout pageIndicator;
    @Bind({R.id.editor_video_view})
    public VideoView videoView;
    @Bind({R.id.editor_video_play})
    public ImageButton videoPlayButton;
    @Bind({R.id.editor_video_cover})
    public ImageView videoCover;
    @Bind({R.id.video_music_cancel})
    public ImageButton musicCancelButton;
    public CommonFragmentAdapter fragmentAdapter;
    /**
     * Created in loadMusicList and stopped on pause, on destroy, on video completion and on every
     * pause tap.
     */
    public AsyncPlayer musicPlayer;
    public String videoPath;
    public GestureDetector gestureDetector;
    public MusicListFragment musicListFragment;
    public MusicManager musicManager;
    /**
     * Stays null until the background load assigns it, so initFragment and selectMusic return
     * early before that.
     */
    public List<MusicBean> musicList;
    /**
     * -1 means no track is chosen, so playMusic does nothing and exportVideo shares the unmodified
     * video.
     */
    public int selectedMusicIndex = -1;
    /**
     * The first resume is skipped because the load callback calls setupVideoPlayer itself; later
     * resumes, after onPause, attach the video again.
     */
    public boolean firstResume = true;
    public Bitmap frameBitmap = null;

    public static void start(Context context, String video) {
        Intent intent = new Intent(context, VideoEditorActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, video);
        context.startActivity(intent);
    }

    private void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    /**
     * Null if the extra is absent; setupVideoPlayer, playVideo and exportVideo check for an empty
     * path before using it.
     */
    private void initData() {
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
    }

    /**
     * Called from onCreate and again from the loader callback; while musicList is still null it
     * only creates the adapter and returns, and once the music page is set up it does nothing.
     */
    private void initFragment() {
        if (null == fragmentAdapter) {
            fragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager());
        }
        // The loader may finish before onCreate gets here; the page is then set up once, by whichever call sees the list.
        if (musicList == null || musicListFragment != null) return;
        musicListFragment = new MusicListFragment();
        if (musicList.size() > 0) {
            musicListFragment.setMusicList(musicList);
        }
        fragmentAdapter.addFragment(musicListFragment, getString(R.string.music));
        viewPager.setAdapter(fragmentAdapter);
        pageIndicator.setupWithViewPager(viewPager);
        // 0: scrollable tabs
        pageIndicator.setTabMode(0);
        for (int i = 0; i < pageIndicator.getTabCount(); i++) {
            TabLayout.Tab tab = pageIndicator.getTabAt(i);
            if (null != tab) tab.setCustomView(getTabView(i));
        }
        if (null != musicList && musicList.size() > 0) {
            musicListFragment.setMusicList(musicList);
            musicListFragment.hideEmpty();
        } else
            musicListFragment.showEmpty();
    }

    /**
     * The play button starts video and music together, while a tap on the video or the cover
     * pauses both; the cancel button posts a type 1 event, which onMusicEvent turns into
     * selectMusic(-1).
     */
    private void initListener() {
        videoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
                playMusic();
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
                stopMusic();
            }
        });
        videoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
                stopMusic();
            }
        });
        musicCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MusicEvent(1));
            }
        });
    }

    private void initTitle() {
        // The next action stops playback and then exports; the back action asks before discarding,
        // as onBackPressed does.
        initActionBar(getString(R.string.edit), getString(R.string.next), toolbar, new View.OnClickListener() {//发布
            @Override
            public void onClick(View view) {
                pauseVideo();
                stopMusic();
                exportVideo();
            }
        }, new View.OnClickListener() {//返回
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    /**
     * Acts only while the video plays: it swaps the video for the cover frame and brings the play
     * button above the video view so it can be tapped.
     */
    private void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
            AnimatorUtils.fadeOut(videoView, 100);
            AnimatorUtils.fadeIn(videoCover, 100);
            AnimatorUtils.fadeIn(videoPlayButton, 100);
            videoPlayButton.bringToFront();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp,
                                  int percent) {
    }

    /**
     * Stops the music so the track does not run on after the video ends, and shows the cover and
     * play button again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopMusic();
        AnimatorUtils.fadeOut(videoView, 100);
        AnimatorUtils.fadeIn(videoCover, 100);
        AnimatorUtils.fadeIn(videoPlayButton, 100);
    }

    /**
     * Order matters: views must be bound before the init methods use them, and initData must run
     * before loadCoverFrame, which reads videoPath. If the list is not loaded yet, initFragment
     * here only creates the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        ButterKnife.bind(this);

        initTitle();
        initData();

        initListener();

        loadCoverFrame();
        loadMusicList();
        initFragment();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pauseAll();
        stopMusic();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAll();
        stopMusic();
    }

    /**
     * The video's own sound is muted so only the chosen track is heard.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setVolume(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) setupVideoPlayer();
        firstResume = false;
    }

    private void pauseAll() {
        pauseVideo();
    }

    /**
     * Falls back to sharing the unmodified video when no valid track is chosen, the track's file
     * is missing or the video path is empty. For example, index 2 with a list of two tracks fails
     * the bounds check and shares the original. After a merge, the merged file is shared and the
     * source recording is deleted; if the output file does not exist, the output path is deleted
     * and the original is shared.
     */
    private void exportVideo() {

        if (selectedMusicIndex < 0 || musicList == null || musicList.size() <= 0 || selectedMusicIndex >= musicList.size()) {
            VideoShareActivity.start(this, videoPath);
            finish();
            return;
        }
        final MusicBean musicBean = musicList.get(selectedMusicIndex);
        if (musicBean == null) {
            VideoShareActivity.start(this, videoPath);
            return;
        }
        final String audioPath = musicBean.getAudio_local_url();
        if (TextUtils.isEmpty(audioPath) ||
                !FileUtils.isFileExist(audioPath)
                || TextUtils.isEmpty(videoPath)) {
            VideoShareActivity.start(this, videoPath);
            finish();
            return;
        }
        showProgreessDialog("", true);
        final String outputPath = VIDEO_RESULT_DIR + File.separator + System.currentTimeMillis() + ".mp4";
        File outputfile = new File(outputPath);
        OpenScreenUtil.resetFile(outputfile);

        MediaEditor.mergeVideoAndAudio(videoPath, audioPath, outputPath, new MediaMuxerRunnable.MuxerListener() {
            @Override
            public void onError(String message) {
                dismissProgressDialog();
            }

            @Override
            public void onFinish() {
                // The finish work touches the dialog and starts an activity, so it is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (FileUtils.isFileExist(outputPath)) {
                            VideoShareActivity.start(VideoEditorActivity.this, outputPath);
                            FileUtils.deleteFile(videoPath);
                            finish();
                        } else {
                            FileUtils.deleteFile(outputPath);
                            VideoShareActivity.start(VideoEditorActivity.this, videoPath);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Requests the frame at 1,000,000 microseconds, that is one second in, and OPTION_CLOSEST_SYNC
     * takes the sync frame nearest that time. A failure only logs the exception and leaves the
     * cover empty, and the retriever is released either way.
     */
    private void loadCoverFrame() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            frameBitmap = mmr.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            videoCover.setImageBitmap(frameBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The database read runs on the thread pool. The callback returns early if the activity is
     * already destroyed; otherwise it dismisses the progress dialog, builds the music page and
     * attaches the video. The callback is posted to the UI thread, so it runs after this method
     * returns and musicPlayer is already set by then.
     */
    private void loadMusicList() {
        musicManager = MusicManager.getInstance();
        showProgreessDialog("", true);
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                Logger.debug("VideoEditor", " 开始 加载数据库的music  ");
                musicList = musicManager.getAllMusic();
                Logger.debug("VideoEditor", " 架子啊数据库的music完成 " + musicList.size());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActDestoryed) return;
                        dismissProgressDialog();
                        initFragment();
                        setupVideoPlayer();
                    }
                });
            }
        });
        musicPlayer = new AsyncPlayer("music");
    }

    /**
     * The gesture detector is built lazily on the first touch. onDown returns true so the detector
     * receives the rest of the gesture, and a single tap then pauses the video and stops the
     * music.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupVideoPlayer() {
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (gestureDetector == null) {
                    gestureDetector = new GestureDetector(VideoEditorActivity.this, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            pauseVideo();
                            stopMusic();
                            return true;
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                    });
                }
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        if (!TextUtils.isEmpty(videoPath)) {
            try {
                videoView.setVideoPath(videoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * AsyncPlayer.play stops any sound it is already playing and starts the selected file once,
     * without looping.
     */
    private void playMusic() {
        if (musicPlayer != null && selectedMusicIndex >= 0) {
            String localPath = musicList.get(selectedMusicIndex).getAudio_local_url();
            if (!TextUtils.isEmpty(localPath)) {
                Uri uri = Uri.parse(localPath);
                musicPlayer.play(MyApplication.getInstance(), uri, false, AudioManager.STREAM_MUSIC);
            }
        }
    }

    /**
     * Does nothing without a video path; otherwise it starts the video and fades the cover and
     * play button out.
     */
    private void playVideo() {
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoView.isPlaying()) {
                videoView.pause();
                videoView.resume();
            }
            videoView.start();
            AnimatorUtils.fadeIn(videoView, 100);
            AnimatorUtils.fadeOutAndHide(videoCover, 100);
            AnimatorUtils.fadeOutAndHide(videoPlayButton, 100);
        }
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
     * does not call the completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * Returning false leaves every info event unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    /**
     * Picks the tab icon by comparing the page title with string resources: the music title gets
     * ic_music and the workout title gets ic_data. Any other title leaves the image unset, and an
     * empty title returns the bare view.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.tab_item_image, null);
        CharSequence title = fragmentAdapter.getPageTitle(position);
        ImageView tab_img = (ImageView) v.findViewById(R.id.iv_img);
        if (TextUtils.isEmpty(title)) {
            return v;
        }
        if (getString(R.string.music).equals(title.toString())) {
            tab_img.setImageResource(R.drawable.ic_music);
        } else if (getString(R.string.Workout).equals(title.toString())) {
            tab_img.setImageResource(R.drawable.ic_data);
        }

        return v;
    }

    /**
     * Confirming deletes the recorded source file, when there is a path, before closing the
     * screen, so the recording is discarded.
     */
    private void showExitDialog() {
        DialogUtil.showConfirmDialog(this,
                getResources().getString(R.string.share_video_close_dialog_msg),
                getResources().getString(R.string.dialog_cancel_post_discard_action),
                getResources().getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(videoPath))
                            FileUtils.deleteFile(videoPath);
                        finish();
                    }
                });
    }


    /**
     * Type 2 selects event.index, types 1 and 3 both clear the selection, and any other type is
     * ignored.
     */
    @Subscribe
    public void onMusicEvent(MusicEvent event) {
        if (event.type == 2) {
            selectMusic(event.index);
        } else if (event.type == 1) {
            selectMusic(-1);
        } else if (event.type == 3) {
            selectMusic(-1);
        }
    }

    /**
     * Ignored until the list has loaded or when the index is at or past its end. -1 pauses the
     * video and stops the music; any other index starts the video and plays that track from the
     * beginning.
     */
    private void selectMusic(int index) {
        if (musicList == null) return;
        if (index >= musicList.size()) return;
        selectedMusicIndex = index;
        if (selectedMusicIndex == -1) {
            pauseVideo();
            stopMusic();
        } else {
            playVideo();
            playMusic();
        }
    }

}
