/*
 * Plays a guided exercise routine: one muted, looping video per exercise while a chain of audio
 * clips drives an on-screen countdown. initData picks the routine that matches the showStyle
 * extra. selectItem shows one exercise and builds its clip list, and each finished clip starts the
 * next through playNextAudio, moving to the next exercise and, after the last one, to an end clip
 * that finishes the activity. Video is prepared on a worker thread once the TextureView's surface
 * exists. A main-thread Handler ticks the countdown, aligned to the audio position, and the
 * playing and audioRunning flags decide whether the chain continues.
 */
package net.tortara.runtopia.app.media.video.actfrag;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.app.media.video.model.VideoConfigBean;
import net.tortara.runtopia.app.media.video.model.VideoItemBean;
import net.tortara.runtopia.app.media.video.model.VideoSummaryBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CircleProgressView;
import net.tortara.runtopia.lib.view.CustomFontTextView;
import net.tortara.runtopia.lib.view.MediaProgressBar;

/**
 * Description:    视频播放页，提供视频播放功能，动作跟随音频播放功能
 */

public class VideoPlayActivity extends BaseCompatActivity implements TextureView.SurfaceTextureListener ,View.OnClickListener{
    public static final String TAG = "VideoPlayActivity";
    /**
     * What-code for one countdown step. At most one such message is pending, because scheduleTick
     * and startTicking remove any earlier one first.
     */
    public static final int PLAY_TICK_WHAT  = 1001;
    public static final long TICK_INTERVAL_MS  = 1000;
    /**
     * 启动参数，0为跑前热身，1为跑后拉伸
     */
    public static final String SHOW_STYLE_EXTRA="showStyle";
    /**
     * Posted when the ready clip completes or when item 1 is shown, to hide readyIv over the
     * video. MUTE_HIDE_WHAT hides the mute hint three seconds after start.
     */
    public static final int COVER_HIDE_WHAT = 1002;
    public static final int MUTE_HIDE_WHAT = 1003;
    //view
    @Bind(R.id.mVideoPlayCloseBtn)public ImageButton closeBtn;
    @Bind(R.id.mVideoPlayPreIBtn)public ImageButton preBtn;
    @Bind(R.id.mVideoPlayNextBtn)public ImageButton nextBtn;
    @Bind(R.id.mVideoPlayIv)public ImageView playIv;
    @Bind(R.id.mVideoPlaySoundBtn)public ImageButton soundBtn;
    @Bind(R.id.mVideoPlayView)public TextureView playView;//播放视频的层
    @Bind(R.id.mVideoReadyIv)public ImageView readyIv;
    @Bind(R.id.mVideoMuteTv)public TextView muteTv;//是否是静音的提示
    @Bind(R.id.mVideoPlayLayout)public ConstraintLayout playLayout;

    @Bind(R.id.mVideoPlayGuideLine)public Guideline guideLine;
    @Bind(R.id.mVideoPlayNameTv)public TextView nameTv;
    @Bind(R.id.mVideoPlayCountTv)public CustomFontTextView countTv;
    @Bind(R.id.mVideoPlayCountTipsTv)public CustomFontTextView countTipsTv;
    @Bind(R.id.mVideoPlayCountDescTv)public TextView countDescTv;
    @Bind(R.id.mVideoPlayCircleProgressV)public CircleProgressView circleProgress;
    @Bind(R.id.mVideoPlayMediaProgress)public MediaProgressBar mediaProgress;

    /**
     * 热身时为0，拉伸时为1
     */
    public int showStyle =0;
    public VideoConfigBean config;
    /**
     * The chosen routine. It names the ready clip, the shared begin and end clips for each
     * exercise, and the closing clip, and it holds items, the exercises in order.
     */
    public VideoSummaryBean summary;
    public List<VideoItemBean> items;
    public VideoItemBean currentItem;
    public AudioManager audioManager;
    /**
     * Index into items of the exercise on screen. The previous and next buttons change it before
     * calling selectItem, and buildAudioList and updateCountdownView read it directly.
     */
    public int currentIndex=0;
    /**
     * videoPlayer shows the muted, looping exercise video. audioPlayer plays the current clip and
     * is null between clips.
     */
    public MediaPlayer videoPlayer,audioPlayer;
    // Bumped for every video thread; only the newest thread's player becomes videoPlayer.
    private int videoGeneration=0;
    public Surface surface;
    public Handler mHandler;//用以倒计时动作计数
    public boolean playing=false;//混合状态，标记当前视频识别播放或者暂停
     //是否在播放音频
    public boolean audioRunning =false;
    public boolean playBeforeAudio =true;//标记是否先播放准备音频
    /**
     * Set only when the ready clip completes normally.
     */
    public boolean readyAudioDone =false;
    public boolean muted =false;
    /**
     * Video position in milliseconds, sought to whenever a video player starts or resumes. It
     * survives surface loss and is reset to 0 by stopVideo.
     */
    public int videoPosition=0;
    public String mediaDir;
    public ArrayList<String> audioNames;
    /**
     * Position in audioNames of the next clip to play. It advances as each clip starts.
     */
    public int audioIndex=0;
    /**
     * Countdown state: elapsedSecs counts steps from 1 up to totalCount. Setting elapsedSecs to
     * totalCount + 1, as resetState and selectItem do, marks no countdown as active, so the tick
     * handler and resumePlayback do nothing. A step lasts one second when measurement_type is 0,
     * and oncePeriod seconds otherwise.
     */
    public int elapsedSecs=1;
    public int totalCount=0;
    public int oncePeriod=1;
    public Dialog exitDialog;
    public BroadcastReceiver ringerReceiver;
    /**
     * True while the exit dialog is open. While it is true, onResume leaves playback paused until
     * one of the dialog's buttons is pressed.
     */
    public boolean dialogShowing=false;

    /**
     * showStyle 0 selects the warm-up routine and 1 the stretch routine. The value is matched
     * against config entry types in loadConfig.
     */
    public static void startActivity(Context context,int showStyle){
        Intent intent = new Intent(context,VideoPlayActivity.class);
        intent.putExtra(SHOW_STYLE_EXTRA,showStyle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_play);
        // Views must be bound before initView uses them. initData comes first because initView
        // calls selectItem, which needs items, summary and mediaDir. initHandler must precede
        // initView, because selectItem and the mute hint post to mHandler.
        ButterKnife.bind(this);

        initData();
        initHandler();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the exit dialog is open the activity stays paused; the dialog's Continue button
        // resumes playback instead.
        if(!dialogShowing){
            resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing saves the video position and stops the countdown. Nothing is released, so
        // onResume can continue from the same point.
        pauseAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetState also unmutes the music stream, so a mute set on this screen is undone when it
        // closes. The receiver registered in initView is removed here.
        resetState();
        unregisterRingerReceiver();
        System.gc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mVideoPlayCloseBtn:
                onExitRequested();
                break;
            case R.id.mVideoPlayIv:
                toggleAudio();
                break;
            case R.id.mVideoPlayPreIBtn:
                // The index changes before the call. The previous button is hidden and disabled at
                // index 0, and the next button at the last index.
                selectItem(--currentIndex);
                break;
            case R.id.mVideoPlayNextBtn:
                selectItem(++currentIndex);
                break;
            case R.id.mVideoPlaySoundBtn:
                toggleMute();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume is read before super handles the key, so the mute state follows the
                // volume as it was when the key was pressed.
                adjustVolumeOnKey();
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolumeOnKey();
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.error(TAG,"onSurfaceTextureAvailable");
        // Wraps the texture so MediaPlayer can render into it. A new video thread starts every
        // time the surface comes back, resuming from videoPosition.
        this.surface = new Surface(surface);
        startVideoThread();
        resumeVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.error(TAG,"onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.error(TAG,"onSurfaceTextureDestroyed");
        // The player must not outlive the surface it draws on. The position is saved for the next
        // onSurfaceTextureAvailable and the player is released. Returning true lets TextureView
        // release the SurfaceTexture itself.
        playView = null;
        this.surface = null;
        if(videoPlayer!=null){
            videoPosition = videoPlayer.getCurrentPosition();
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void initData(){
        if(getIntent()!=null){
            // A missing extra defaults to 0, the warm-up routine.
            showStyle=getIntent().getIntExtra(SHOW_STYLE_EXTRA,0);
        }
        audioNames = new ArrayList<>();
        // config comes from VideoManager. Without it, summary, items and mediaDir stay unset and
        // the activity finishes.
        config = VideoManager.getInstance().getConfigBean();
        if(config!=null) {
            if (showStyle == 0) {
                Logger.error(TAG, "WARM UP BEAN NEED");
                // loadConfig sets summary and items. mediaDir then prefixes every video and audio
                // file name, so it ends with a separator.
                loadConfig(showStyle);
                mediaDir = VideoManager.WARM_UP_AUDIO + File.separator;
            }else if(showStyle == 1){
                Logger.error(TAG, "STRETCH BEAN NEED");
                loadConfig(showStyle);
                mediaDir = VideoManager.STRETCH_AUDIO + File.separator;
            }
        }
        // finish() only schedules closing. onCreate still goes on to initHandler and initView,
        // where selectItem returns early when items is empty.
        if(items==null||items.size()<=0){
            finish();
        }
    }
    private void initView(){
        int contentWidth = CommonUtil.getScreenWidth(this);
        // Sizes a 16:9 video area from the screen width: 1080 px wide gives 1080*9/16 = 607 px
        // high after integer division. readyIv gets the same params, so the cover image sits
        // exactly over the video.
        int contentHeight = contentWidth * 9 / 16;
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(contentWidth, contentHeight);
        playView.setLayoutParams(params);
        playView.setSurfaceTextureListener(this);
        readyIv.setLayoutParams(params);
        closeBtn.setOnClickListener(this);
        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        playIv.setOnClickListener(this);
        if(items!=null&&items.size()>0){
            int size = items.size();
            mediaProgress.setTickCount(size);
        }
        // Showing item 0 forces playing on and starts the ready clip, so playback begins without a
        // tap.
        currentIndex=0;
        selectItem(currentIndex);
        soundBtn.setOnClickListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getRingerMode();
        int index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger.error(TAG,"mode:"+volume+",volumeIndex:"+index+">>>>>"+"SILENT:"+AudioManager.RINGER_MODE_SILENT);
        // A silent ringer mode or a music volume of 0 shows the mute hint, which MUTE_HIDE_WHAT
        // hides three seconds later.
        if((volume==AudioManager.RINGER_MODE_SILENT)||(index==0)){
            muteTv.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MUTE_HIDE_WHAT,3000);
        }
        registerRingerReceiver();
    }
    private void initHandler(){
        // Created on the main thread with no Looper argument, so it runs on the main looper and
        // can touch views. Example with totalCount 30: a tick moves elapsedSecs from 1 to 2 and
        // shows 28 with progress 2*100/30 = 6. Moving from 29 to 30 shows 0 and 100. The next tick
        // raises elapsedSecs to 31 without drawing, and the one after that ends the chain.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case PLAY_TICK_WHAT:
                        if(elapsedSecs<=totalCount) {
                            elapsedSecs++;
                            if(elapsedSecs<=totalCount){
                                // measurement_type 0 shows seconds with a trailing quote mark;
                                // other types show a bare repetition count.
                                if(currentItem.getMeasurement_type()==0){
                                    countTv.setText(""+(totalCount-elapsedSecs)+"\"");
                                }else {
                                    countTv.setText(""+(totalCount-elapsedSecs));
                                }
                                int progress = elapsedSecs*100/totalCount;
                                circleProgress.setProgress(progress);
                            }
                            if(currentItem.getMeasurement_type()==0){
                                scheduleTick(TICK_INTERVAL_MS);
                            }else {
                                //次数模式按每次动作时长计数
                                startTicking();
                            }
                        }
                        break;
                    case COVER_HIDE_WHAT:
                        readyIv.setVisibility(View.INVISIBLE);
                        break;
                    case MUTE_HIDE_WHAT:
                        muteTv.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }
    private void registerRingerReceiver(){
        ringerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter also admits volume-change broadcasts, but only ringer-mode changes
                // reach the switch. Vibrate mode leaves the mute state alone.
                if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    int ringerMode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                    switch (ringerMode) {
                        case AudioManager.RINGER_MODE_SILENT:
                            // toggleMute取反后为静音
                            muted = false;
                            toggleMute();
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            // Setting muted to true before toggling makes toggleMute unmute, so a
                            // return to normal ringer mode restores sound.
                            muted = true;
                            toggleMute();
                            break;
                    }
                }
            }
        };
        IntentFilter ringerFilter = new IntentFilter();
        ringerFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        ringerFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(ringerReceiver, ringerFilter);
    }
    private void resetState(){
        stopVideo();
        stopAudio();
        cancelTick();
        // With totalCount 0, elapsedSecs becomes 1, which is past totalCount, so any tick still
        // arriving does nothing.
        totalCount=0;
        elapsedSecs=totalCount+1;
        muted=false;
        // ADJUST_MUTE and ADJUST_UNMUTE for adjustStreamVolume exist from API 23. Older versions
        // use setStreamMute.
        if(Build.VERSION.SDK_INT>=23){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,muted);
        }
    }

    private void unregisterRingerReceiver(){
        // The receiver is registered from initView; this check skips unregistering when that never
        // happened.
        if(ringerReceiver!=null){
            unregisterReceiver(ringerReceiver);
        }
    }
    private void onExitRequested(){
        String sexualTip = null;
        final int sexH = showStyle;
        // The dialog is built once and reused. A request while it is showing is ignored; otherwise
        // playback pauses and the same dialog is shown again.
        if(exitDialog!=null){
            if(exitDialog.isShowing()){
                return;
            }
            pauseAll();
            dialogShowing=true;
            exitDialog.show();
            return;
        }else {
            // The tip uses the lowercased routine name. For a showStyle other than 0 or 1 it stays
            // null.
            if(showStyle==0){
                sexualTip = getString(R.string.VideoPlay_dialog_tips, getString(R.string.Warm_up).toLowerCase());
            }else if(showStyle==1) {
                sexualTip = getString(R.string.VideoPlay_dialog_tips, getString(R.string.Stretch).toLowerCase());
            }
        }
        pauseAll();
        dialogShowing=true;
        // Either button clears dialogShowing. Close finishes the activity; Continue resumes audio,
        // video and the countdown.
        exitDialog = DialogUtil.showVideoDialog(this, sexualTip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.mCloseBtn:
                        dialogShowing=false;
                        if(sexH!=0){
                        }
                        finish();
                        break;
                    case R.id.mContinueBtn:
                        dialogShowing=false;
                        Logger.error(TAG,"Dialog:Continue");
                        resumePlayback();
                        break;
                }
            }
        });

    }

    /**
     * Restarts audio and video where they stopped, then re-aligns the countdown to the clip, so
     * ticks land on step boundaries. In time mode with the audio at 2350 ms, the wait is 1000 -
     * 350 = 650 ms. In count mode with oncePeriod 3 and the audio at 4350 ms, the wait is 3000 -
     * 1350 = 1650 ms.
     */
    private void resumePlayback(){
        resumeAudio();
        resumeVideo();
        // The countdown is re-armed only while a step is still pending. With no audio player it
        // waits one full period.
        if(playing&&audioRunning&&elapsedSecs<=totalCount) {
            if (audioPlayer == null) {
                startTicking();
                return;
            }
            long currentPosition = audioPlayer.getCurrentPosition();
            long delayCost;
            if (currentItem.getMeasurement_type() == 0) {
                delayCost = TICK_INTERVAL_MS - currentPosition % (TICK_INTERVAL_MS);
            } else {
                delayCost = oncePeriod * 1000 - currentPosition % (1000 * oncePeriod);
            }
            Logger.error("delayCost>>>doResume", "delayCost>>>>>" + delayCost + ",>>>>MeasurementType:" + currentItem.getMeasurement_type());
            scheduleTick(delayCost);
        }
    }

    /**
     * Play/pause toggle. Pausing halts audio, video and ticks. Playing resumes or starts the clip
     * chain, resumes the video and re-arms the countdown with the same alignment as
     * resumePlayback.
     */
    private void toggleAudio(){
        if(playing){
            playing=false;
            pauseAudio();
            pauseVideo();
            cancelTick();
        }else {
            playing=true;
            // playNextAudio starts a clip only while audioRunning is true, so the flag is set
            // before playAudio has to create one.
            if(audioPlayer==null) {
                audioRunning = true;
            }
            playAudio();
            resumeVideoPlayer();
            audioRunning = true;
            if (audioPlayer == null) {
                startTicking();
            } else {
                long currentPosition = audioPlayer.getCurrentPosition();
                long delayCost;
                if (currentItem.getMeasurement_type() == 0) {
                    delayCost = TICK_INTERVAL_MS - currentPosition % (TICK_INTERVAL_MS);
                } else {
                    delayCost = oncePeriod * 1000 - currentPosition % (1000 * oncePeriod);
                }
                Logger.error("delayCost>>>audioClick", "delayCost>>>>>" + delayCost + ",>>>>MeasurementType:" + currentItem.getMeasurement_type());
                scheduleTick(delayCost);
            }

        }
        playIv.setImageDrawable(playing?getResources().getDrawable(R.drawable.video_pause_icon):getResources().getDrawable(R.drawable.video_play_icon));
    }

    /**
     * 真正播放视频代码，包含那个视频以及视频播放进度获取
     */
    private class PlayerVideo extends Thread{
        // Taken on the main thread when the thread object is created.
        private final int generation = ++videoGeneration;
        /**
         * Creates and prepares a MediaPlayer for the current item's video off the main thread,
         * because prepare blocks while the file is opened. items and currentIndex are read once at
         * the start. If the file does not exist, no player is created.
         */
        @Override
        public void run() {
            try{
                /**
                 * 查找视频
                 */
                List<VideoItemBean> items = VideoPlayActivity.this.items;
                int index = VideoPlayActivity.this.currentIndex;
                String video_name = items.get(index).getVideo_name();
                final File file = new File(mediaDir+video_name);
                if(!file.exists()){
                    return;
                }
                final MediaPlayer player = new MediaPlayer();
                player.setDataSource(file.getAbsolutePath());
                player.setSurface(surface);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Runs on the main thread; a player from an older thread is dropped.
                        if(generation!=videoGeneration){
                            mp.release();
                            return;
                        }
                        videoPlayer = mp;
                        // The video is muted and looped: sound comes only from the separate clips,
                        // and the video repeats for as long as the exercise's clip chain lasts.
                        mp.setVolume(0,0);
                        mp.start();
                        mp.setLooping(true);
                        // Seeking to videoPosition continues after surface loss. After stopVideo
                        // the position is 0, so a new item starts at the beginning.
                        videoPlayer.seekTo(videoPosition);
                        videoPlayer.start();
                    }
                });
                player.prepare();
            }catch (Exception e){
                // A failed setDataSource or prepare is only printed. The audio chain and countdown
                // go on without video.
                e.printStackTrace();
            }
        }
    }

    private void startVideoThread(){
        PlayerVideo playerVideo = new PlayerVideo();
        playerVideo.start();
    }

    /**
     * Needs a surface. Until onSurfaceTextureAvailable runs, the first video thread is started
     * from there instead.
     */
    private void restartVideo(){
        if(surface==null){
            return;
        }
        stopVideo();
        startVideoThread();
    }
    /**
     * Follows the playing flag: resumes from videoPosition while playing; otherwise pauses and
     * saves the position.
     */
    private void resumeVideo(){
        if(readyAudioDone){
            if (playing){
                resumeVideoPlayer();
            }else {
                pauseVideo();
            }
        }else {
            if (playing){
                resumeVideoPlayer();
            }else {
                pauseVideo();
            }
        }
    }
    /**
     * The position is saved only when the player was actually playing, so a second pause keeps the
     * earlier value.
     */
    private void pauseVideo(){
        if(videoPlayer!=null){
            if(videoPlayer.isPlaying()){
                videoPlayer.pause();
                videoPosition= videoPlayer.getCurrentPosition();
            }
        }
    }
    private void pauseAudio(){
        Logger.error(TAG,"pauseAudio:"+(audioPlayer!=null)+":"+(audioPlayer==null?"null":audioPlayer.isPlaying())+":"+audioRunning);
        if(audioPlayer!=null){
            if(audioPlayer.isPlaying()){
                // audioRunning gates the pause and is cleared when a clip is halted here.
                // resumeAudio checks the flag before starting that clip again.
                if(audioRunning) {
                    audioRunning = false;
                    audioPlayer.pause();
                }
            }
        }
    }

    /**
     * When no clip exists, creates one: the ready clip once, before item 0, otherwise the next
     * entry of audioNames. An existing clip is resumed instead. playBeforeAudio is cleared on
     * every path, so the ready clip does not replay within this activity.
     */
    private void playAudio(){
        if(audioPlayer==null){
            Logger.error(TAG,"playAudio:mCurIndex:"+currentIndex+"; mPlayBeforeAudio:"+playBeforeAudio);
            if(currentIndex==0) {
                currentItem = items.get(currentIndex);
                if(playBeforeAudio){
                    playReadyAudio();
                }else {
                    playNextAudio();
                }
                playBeforeAudio=false;
            }else {
                playBeforeAudio=false;
                playNextAudio();
            }
        }else{
            resumeAudio();
        }

        playBeforeAudio=false;
    }


    private void resumeAudio(){
        Logger.error(TAG,"resumeAudio:"+(audioPlayer!=null)+":"+(audioPlayer==null?"null":!audioPlayer.isPlaying())+":"+!audioRunning
                +":"+playing);
        // Nothing resumes unless playing. With no clip alive, the chain restarts at audioIndex,
        // the next entry not yet started.
        if(playing){
            if(audioPlayer!=null){
                if(!audioPlayer.isPlaying()&&!audioRunning){
                    audioRunning=true;
                    audioPlayer.start();
                }
            }else {
                audioRunning=true;
                playNextAudio();
            }
        }
    }

    private void resumeVideoPlayer(){
        if(videoPlayer!=null){
            if(!videoPlayer.isPlaying()){
                videoPlayer.seekTo(videoPosition);
                videoPlayer.start();
            }
        }
    }

    private int getVolume(){
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void adjustVolumeOnKey(){
        // Looks at the volume before the key changes it: a nonzero volume ends unmuted, zero ends
        // muted, because toggleMute inverts the preset value.
        if(getVolume()!=0){
            muted=true;
            toggleMute();
        }else if(getVolume()==0){
            muted=false;
            toggleMute();
        }
    }

    private void toggleMute(){
        // -100 and 100 are the values of ADJUST_MUTE and ADJUST_UNMUTE. The icon follows the new
        // state.
        muted = !muted;
        if(Build.VERSION.SDK_INT>=23){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, muted ? -100 : 100, 0);
        }else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,muted);
        }
        soundBtn.setImageDrawable(muted?getResources().getDrawable(R.drawable.audio_off):getResources().getDrawable(R.drawable.audio_on));
    }

    /**
     * Intro clip named by summary, played before the first exercise. On normal completion it
     * releases the player, marks readyAudioDone, starts the item's clip list, hides the cover and
     * resumes the video.
     */
    private void playReadyAudio(){
        audioPlayer = new MediaPlayer();
        String audioPath = mediaDir + summary.getReady_audio_name();
        try {
            audioPlayer.setDataSource(audioPath);
            audioPlayer.prepare();
            audioPlayer.start();
            audioRunning=true;
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(audioPlayer!=null){
                        audioPlayer.reset();
                        audioPlayer.release();
                    }
                    // Cleared after release, so playNextAudio creates a fresh player and other
                    // paths see no clip.
                    audioPlayer = null;
                    readyAudioDone=true;
                    playNextAudio();
                    mHandler.sendEmptyMessage(COVER_HIDE_WHAT);
                    resumeVideo();
                }
            });
            audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(audioPlayer!=null){
                        audioPlayer.reset();
                        audioPlayer.release();
                    }
                    audioPlayer = null;
                    audioRunning=false;
                    playNextAudio();
                    return false;
                }
            });
        } catch (Exception e) {
            audioRunning=false;
        }
    }

    private void playNextAudio(){
        if(audioIndex<audioNames.size()) {
            // A pause that falls between clips stops here: the clip at audioIndex is not started
            // and no tick stays queued. resumeAudio can pick that clip up later.
            if(!playing||!audioRunning){
                pauseAudio();
                cancelTick();
                return;
            }
            // updateCountdownView runs before audioIndex advances, so it sees the position of the
            // clip about to play. With summary present, position 2 is the item's main clip, which
            // starts the countdown.
            updateCountdownView();
            audioPlayer = new MediaPlayer();
            // Post-increment: the clip at the old index plays and audioIndex now points past it.
            String audioName = audioNames.get(audioIndex++);
            String audioPath = mediaDir + audioName;
            Logger.error(TAG,"startAudio:index:"+audioIndex+"; size:"+audioNames.size()+"; path:"+audioPath);
            try {
                audioPlayer.setDataSource(audioPath);
                audioPlayer.prepare();
                audioPlayer.start();
                audioRunning=true;
                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.error(TAG,"startAudio:audio:onCompletion");
                        if(audioPlayer!=null){
                            audioPlayer.reset();
                            audioPlayer.release();
                        }
                        audioPlayer = null;

                        // After an item's last clip, the next item is selected, or after the final
                        // item the end clip plays. With 3 items, finishing item 1 selects item 2;
                        // finishing item 2 gives index 3 == size and plays the end clip.
                        if(audioIndex<audioNames.size()) {
                            playNextAudio();
                        }else {
                            int index = currentIndex+1;
                            if(items !=null&& items.size()>0){
                                if(index>=0){
                                    if(index== items.size()){
                                        playing=true;
                                        if(playing){
                                            playEndAudio();
                                        }
                                    }else {
                                        selectItem(++currentIndex);
                                    }
                                }
                            }
                        }
                    }
                });
                audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.error(TAG,"startAudio:audio:onError");
                        if(audioPlayer!=null){
                            audioPlayer.reset();
                            audioPlayer.release();
                        }
                        audioPlayer = null;
                        audioRunning=false;
                        if(audioIndex<audioNames.size()) {
                            playNextAudio();
                        }else {
                            int index = currentIndex+1;
                            if(items !=null&& items.size()>0){
                                if(index>=0){
                                    if(index== items.size()){
                                        playing=true;
                                        if(playing){
                                            playEndAudio();
                                        }
                                    }else {
                                        selectItem(++currentIndex);
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                // A clip that cannot be opened is released and passed over at once. The next clip,
                // the next item or the end clip follows, as on completion.
                Logger.error(TAG,"startAudio:audio:Exception:"+e.toString());
                audioPlayer.release();
                audioPlayer = null;
                if(audioIndex<audioNames.size()) {
                    playNextAudio();
                }else if(currentIndex+1==items.size()){
                    playEndAudio();
                }else {
                    selectItem(++currentIndex);
                }
            }
        }else {
            // List exhausted: resetState stops both players and the countdown.
            ToastUtils.showToastText(this,"play finish");
            audioRunning=false;
            resetState();
        }
    }
    /**
     * Closing clip named by summary. Its completion reports a finished session for the routine
     * through trackAction, with user id 0 when no user info is present, and closes the activity.
     * An exception while opening the clip also finishes.
     */
    private void playEndAudio(){
        audioPlayer = new MediaPlayer();
        String audioPath = mediaDir + summary.getEnd_audio_name();
        try{
            audioRunning=true;
            audioPlayer.setDataSource(audioPath);
            audioPlayer.prepare();
            audioPlayer.start();
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(audioPlayer!=null){
                        audioPlayer.reset();
                        audioPlayer.release();
                    }
                    audioPlayer = null;
                    audioRunning=false;
                    UserInfo userInfo= MyApplication.getUserInfo();
                    String userid ="";
                    if(userInfo==null){
                        userid = "" +0;
                    }else {
                        userid = "" +userInfo.getUser_id();
                    }
                    if(showStyle==0){
                        trackAction("\u89c6\u9891\u64ad\u653e\u9875",
                                "\u8dd1\u524d\u70ed\u8eab-\u64ad\u653e\u5b8c\u6210", userid);
                    }else if(showStyle==1){
                        trackAction("\u89c6\u9891\u64ad\u653e\u9875",
                                "\u8dd1\u540e\u62c9\u4f38-\u64ad\u653e\u5b8c\u6210", userid);
                    }
                    finish();
                }
            });
            audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(audioPlayer!=null){
                        audioPlayer.reset();
                        audioPlayer.release();
                    }
                    audioPlayer = null;
                    audioRunning = false;
                    finish();
                    return false;
                }
            });
        }catch (Exception e){
            finish();
            audioRunning=false;
        }
    }

    private void stopAudio(){
        if(audioPlayer!=null){
            audioRunning=false;
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer=null;
        }
    }

    private void stopVideo(){
        if(videoPlayer!=null){
            // The position resets so the next player starts from the beginning; surface loss, by
            // contrast, keeps it.
            videoPosition = 0;
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
    }
    private void showProgress(int index) {
        mediaProgress.setCurrentIndex(index);
    }

    /**
     * Cancels first, so at most one tick is pending. delayMille lets the first tick be aligned to
     * the audio position.
     */
    private void scheduleTick(long delayMille) {
        cancelTick();
        Message message = new Message();
        message.what=PLAY_TICK_WHAT;
        mHandler.sendMessageDelayed(message,delayMille);
    }
    /**
     * Waits one full period of oncePeriod seconds, e.g. 3000 ms for oncePeriod 3, after cancelling
     * any pending tick.
     */
    private void startTicking() {
        cancelTick();
        Message message = new Message();
        message.what=PLAY_TICK_WHAT;
        mHandler.sendMessageDelayed(message,oncePeriod*1000);
    }

    private void cancelTick() {
        mHandler.removeMessages(PLAY_TICK_WHAT);
    }

    /**
     * Used by onPause and the exit dialog. The players are kept alive, so resumePlayback can
     * continue from the same point.
     */
    private void pauseAll(){
        pauseVideo();
        pauseAudio();
        cancelTick();
    }

    /**
     * 展示中间播放页的数据
     *
     * @param index
     */
    private void selectItem(int index){
        // Negative indexes are ignored. An index equal to the size is clamped to the last item,
        // and anything beyond plays the end clip. Otherwise this shows the item's header, buttons
        // and full count, restarts the video, clears the countdown and, since playing is forced
        // true, starts a new clip list.
        if(items ==null||items.size()<=0||index<0){
            return;
        }
        playing=true;
        if(index>items.size()){
            if(playing){
                playEndAudio();
            }
            return;
        }else if(index==items.size()){
            index--;
        }
        VideoItemBean item = items.get(index);
        // Showing item 1 also hides the cover image; otherwise only the ready clip's completion
        // hides it.
        if(index==1){
            mHandler.sendEmptyMessage(COVER_HIDE_WHAT);
        }
        showProgress(index);
        int size = items.size();
        nameTv.setText((index+1)+"/"+size+" "+item.getName());
        preBtn.setEnabled(index!=0);
        preBtn.setVisibility(index ==0?View.INVISIBLE:View.VISIBLE);
        playIv.setImageDrawable(playing?getResources().getDrawable(R.drawable.video_pause_icon):getResources().getDrawable(R.drawable.video_play_icon));
        nextBtn.setEnabled(index!=size-1);
        nextBtn.setVisibility(index !=size-1?View.VISIBLE:View.INVISIBLE);
        // Full count before the countdown starts. Time mode shows sports_times*once_duration
        // seconds, so 10 reps of 3 s shows 30 with a quote mark; count mode shows sports_times.
        String ct =item.getMeasurement_type()==0?""+(item.getSports_times()*item.getOnce_duration()+"\"")
                :""+(item.getSports_times());
        countTv.setText(ct);
        countTipsTv.setVisibility(View.GONE);
        countDescTv.setText(getString(item.getMeasurement_type()==0?R.string.Keep_going_for:R.string.Repeat));
        circleProgress.setProgress(0);
        restartVideo();
        cancelTick();
        totalCount=0;
        // With elapsedSecs past a totalCount of 0, no countdown runs until updateCountdownView
        // starts one. stopAudio drops the previous item's clip. buildAudioList reads currentIndex,
        // so callers update currentIndex before calling this method.
        elapsedSecs = totalCount+1;
        stopAudio();
        buildAudioList();
        if(playing){
            audioRunning=true;
            playAudio();
        }
    }

    /**
     * measurement_type 0 按时长计时，1 按次数计数；
     * audioIndex 为当前音频序号，2 时开始动作计数
     */
    private void updateCountdownView(){
        // Positions 0 and 1 show the starting value with empty progress and no ticking. Position 2
        // starts the countdown, and later positions show 0 with full progress. In time mode
        // totalCount is once_duration * sports_times seconds, e.g. 3 * 10 = 30, first shown as 29.
        // In count mode it is sports_times, with a tick every once_duration seconds.
        currentItem = items.get(currentIndex);
        if(currentItem.getMeasurement_type()== 0) {
            if(audioIndex==0||audioIndex==1){
                countTv.setText(currentItem.getOnce_duration() + "\"");
                circleProgress.setProgress(0);
                cancelTick();
            }else if(audioIndex==2){
                elapsedSecs = 1;
                oncePeriod = currentItem.getOnce_duration();
                totalCount = currentItem.getOnce_duration() * currentItem.getSports_times();
                countTv.setText((totalCount - elapsedSecs) + "\"");
                // A zero total leaves progress at 0 instead of dividing by zero.
                int progress = totalCount>0?elapsedSecs*100/totalCount:0;
                circleProgress.setProgress(progress);
                scheduleTick(TICK_INTERVAL_MS);
            }else {
                countTv.setText(0 + "\"");
                circleProgress.setProgress(100);
                cancelTick();
            }

        }else if(currentItem.getMeasurement_type()== 1){
            if(audioIndex==0||audioIndex==1){
                countTv.setText(""+currentItem.getSports_times());
                circleProgress.setProgress(0);
                cancelTick();
            }else if(audioIndex==2){
                elapsedSecs = 1;
                totalCount = currentItem.getSports_times();
                oncePeriod = currentItem.getOnce_duration();
                countTv.setText(""+(totalCount-elapsedSecs));
                int progress = elapsedSecs*100/totalCount;
                circleProgress.setProgress(progress);
                startTicking();
            }else {
                countTv.setText(0+"");
                circleProgress.setProgress(100);
                cancelTick();
            }

        }
    }
    /**
     * Clip order for each item: pre clip, shared begin clip, the item's clip, shared end clip.
     * Without summary only the item's two clips are listed. audioIndex restarts at 0.
     */
    private void buildAudioList(){
        audioIndex=0;
        audioNames.clear();
        VideoItemBean item = items.get(currentIndex);
        audioNames.add(item.getAudio_name_pre());
        if(summary!=null){
            audioNames.add(summary.getEvery_begin_audio_name());
        }
        audioNames.add(item.getAudio_name());
        if(summary!=null){
            audioNames.add(summary.getEvery_end_audio_name());
        }
    }
    /**
     * Takes the first config entry whose type equals the given type. With no match, summary and
     * items keep their previous values, null at start.
     */
    private void loadConfig(int type){
        if(config!=null&&config.getConfig_list()!=null&&config.getConfig_list().size()>0){
            int i=0;
            int size = config.getConfig_list().size();
            for(i=0;i<size;i++){
                if(config.getConfig_list().get(i).getType()==type){
                    summary = config.getConfig_list().get(i);
                    if(summary!=null){
                        items = summary.getExcer_list();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Subtracts 32 from the first char, which turns an ASCII lowercase letter into uppercase, e.g.
     * 'w' (119) becomes 'W' (87). s must be non-empty.
     */
    public String capitalize(String s) {
        char[] chars = s.toCharArray();
        chars[0] -= 32;
        return String.valueOf(chars);
    }
}
