/*
 * Builds spoken workout announcements as lists of SoundFactory tokens, maps each token to a
 * bundled raw audio resource or to a registered local file, joins a list into one m4a file, and
 * plays that file through MediaPlayer. One shared instance holds a queue of such lists. The
 * mediaPlayer field doubles as a busy flag: the completion and error listeners release the player,
 * restore the volume and call playNext, so queued lists play one after another. Before each
 * playback, a music volume above 70% of the maximum is lowered to 70% and restored afterwards,
 * while transient audio focus is held. The builder methods turn integers, distances, decimals and
 * paces into token lists, adding kilometer or mile words according to the unit preference.
 */
package net.tortara.runtopia.lib.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.sollaza.libvideoeditor.core.MixAudioRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.AudioHelperTest;

/**
 * Every method works on the one instance created by SingletonHolder. All fields are public, so the
 * maps, queue and player below are the state that playback and the speech builders share.
 */
public class TextToSpeechService {
    //语音资源映射
    public HashMap<SoundFactory,Integer> resIdByFactory = new HashMap<SoundFactory, Integer>();
    /**
     * resIdByFactory maps each token to a raw resource id, or to a zero or negative id from
     * registerTempFile. This map turns such ids into local file paths. The merge and effect
     * routines check it first, so a registered file takes precedence over a bundled resource.
     */
    public HashMap<Integer,String> filePathByResId = new HashMap<Integer, String>();
    /**
     * Name-to-token lookup that getFactoryMap fills lazily; it stays null until that method is
     * first called.
     */
    public HashMap<String,SoundFactory> factoryByText;
    /**
     * Pending utterances, each an inner list of tokens that is merged into one audio file. Index 0
     * plays next: enqueueFront inserts there, while playOrQueue and enqueue append at the end.
     */
    public List<List<SoundFactory>> queue;
    public Context context;
    public final AudioManager audioManager;
    /**
     * Music-stream level read by the latest isVolumeHigh call. restoreVolume writes this value
     * back, so it must be captured before lowerVolume changes the stream.
     */
    public int currentVolume;
    /**
     * True while the current utterance runs at the lowered level. playMerged resets it to false
     * each time and sets it only when it calls lowerVolume.
     */
    public boolean volumeLowered = false;
    /**
     * Non-null while an utterance is loaded or playing. playNext and playOrQueue read it as the
     * busy flag, and the listeners null it before starting the next item.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Created on the first playSoundEffect call and kept afterwards. It plays short effects beside
     * the utterance queue rather than through it.
     */
    public SoundPool soundPool;
    /**
     * Next id for registerTempFile. It counts down from 0, so each registered file gets a fresh
     * key: 0, then -1, then -2.
     */
    public int nextTempId = 0;//用于本地文件

    private TextToSpeechService(){
        // The application instance is used as the context here, so setContext only takes effect if
        // this value is null.
        context = MyApplication.getInstance();
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Wrapped with Collections.synchronizedList, so each single call such as add, remove or
        // clear runs under the list's lock.
        queue =  Collections.synchronizedList(new ArrayList<List<SoundFactory>>());
        // Must run before any lookup, because every merge, sound effect and name lookup reads
        // resIdByFactory.
        initResourceMap(); //初始化语音包
    }

    private void clearQueue(){
        if(queue!=null){
            queue.clear();
        }
    }
    //请求焦点
    private void requestAudioFocus2() {
        // A fresh AudioManager is fetched on each call. Focus is requested on the music stream as
        // a transient gain with no listener, so focus changes by other apps are not reported back
        // here.
        AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    //放弃焦点
    private void abandonAudioFocus2() {
        AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Abandons with the same null listener that the request used, which releases the focus
        // taken in requestAudioFocus2.
        am.abandonAudioFocus(null);
    }
    private void restoreVolume() {
        // Writes back the level saved by isVolumeHigh. FLAG_REMOVE_SOUND_AND_VIBRATE makes the
        // change without the volume sound or vibration.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public void playNext(){
        // Starts the head of the queue only when no player exists. While one does, the completion
        // or error listener calls this method again once playback ends.
        if(!isQueueEmpty() && mediaPlayer==null){
            List<SoundFactory> list = queue.get(0);
            // The list is taken off the queue before playback, so a later playNext from a listener
            // moves on to the following list.
            queue.remove(0);
            playMerged(list);
        }
    }
    public void interruptAndPlay(List<SoundFactory> list){
        // stopAll empties the queue and stops the current player first, so this list plays at once
        // and nothing queued earlier follows it.
        stopAll();
        playMerged(list);
    }
    public void enqueueAndPlay(List<SoundFactory> list){
        if(list == null) return;
        // The list goes to the head of the queue. If an utterance is already playing, this list
        // becomes the next one instead of starting now.
        enqueueFront(list);
        playNext();
    }
    public void playSoundEffect(List<SoundFactory> list){
        // A pool of at most five simultaneous streams on the music stream. The last argument is
        // the sample-rate-converter quality, given as 0.
        if(soundPool == null){
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        final AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = (float)am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Playback volume is the current level as a fraction of the maximum, used for both
        // channels. For example, 9 of 15 gives 0.6.
        final float volume = (am.getStreamVolume(AudioManager.STREAM_MUSIC)) / maxVolume;
        // Only the first token of the list is played. The list must be non-empty, and its first
        // token must be a key of resIdByFactory, or get or intValue throws.
        Integer resId = resIdByFactory.get(list.get(0));
        // SoundPool loads asynchronously, so the listener is set before load and playback starts
        // in the callback once loading finishes.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // A status of 0 means the sample loaded. It is then played once at priority 1,
                // with loop 0 and a normal rate of 1.0.
                if (status == 0) {
                    pool.play(sampleId,volume,volume,1,0,1.0f);
                }
            }
        });
        // A token remapped by registerTempFile loads from its file path; any other token loads
        // from its bundled raw resource.
        String filePath = filePathByResId.get(resId);
        if (filePath != null) {
            soundPool.load(filePath, 1);
        } else {
            soundPool.load(getContext(), resId.intValue(), 1);
        }
    }

    /**
     * 插到队列最前面
     * @param list
     */
    public void enqueueFront
    (List<SoundFactory> list){
        // Only reached if the public field was set to null after construction, since the
        // constructor always creates the queue.
        if(queue == null){
            queue = new ArrayList<List<SoundFactory>>();
        }
        queue.add(0,list);
    }


    /**
     * 生成并播放一个音频
     * @param list
     */
    private void playMerged(List<SoundFactory> list){
        //是否开始播放语音
        if(!SharePreUtil.getInstance(context).getGpsSpeak()){
            // With spoken prompts switched off in preferences, the caller's list is emptied and
            // nothing is played or queued.
            list.clear();
            return;
        }

        // A null or empty list does nothing: the volume, focus and player are left untouched.
        if(list != null && list.size() > 0){
            try{

                // Every utterance is merged into this same fixed file, so each new one overwrites
                // the previous one. Both merge routines delete the old file first.
                String path = FilePathConstants.getSoundDir(context)+ File.separator + "sound.m4a";
                String path_temp = FilePathConstants.getSoundDir(context)+ File.separator + "soundT.m4a";
                if(!new File(path).exists()){
                    new File(path).mkdir();
                }
                // Cleared before each utterance so that the flag reflects only this playback's
                // volume change.
                volumeLowered = false;
                // isVolumeHigh also stores currentVolume, which is the level that restoreVolume
                // brings back when this playback ends.
                if(isVolumeHigh()){
                    volumeLowered = true;
                    lowerVolume();
                }
                try {
                    // The MixAudioRunnable merge is used only on API 18 and later when
                    // MyApplication.debugFlag is set. Otherwise the byte-joining mergeAacFile
                    // builds the file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && MyApplication.debugFlag) {
                        mergeAacNew(list, path);
                    } else {
                        mergeAacFile(list, path);
                    }
                    // Any player still playing is released and dropped before a new one is created
                    // for the new file.
                    if(mediaPlayer != null && mediaPlayer.isPlaying()){
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // Transient focus is requested after the merge call returns, just before the
                    // new player is created.
                    requestAudioFocus2(); //获取焦点
                    mediaPlayer = new MediaPlayer();
                    // The player reads the merged file from disk, so the file must be fully
                    // written before prepare.
                    mediaPlayer.setDataSource(path);

                    // Completion drives the queue: the listener releases the player, restores the
                    // volume if it was lowered, then calls playNext, which now sees mediaPlayer as
                    // null.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Logger.debug("tag","mMediaPlayer.setOnCompletionListener");
                            abandonAudioFocus2(); //放弃焦点
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            if(isVolumeLowered(TextToSpeechService.this)){
                                restoreVolume();
                            }
                            playNext();
                        }
                    });
                    // prepare is synchronous and blocks the calling thread until the file is
                    // ready. A failure in it or in start lands in the inner catch below.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // 捕获MediaPlayer 异常和其他错误的监听
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            //释放后播放下条
                            Logger.debug("dsfs1","mMediaPlayer onError");
                            // Error handling mirrors completion, so a failed playback still frees
                            // the player, restores the volume and moves on to the next queued
                            // list.
                            abandonAudioFocus2(); //放弃焦点
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            if(isVolumeLowered(TextToSpeechService.this)){
                                restoreVolume();
                            }
                            playNext();

                            // Returning false reports the error to MediaPlayer as not handled.
                            return false;
                        }
                    });
                }catch(Exception e){
                    // A failed merge, prepare or start leaves no player behind. That keeps
                    // mediaPlayer null, so later playNext and playOrQueue calls can start a new
                    // utterance.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    Logger.debug("dsfs1","e:" + e.toString());
                }
            }catch (Exception e){
                // Catches failures outside the inner block, such as resolving the sound directory,
                // and only logs them.
                Logger.debug("dsfs1","E:" + e.toString());
            }


        }

    }

    /**
     * Holder class for lazy creation. The instance is built when getService first touches this
     * class, and JVM class initialization runs that exactly once.
     */
    private static class SingletonHolder{
        public static TextToSpeechService instance = new TextToSpeechService();

        public SingletonHolder(){}

        public  static TextToSpeechService getInstance(){
            return instance;
        }
    }

    public void setContext(Context context){
        // Only fills a missing context; a context already set by the constructor is never
        // replaced.
        if(this.context==null){
            this.context = context;
        }
    }

    /**
     * Static forwarders that take the instance explicitly. The playback listeners call
     * isVolumeLowered this way with the enclosing instance.
     */
    public static void abandonFocusOf(TextToSpeechService service) {
        service.abandonAudioFocus2();
    }

    public static boolean isVolumeLowered(TextToSpeechService service) {
        return service.volumeLowered;
    }

    public static void restoreVolumeOf(TextToSpeechService service) {
        service.restoreVolume();
    }

    public void stopPlayback(){
        // Acts only when the player reports that it is playing. A player that exists but is not
        // playing stays in place, and so does the busy flag.
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // The lowered volume is restored once and the flag is cleared, so a later restore does
            // not reapply an old saved level.
            if(volumeLowered){
                restoreVolume();
                volumeLowered = false;
            }
        }
    }

    public void resetPlayback(){
        // Same guard as stopPlayback, but this one also resets the player and leaves both the
        // volume and volumeLowered untouched.
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Wraps the single token in a list and interrupts: the queue is cleared and current speech is
     * stopped before the token plays.
     */
    public void playOrQueueFactory(SoundFactory factory){
        List<SoundFactory> list = new ArrayList<SoundFactory>( );
        list.add(factory);
        interruptAndPlay(list);
    }
    public void playOrQueue(List<SoundFactory> list){
        // Plays at once when no player exists. Otherwise the list goes to the end of the queue and
        // waits for a listener's playNext.
        if(mediaPlayer==null){
            playMerged(list);
        }else if(queue!=null){
            queue.add(list);
        }
    }

    public static TextToSpeechService getService(){
        // Returns the one shared instance. The first call runs the constructor and therefore
        // initResourceMap.
        return SingletonHolder.getInstance();
    }

    public void stopAll(){
        // Pending lists are cleared before stopping, so nothing queued is started afterwards.
        if(queue!=null){
            queue.clear();
        }
        stopPlayback();
    }

    private boolean isQueueEmpty() {
        // A null queue counts as empty, which makes playNext do nothing.
        return queue == null || queue.size()==0;
    }

    /**
     * 将音量设为最大音量的70%
     */
    private void lowerVolume(){
        // The target is 70% of the maximum, truncated. For example, a maximum of 15 gives 10.5,
        // which is set as 10.
        int reducedVolume = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*0.7f);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                reducedVolume,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * 初始化音频资源
     */
    public void initResourceMap(){
        // Starts from an empty map, which also drops any token remapped by registerTempFile.
        // filePathByResId keeps its entries.
        resIdByFactory.clear();
        // Each token is bound to its bundled raw audio. Tokens with no entry here have no audio
        // unless registerTempFile maps them; these include KEEP_BREATH, the prompts from
        // you_re_warming_up through heart_rate_is, and the rg_ tokens.
        resIdByFactory.put(SoundFactory.ZERO, R.raw.s0);
        resIdByFactory.put(SoundFactory.ONE, R.raw.s1);
        resIdByFactory.put(SoundFactory.TWO, R.raw.s2);
        resIdByFactory.put(SoundFactory.THREE,R.raw.s3);
        resIdByFactory.put(SoundFactory.FOUR,R.raw.s4);
        resIdByFactory.put(SoundFactory.FIVE,R.raw.s5);
        resIdByFactory.put(SoundFactory.SIX,R.raw.s6);
        resIdByFactory.put(SoundFactory.SEVEN,R.raw.s7);
        resIdByFactory.put(SoundFactory.EIGHT,R.raw.s8);
        resIdByFactory.put(SoundFactory.NINE,R.raw.s9);
        resIdByFactory.put(SoundFactory.TEN,R.raw.s10);
        resIdByFactory.put(SoundFactory.Eleven,R.raw.s11);
        resIdByFactory.put(SoundFactory.Twelve,R.raw.s12);
        resIdByFactory.put(SoundFactory.Thirteen,R.raw.s13);
        resIdByFactory.put(SoundFactory.Fourteen,R.raw.s14);
        resIdByFactory.put(SoundFactory.Fifteen,R.raw.s15);
        resIdByFactory.put(SoundFactory.Sixteen,R.raw.s16);
        resIdByFactory.put(SoundFactory.Seventeen,R.raw.s17);
        resIdByFactory.put(SoundFactory.Eighteen,R.raw.s18);
        resIdByFactory.put(SoundFactory.Nineteen,R.raw.s19);
        resIdByFactory.put(SoundFactory.Twenty,R.raw.s20);
        resIdByFactory.put(SoundFactory.Thirty,R.raw.s30);
        resIdByFactory.put(SoundFactory.Forty,R.raw.s40);
        resIdByFactory.put(SoundFactory.Fifty,R.raw.s50);
        resIdByFactory.put(SoundFactory.Sixty,R.raw.s60);
        resIdByFactory.put(SoundFactory.Seventy,R.raw.s70);
        resIdByFactory.put(SoundFactory.Eighty,R.raw.s80);
        resIdByFactory.put(SoundFactory.Ninety,R.raw.s90);
        resIdByFactory.put(SoundFactory.HUNDRED,R.raw.s100);
        resIdByFactory.put(SoundFactory.THOUSAND,R.raw.s1000);
        // Units come in singular and plural pairs, and the speech builders choose between them by
        // count.
        resIdByFactory.put(SoundFactory.KILOMETER,R.raw.kilometer);
        resIdByFactory.put(SoundFactory.KILOMETERS,R.raw.kilometers);
        resIdByFactory.put(SoundFactory.GPSResuming,R.raw.gps_resuming);
        resIdByFactory.put(SoundFactory.GPSLost,R.raw.gps_lost);
        resIdByFactory.put(SoundFactory.PausingActivity,R.raw.pausing_activity);
        resIdByFactory.put(SoundFactory.ResumingActivity,R.raw.resuming_activity);
        resIdByFactory.put(SoundFactory.Hour,R.raw.hour);
        resIdByFactory.put(SoundFactory.Hours,R.raw.hours);
        resIdByFactory.put(SoundFactory.minute,R.raw.minute);
        resIdByFactory.put(SoundFactory.minutes,R.raw.minutes);
        resIdByFactory.put(SoundFactory.Second,R.raw.second);
        resIdByFactory.put(SoundFactory.Seconds,R.raw.seconds);
        resIdByFactory.put(SoundFactory.Per,R.raw.per);
        resIdByFactory.put(SoundFactory.StartingActivity,R.raw.starting_activity);
        resIdByFactory.put(SoundFactory.ActivityCompleted,R.raw.activitycompleted);
        resIdByFactory.put(SoundFactory.ActivityStopped,R.raw.activitystopped);
        resIdByFactory.put(SoundFactory.running_distance,R.raw.running_distance);
        resIdByFactory.put(SoundFactory.Meters,R.raw.meters);
        resIdByFactory.put(SoundFactory.calories,R.raw.calories);
        resIdByFactory.put(SoundFactory.averagepace,R.raw.averagepace);
        resIdByFactory.put(SoundFactory.mile,R.raw.mile);
        resIdByFactory.put(SoundFactory.miles,R.raw.miles);
        resIdByFactory.put(SoundFactory.point,R.raw.point);


        resIdByFactory.put(SoundFactory.goalhalf,R.raw.goalhalf);
        resIdByFactory.put(SoundFactory.goaldone,R.raw.goaldone);
        resIdByFactory.put(SoundFactory.ateasycomfortablepace,R.raw.ateasycomfortablepace);
        resIdByFactory.put(SoundFactory.congratulationsworkoutdone,R.raw.congratulationsworkoutdone);
        resIdByFactory.put(SoundFactory.dingdong,R.raw.dingdong);
        resIdByFactory.put(SoundFactory.fast,R.raw.fast);
        resIdByFactory.put(SoundFactory.firstinterval,R.raw.firstinterval);
        resIdByFactory.put(SoundFactory.nextinterval,R.raw.nextinterval);
        resIdByFactory.put(SoundFactory.run,R.raw.run);
        resIdByFactory.put(SoundFactory.slow,R.raw.slow);
        resIdByFactory.put(SoundFactory.steady,R.raw.steady);
        resIdByFactory.put(SoundFactory.todayisracedaykeepgoing,R.raw.todayisracedaykeepgoing);
        resIdByFactory.put(SoundFactory.walk,R.raw.walk);
        resIdByFactory.put(SoundFactory.warmup,R.raw.warmup);
        resIdByFactory.put(SoundFactory.workoutcompleted,R.raw.workoutcompleted);
        resIdByFactory.put(SoundFactory.workoutpaused,R.raw.workoutpaused);
        resIdByFactory.put(SoundFactory.workoutresumed,R.raw.workoutresumed);
        resIdByFactory.put(SoundFactory.workoutstarted,R.raw.workoutstarted);
        resIdByFactory.put(SoundFactory.averageSpeed,R.raw.average_speed);


        resIdByFactory.put(SoundFactory.MORNING,R.raw.morning);
        resIdByFactory.put(SoundFactory.NIGHT,R.raw.night);
        resIdByFactory.put(SoundFactory.SLOW_RUN,R.raw.slow_run);
        resIdByFactory.put(SoundFactory.INTERMEDIATE_SPEED_RUN,R.raw.intermediate_speed_run);
        resIdByFactory.put(SoundFactory.FAST_RUN,R.raw.fast_run);
        resIdByFactory.put(SoundFactory.SPEED_RUN,R.raw.speed_run);
        resIdByFactory.put(SoundFactory.SPRINT_RUN,R.raw.sprint_run);
        resIdByFactory.put(SoundFactory.YOUR_GOAL,R.raw.your_goal);

        resIdByFactory.put(SoundFactory.CADENCE_SLOW,R.raw.cadence_slow);
        resIdByFactory.put(SoundFactory.PACE_MAX,R.raw.pace_max);
        resIdByFactory.put(SoundFactory.PACE_MIN,R.raw.pace_mini);
        resIdByFactory.put(SoundFactory.CONTROL_BREATH,R.raw.control_breath);
        resIdByFactory.put(SoundFactory.DONT_GIVE_UP,R.raw.dont_give_up);
        resIdByFactory.put(SoundFactory.ACHIEVE_GOAL,R.raw.achieve_goal);
        resIdByFactory.put(SoundFactory.LAST_10_MINS,R.raw.last_10_mins);
        resIdByFactory.put(SoundFactory.LAST_5_MINS,R.raw.last_5_mins);
        resIdByFactory.put(SoundFactory.LAST_HALF_KILOMETER,R.raw.last_half_kilometer);
        resIdByFactory.put(SoundFactory.LAST_HALF_MILE,R.raw.last_half_mile);
        resIdByFactory.put(SoundFactory.GOOD_JOB,R.raw.good_job);
        resIdByFactory.put(SoundFactory.PERFECT,R.raw.perfect);
        resIdByFactory.put(SoundFactory.GOOD_RESULT,R.raw.good_result);
        resIdByFactory.put(SoundFactory.WELL_DONE,R.raw.well_done);
        resIdByFactory.put(SoundFactory.LONGRUN_NEEDS,R.raw.longrun_needs);
        resIdByFactory.put(SoundFactory.ACHIEVE_HM,R.raw.achieve_hm);
        resIdByFactory.put(SoundFactory.ACHIEVE_FM,R.raw.achieve_fm);
        resIdByFactory.put(SoundFactory.PB_3KM,R.raw.pb_3km);
        resIdByFactory.put(SoundFactory.PB_5KM,R.raw.pb_5km);
        resIdByFactory.put(SoundFactory.PB_10KM,R.raw.pb_10km);
        resIdByFactory.put(SoundFactory.PB_HM,R.raw.pb_hm);
        resIdByFactory.put(SoundFactory.PB_FM,R.raw.pb_fm);
        resIdByFactory.put(SoundFactory.PB_FARTHEST,R.raw.pb_farthest);
        resIdByFactory.put(SoundFactory.PB_LONGEST,R.raw.pb_longest);
        resIdByFactory.put(SoundFactory.EASY_ZONE,R.raw.easy_zone);
        resIdByFactory.put(SoundFactory.FITNESS_ZONE,R.raw.fitness_zone);
        resIdByFactory.put(SoundFactory.HARDCORE_ZONE,R.raw.hardcore_zone);
        resIdByFactory.put(SoundFactory.MAX_EFFORT_ZONE,R.raw.max_effort_zone);
        resIdByFactory.put(SoundFactory.WARNING_ZONE,R.raw.warning_zone);

        resIdByFactory.put(SoundFactory.OVERPRONATION_EXCE,R.raw.overpronation_exce);
        resIdByFactory.put(SoundFactory.HEEL_STRIKE_EXE_MAX,R.raw.heel_strike_exe_max);
        resIdByFactory.put(SoundFactory.STRETCH,R.raw.stretch);
        resIdByFactory.put(SoundFactory.REST,R.raw.rest);
        resIdByFactory.put(SoundFactory.NEEDS,R.raw.needs);
        resIdByFactory.put(SoundFactory.get_coins_new,R.raw.get_coins_new);
        resIdByFactory.put(SoundFactory.effective_running_state_new,R.raw.effective_running_state_new);


    }

    /**
     * Single-token form of enqueueAndPlay: the token goes to the head of the queue and plays now
     * if idle, otherwise right after the current utterance.
     */
    public void queueFactory(SoundFactory factory){
        List<SoundFactory> list = new ArrayList<SoundFactory>( );
        list.add(factory);
        enqueueAndPlay(list);
    }

    /**
     * Appends to the tail without starting playback, so the list waits for some later playNext
     * call.
     */
    public void enqueue(List<SoundFactory> list){
        if(queue==null){
            queue = new ArrayList<List<SoundFactory>>();
        }
        queue.add(list);

    }

    /**
     * 用MixAudioRunnable合成语音
     * @param list
     * @param path
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void mergeAacNew(List<SoundFactory> list, final String path) {
        // The timestamps only feed the duration log at the end.
        long startTime = System.currentTimeMillis();
        // The old merged file is removed so the mixer writes a new output.
        if(new File(path).exists()){
            new File(path).delete();
        }
        List<Uri> uris = new ArrayList<>();
        for(SoundFactory factory:list){
            Integer resId = resIdByFactory.get(factory);
            // A token without a registered file becomes an android.resource URI built from the
            // package name and the resource id.
            if(filePathByResId.get(resId)==null){
                Uri uri = Uri.parse("android.resource://"+getContext().getPackageName()+File.separator+resId);
                uris.add(uri);
            }else{
                String filePath = filePathByResId.get(resId);
                // A registered file that no longer exists is skipped, so the mix leaves that token
                // out.
                if(!new File(filePath).exists()){
                    continue;
                }
                Uri uri = Uri.parse(filePath);
                uris.add(uri);
            }
        }

        // Both callbacks only log. playMerged goes on to play whatever is at the output path
        // either way.
        MixAudioRunnable mixAudioRunnable = new MixAudioRunnable(getContext(), uris, path, new MixAudioRunnable.AudioMixListener() {
            @Override
            public void mixSuccess() {
                Logger.debug("hero"," 音频 合成成功 " + path);
            }

            @Override
            public void mixFail() {
                Logger.debug("hero"," 音频 合成失败 " + path);

            }
        });
        // run is called directly rather than on a new Thread, so playMerged continues only after
        // this call returns.
        mixAudioRunnable.run();

        long endTime = System.currentTimeMillis();
        Logger.debug("hero"," mergeAACFileNew 消耗的时间 " + (endTime - startTime) +"   " + Thread.currentThread());
    }

    /**
     * Single-token form of playOrQueue: the token plays now when idle, otherwise it is appended to
     * the end of the queue.
     */
    public void playOrQueueFactoryAlt(SoundFactory factory){
        List<SoundFactory> list = new ArrayList<SoundFactory>( );
        list.add(factory);
        playOrQueue(list);
    }

    public HashMap<String,SoundFactory> getFactoryMap(){
        // A cached map is reused only when it is non-empty; a null or empty map is rebuilt.
        if(factoryByText!=null &&  factoryByText.size()>0 ){
            return factoryByText;
        }
        // Names are built only for tokens in resIdByFactory at build time, so unmapped tokens
        // cannot be found by name.
        Set<SoundFactory> set = resIdByFactory.keySet();
        factoryByText = new HashMap<String, SoundFactory>();
        for(SoundFactory factory:set){
            String soundName = AudioHelperTest.getSoundName(factory);
            // If two tokens give the same name, the one later in the set's iteration order
            // replaces the earlier one.
            factoryByText.put(soundName,factory);
        }
        return factoryByText;

    }

    public void registerTempFile(SoundFactory key, String value){
        // Post-decrement: the id handed out is the current value, and then the counter moves down
        // by one.
        int tempId = nextTempId--;
        filePathByResId.put(tempId,value);
        // Replaces any earlier mapping for this token, so later merges and effects read the file
        // instead of the bundled resource.
        resIdByFactory.put(key,Integer.valueOf(tempId));

    }

    public String getFileName(SoundFactory key){
        // HashMap accepts a null key, so both lookups return null for an unknown token. A token
        // without a registered file ends in the empty result.
        Integer tempId = resIdByFactory.get(key);
        String filePath = filePathByResId.get(tempId);
        if(TextUtils.isEmpty(filePath)){
            return "";
        }
        // Keeps the text after the last slash, so a path ending in /voice/x.m4a gives x.m4a. A
        // path with no slash is returned whole, since lastIndexOf gives -1.
        return filePath.substring(filePath.lastIndexOf("/")+1);

    }


    /**
     * 判断当前手机音量
     * @return
     */
    private boolean isVolumeHigh(){
        // Storing the level here is what lets restoreVolume work later; this runs on every
        // playMerged call.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Compared as a fraction. For example, 11 of 15 is about 0.73 and counts as high, while 10
        // of 15 is about 0.67 and does not.
        float documentVolumeRatio = (float)currentVolume/maxVolume;
        // The comparison is strictly greater, so a level at exactly 70% of the maximum is left as
        // it is.
        if(documentVolumeRatio>0.7f){
            return true;
        }
        return false;
    }

    public void concatenateRaw(List<SoundFactory> list, String name) throws IOException {
        // Any earlier output at this path is deleted before writing.
        if (new File(name).exists()) {
            new File(name).delete();
        }

        Vector<InputStream> streams = new Vector<InputStream>();
        for (SoundFactory factory : list) {
            // Ids are used directly as raw resources without checking filePathByResId, so every
            // token must map to a bundled resource.
            streams.add(context.getResources().openRawResource(resIdByFactory.get(factory).intValue()));
        }
        Enumeration<InputStream> enumeration = streams.elements();

        // SequenceInputStream reads the streams in list order and closes each one as it runs out,
        // so the bytes are joined without any header handling.
        SequenceInputStream sequence = new SequenceInputStream(enumeration);
        FileOutputStream output = new FileOutputStream(name);

        byte[] buffer = new byte[1024];
        int read;
        // Copies in 1 KB chunks until the last stream ends.
        while ((read = sequence.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.close();
        sequence.close();
    }

    /**
     * Speaks a non-negative number of at most three digits, followed by a unit word chosen by
     * type. An input longer than three characters, or one that fails to parse or parses to 0,
     * gives an empty list.
     */
    public List<SoundFactory> buildIntegerSpeech(String src,String type){
        char[] cs = src.toCharArray();
        if(cs.length>3){
            return new ArrayList<>();
        }
        List<SoundFactory> list = new ArrayList<SoundFactory>( );
        int convertedValue = 0;
        int oValue = 0;
        try {
            convertedValue = Integer.parseInt(src) ;
            oValue =  Integer.parseInt(String.valueOf(cs[0]));
        } catch (Exception e) {
            Logger.logConcat("convertKmIntegerSpeech error" + e.getMessage(), new String[0]);
        }
        // 0 is never spoken here, so a zero count adds no tokens at all.
        if (convertedValue == 0)
            return new ArrayList<SoundFactory>();
        if(cs.length<3){ // Number#num < 100
            // Numbers up to 20 have their own token; for example, 17 gives Seventeen.
            if(convertedValue<=20){ //Number#num <=20
                list.add(SoundFactory.getValue(convertedValue));
            }else{ //Number#21~99
                // Tens and units are split, so 47 gives Forty then SEVEN. 40 has a zero unit and
                // maps straight to Forty.
                int bValue = Integer.parseInt(String.valueOf(cs[1]));
                if(bValue==0){
                    list.add(SoundFactory.getValue(convertedValue));
                } else{
                    list.add(SoundFactory.getValue(oValue*10));
                    list.add(SoundFactory.getValue(bValue));
                }
            }
        }else if(cs.length==3){
            // Three digits start with the hundreds digit and HUNDRED; for example, 305 gives
            // THREE, HUNDRED, FIVE.
            list.add(SoundFactory.getValue(oValue));
            list.add(SoundFactory.HUNDRED);
            int tValue = Integer.parseInt(String.valueOf(cs[1]));
            int sValue = Integer.parseInt(String.valueOf(cs[2]));
            if(tValue!=0){
                // A non-zero unit with a tens digit above 1 is split, as 347 gives Forty, SEVEN. A
                // tens digit of 1, or a zero unit, becomes one token, as 315 gives Fifteen and 310
                // gives TEN.
                if( sValue!=0 && tValue!=1){
                    list.add(SoundFactory.getValue(tValue*10));
                    list.add(SoundFactory.getValue(sValue));
                }else{
                    list.add(SoundFactory.getValue(tValue*10+sValue));
                }
            }else{
                //there should only be one 0 here
                if(sValue!=0){
                    list.add(SoundFactory.getValue(sValue));
                }
            }
        } else{
            list.add(SoundFactory.getValue(oValue));
            list.add(SoundFactory.THOUSAND);
            int tVValue = Integer.parseInt(String.valueOf(cs[1]));
            if(tVValue != 0){
                list.add(SoundFactory.getValue(tVValue));
                list.add(SoundFactory.HUNDRED);
            }

            int tValue2 = Integer.parseInt(String.valueOf(cs[2]));
            int sValue2 = Integer.parseInt(String.valueOf(cs[3]));
            if(tValue2!=0){
                if( sValue2!=0 && tValue2!=1){
                    list.add(SoundFactory.getValue(tValue2*10));
                    list.add(SoundFactory.getValue(sValue2));
                }else{
                    list.add(SoundFactory.getValue(tValue2*10+sValue2));
                }
            }

        }

            // Only type km depends on the unit preference, where 0 means kilometers and any other
            // value means miles. A count of exactly 1 takes the singular word.
            if(type.equals("km")){
                if(convertedValue==1){
                    if (CommonUtil.getUnitPreference(context) == 0) {
                        list.add(SoundFactory.KILOMETER);
                    }else {
                        list.add(SoundFactory.mile);
                    }
                } else{
                    if (CommonUtil.getUnitPreference(context) == 0) {
                        list.add(SoundFactory.KILOMETERS);
                    }else {
                        list.add(SoundFactory.miles);
                    }
                }
            }
            // Types m and car each add one fixed word with no singular form. An unknown type adds
            // no unit, and type must not be null.
            if(type.equals("m")){
                {
                    list.add(SoundFactory.Meters);
                }
            }
        if(type.equals("car")){
            {
                list.add(SoundFactory.calories);
            }
        }
        // For minute and seconds, only a count of exactly 1 takes the singular word.
        if(type.equals("minute")){
            if(convertedValue==1){
                list.add(SoundFactory.minute);
            } else{
                list.add(SoundFactory.minutes);
            }
        }
        if(type.equals("seconds")){
            if(convertedValue==1){
                list.add(SoundFactory.Second);
            } else{
                list.add(SoundFactory.Seconds);
            }
        }
        return list;
    }

    /**
     * Builds a distance announcement to one decimal place. For runs and walks it then adds the
     * average pace, given in seconds. Returns null when the distance part is empty.
     */
    public List<SoundFactory> buildSportSpeech(SportsDataType sportType,int distanceMeter,long averagePace,float averageSpeeds){
        List<SoundFactory> list = new ArrayList<>();
        // For 5320 m, num is 5 and oNum is 3, the hundreds-of-meters digit. The remaining 20 m are
        // dropped, not rounded.
        int num  = distanceMeter / 1000;
        int oNum = (distanceMeter % 1000) / 100;
        // Run starts with running_distance and Walk starts with walk. Other types start straight
        // with the number.
        switch (sportType) {
            case Run:
                list.add(SoundFactory.running_distance);
                break;
            case Walk:
                list.add(SoundFactory.walk);
                break;
            default:
                break;
        }
        // buildDecimalStringSpeech already appends the unit word, so 5320 m becomes FIVE, point,
        // THREE, KILOMETERS under preference 0, before any pace tokens.
        List<SoundFactory> stringSpeech = buildDecimalStringSpeech(num+"", oNum+"");
        // An integer part of 1000 or more, that is four digits, makes the builder return an empty
        // list and this method return null.
        if(stringSpeech.size() == 0) return null;
        list.addAll(stringSpeech);
        // The pace is added only for Walk or Run, and a zero or negative pace adds nothing.
        if((sportType == SportsDataType.Walk || sportType == SportsDataType.Run) && averagePace > 0){
            list.add(SoundFactory.averagepace);
            // A pace of 330 gives minute 5 and seconds 30, spoken as FIVE, minutes, Thirty,
            // Seconds. A zero part is left out.
            int minute = (int) (averagePace / 60);
            int seconds = (int) (averagePace % 60);
            if (minute != 0) {
                List<SoundFactory> minutes = buildIntegerSpeech(minute+"","minute");
                if(minutes != null){
                    list.addAll(minutes);
                }
            }
            if (seconds != 0) {
                List<SoundFactory> sec = buildIntegerSpeech(seconds+"","seconds");
                if(sec != null){
                    list.addAll(sec);
                }
            }
        }else if(sportType == SportsDataType.Riding){
            list.add(SoundFactory.averageSpeed);
            list.addAll(buildFloatSpeech( 10.03f));
        }
        return list;
    }

    /**
     * Rounds to two decimals, then speaks the integer part and the decimal digits through
     * buildDecimalStringSpeech, ending with a distance unit word.
     */
    public List<SoundFactory> buildFloatSpeech(float value) {
        // BigDecimal(float) keeps the exact binary value, so setScale with HALF_UP is what rounds
        // it to hundredths.
        BigDecimal b = new BigDecimal(value);
        BigDecimal result = b.setScale(2,  BigDecimal.ROUND_HALF_UP);
        // Scaling by 1000 moves the hundredths into the last three digits: 10.25 becomes 10250.0.
        double resultDouble = result.multiply(BigDecimal.valueOf(1000)).doubleValue();
        // The cast applies before the division, so num is the integer part (10) and oNum is the
        // scaled fraction (250).
        int num  = (int) resultDouble / 1000;
        int oNum = (int) resultDouble % 1000;
        String decimalDigits;
        // An oNum of 10 to 99 keeps only its first digit behind a leading zero: 50 becomes "05",
        // which is read as ZERO, FIVE, and 10 becomes "01".
        if (oNum < 100 && oNum >= 10) {
            decimalDigits = "0" + (oNum / 10);
        } else {
            // Other values pass unchanged: 250 stays "250" and is spoken TWO, FIVE, while 0 stays
            // "0", which buildDecimalStringSpeech treats as no decimal part.
            decimalDigits = oNum + "";

        }
        return buildDecimalStringSpeech(num + "", decimalDigits);
    }

    private void mergeAacFile(List<SoundFactory> list, String name) throws IOException {
        // Joins the token files byte by byte into name, in list order. The timing only feeds the
        // log at the end.
        long startTime = System.currentTimeMillis();
        if(new File(name).exists()){
            new File(name).delete();
        }
        // Every stream is opened before copying starts: a bundled resource for an unregistered
        // token and a file stream for a registered one.
        Vector<InputStream> streams = new Vector<InputStream>();
        for(SoundFactory factory:list) {
            Integer resId = resIdByFactory.get(factory);
            if (filePathByResId.get(resId) == null) {
                streams.add(context.getResources().openRawResource(resId));
            } else {
                String filePath = filePathByResId.get(resId);
                File file = new File(filePath);
                // A registered file that is missing is skipped without error.
                if (!file.exists()){
                    continue;
                }
                streams.add(new FileInputStream(file));
            }
        }
        Enumeration<InputStream> enumeration = streams.elements();

        FileOutputStream output = new FileOutputStream(name);
        InputStream input = null;
        // An 8 KB copy buffer, allocated anew for each stream.
        int bufferSize = 8192;
        int index = 0;
        try {
        while(enumeration.hasMoreElements()){

            int byteread = 0;
            input = enumeration.nextElement();
            // index counts only the streams actually opened, because missing local files are skipped
            // before being added. The first stream that exists is copied whole, header included.
            if(index!=0){
                //skip the 7-byte header of every following file
                input.skip(7);
            }
            byte[] buffer = new byte[bufferSize];
            while ( (byteread = input.read(buffer)) != -1) {
                output.write(buffer, 0, byteread);
            }
            index++;
        }
        output.flush();
        } finally {
            // The finally block closes every input stream, ignoring close errors, and then the
            // output, whether or not the copy succeeded.
            for (InputStream in : streams) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            output.close();
        }

        long endTime = System.currentTimeMillis();
        Logger.debug("hero"," mergeAACFile 消耗的时间 " + (endTime - startTime) +"   " + Thread.currentThread());

    }
    /**
     * Speaks a distance in meters as kilometers plus a decimal part whose digits are read one by
     * one, with trailing zeros dropped. sportTypeString picks the kilometer words for 0 and the
     * mile words otherwise.
     */
    public List<SoundFactory> buildDistanceSpeech(int distanceMeter,int sportTypeString){
        int kiloMeter = distanceMeter / 1000;
        int oNum = distanceMeter % 1000;
        // A whole kilometer count has no decimal part; for example, 5000 gives FIVE, KILOMETERS.
        if(oNum == 0){
            // 整公里
            return buildNumberSpeech(kiloMeter,null,sportTypeString);
        }
        StringBuilder sb = new StringBuilder();
        // A multiple of 100 keeps one digit: 5300 gives "3", read as point THREE.
        if(oNum % 100 == 0){ // 百 0.1
            sb.append(oNum / 100);;
        }else if(oNum % 10 == 0){ // 十位
            int tens = oNum / 10;
            if(tens < 10){
                sb.append("0");
                sb.append(tens);
            }else {
                sb.append(tens);
            }
        } else { // 最低位
            // Otherwise all three digits are kept, padded with zeros: 5007 gives "007", 5047 gives
            // "047" and 5347 gives "347".
            if(oNum / 100 == 0){
                sb.append("0");
            }
            if(oNum / 10 == 0){
                sb.append("0");
            }
            if(oNum != 0){
                sb.append(oNum);
            }
        }
        return buildNumberSpeech(kiloMeter,sb.toString(),sportTypeString);


    }

    /**
     * 整合两部分的语音
     * @param intValue 整数部分
     * @param decimalStr 小数部分 逐位朗读
     * @param sportTypeString 0为公里 其他为英里
     * @return
     */
    public List<SoundFactory> buildNumberSpeech(int intValue,String decimalStr, int sportTypeString){
        List<SoundFactory> list = new ArrayList<>();
        // The full value is saved before intValue is cut down to its last two digits, because the
        // plural check needs the full value.
        int wholeValue = intValue;
        // A hundreds part is spoken with HUNDRED, so 250 gives TWO, HUNDRED, followed by the rest.
        if(intValue/100 > 0){
            list.add(SoundFactory.getValue( intValue /100));
            list.add(SoundFactory.HUNDRED);
            intValue = intValue % 100;
        }
        if(intValue >= 0 && intValue < 10) {
            // A zero remainder is spoken only when nothing came before it, so 0 gives ZERO but 200
            // ends at HUNDRED.
            if(intValue != 0 || list.isEmpty()){
                list.add(SoundFactory.getValue(intValue));
            }
        }else if(intValue >= 10 && intValue < 20){
            list.add(SoundFactory.getValue(intValue));
        }else {
            // From 20 up, the tens token comes first, then any non-zero unit: 47 gives Forty,
            // SEVEN.
            int i = intValue % 10;
            list.add(SoundFactory.getValue(intValue-i));
            if(i != 0){
                list.add(SoundFactory.getValue(i));
                intValue = i;
            }
        }
        // Each decimal character is parsed as a single digit, so decimalStr must contain only
        // digits; for example, "07" is read as ZERO, SEVEN.
        if(decimalStr != null && decimalStr.length() > 0 ){
            list.add(SoundFactory.point);
                char[] chars = decimalStr.toCharArray();
                for(char ch:chars){
                    list.add(SoundFactory.getValue(Integer.parseInt(String.valueOf(ch))));
                }
        }

        // The unit is plural when the whole integer value is above 1, or when it is above 0
        // and a decimal part was spoken. So 3 is plural, 1 is singular, 1.5 is plural, and 0.5 is
        // singular.
        boolean needPlural = wholeValue > 1 || (wholeValue > 0 && list.contains(SoundFactory.point));
        if(needPlural){
            if(sportTypeString == 0){
                list.add(SoundFactory.KILOMETERS);
            }else {
                list.add(SoundFactory.miles);
            }
        }else {
            if(sportTypeString == 0){
                list.add(SoundFactory.KILOMETER);
            }else {
                list.add(SoundFactory.mile);
            }
        }
        return list;
    }
    /**
     * Speaks x1, an integer of at most three digits, then x2 as a fraction after point, then a
     * kilometer or mile word according to the unit preference. An x1 longer than three characters
     * gives an empty list, and an x2 of "0" means no fraction.
     */
    public List<SoundFactory>  buildDecimalStringSpeech (String x1,String x2){

        char[] cs = x1.toCharArray();
        if(cs.length>3){
            return new ArrayList<>();
        }
        List<SoundFactory> list = new ArrayList<SoundFactory>( );
        // oValue holds the whole integer and tValue holds its first digit; x1 must be a non-empty
        // run of digits, or parseInt throws.
        int oValue = Integer.parseInt(String.valueOf(x1));
        int tValue = Integer.parseInt(String.valueOf(cs[0]));
        // The integer part follows the same rules as in buildIntegerSpeech, except that 0 is
        // spoken as ZERO instead of giving an empty list.
        if(cs.length<3){ // Number#num < 100
            if(oValue<=20){ //Number#num <=20
                list.add(SoundFactory.getValue(oValue));
            }else{ //Number#21~99
                int bValue = Integer.parseInt(String.valueOf(cs[1]));
                if(bValue==0){
                    list.add(SoundFactory.getValue(oValue));
                } else{
                    list.add(SoundFactory.getValue(tValue*10));
                    list.add(SoundFactory.getValue(bValue));
                }
            }
        }else if(cs.length==3){
            list.add(SoundFactory.getValue(tValue));
            list.add(SoundFactory.HUNDRED);
            int tValue2 = Integer.parseInt(String.valueOf(cs[1]));
            int sValue = Integer.parseInt(String.valueOf(cs[2]));
            if(tValue2!=0){
                if( sValue!=0 && tValue2!=1){
                    list.add(SoundFactory.getValue(tValue2*10));
                    list.add(SoundFactory.getValue(sValue));
                }else{
                    list.add(SoundFactory.getValue(tValue2*10+sValue));
                }
            }else{
                //there should only be one 0 here
                if(sValue!=0){
                    list.add(SoundFactory.getValue(sValue));
                }
            }


        } else {
            list.add(SoundFactory.getValue(tValue));
            list.add(SoundFactory.THOUSAND);
            int tVValue = Integer.parseInt(String.valueOf(cs[1]));
            if(tVValue != 0){
                list.add(SoundFactory.getValue(tVValue));
                list.add(SoundFactory.HUNDRED);
            }
            int tValue2 = Integer.parseInt(String.valueOf(cs[2]));
            int sValue2 = Integer.parseInt(String.valueOf(cs[3]));
            if(tValue2!=0){
                if( sValue2!=0 && tValue2!=1){
                    list.add(SoundFactory.getValue(tValue2*10));
                    list.add(SoundFactory.getValue(sValue2));
                }else{
                    list.add(SoundFactory.getValue(tValue2*10+sValue2));
                }
            }
        }
        // One or two fraction characters are read digit by digit: "3" gives THREE and "05" gives
        // ZERO, FIVE.
        if(!x2.equals("0")){
            list.add(SoundFactory.point);
            char[] cs_x2 = x2.toCharArray();
            if(cs_x2.length==1){
                list.add(SoundFactory.getValue(Integer.parseInt(String.valueOf(cs_x2[0]))));
            } else if(cs_x2.length==2){
                list.add(SoundFactory.getValue(Integer.parseInt(String.valueOf(cs_x2[0]))));
                list.add(SoundFactory.getValue(Integer.parseInt(String.valueOf(cs_x2[1]))));
            } else if(cs_x2.length==3){

                // A three-character fraction is read from its first two digits, and the third is
                // ignored: "150" gives Fifteen, "500" gives Fifty and "250" gives TWO, FIVE.
                int oValue_x2 = Integer.parseInt(x2.substring(0,2));
                int bValue_x2 = Integer.parseInt(String.valueOf(cs_x2[1]));
                int sValue_x2 = Integer.parseInt(String.valueOf(cs_x2[0]));

                if(oValue_x2<=20){ //Number#num <=20
                    list.add(SoundFactory.getValue(oValue_x2));
                }else{ //Number#21~99
                    if(bValue_x2==0){
                        list.add(SoundFactory.getValue(oValue_x2));
                    } else{
                        list.add(SoundFactory.getValue(sValue_x2));
                        list.add(SoundFactory.getValue(bValue_x2));
                    }
                }
            }
        }


        try {
            // A point with no digits after it is removed. This happens when x2 is empty or longer
            // than three characters.
            SoundFactory lastElement = list.get(list.size()-1);
            if(lastElement.equals(SoundFactory.point)){
                list.remove(list.size()-1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Plural or singular follows the integer part alone: 1 takes the singular word, and every
        // other value, 0 included, takes the plural.
        if(oValue==1){
            if (CommonUtil.getUnitPreference(getContext()) == 0) {
                list.add(SoundFactory.KILOMETER);
            }else {
                list.add(SoundFactory.mile);
            }
        } else{
            if (CommonUtil.getUnitPreference(getContext()) == 0) {
                list.add(SoundFactory.KILOMETERS);
            }else {
                list.add(SoundFactory.miles);
            }
        }
        return list;
    }
    /**
     * Appends the spoken form of a number of at most three digits to list, creating the list when
     * it is null, and returns it. A value of four or more digits returns the argument unchanged,
     * even if it is null.
     */
    public List<SoundFactory> appendNumberSpeech(List<SoundFactory> list,int value){
        char[] cs = String.valueOf(value).toCharArray();
        if(cs.length>3){
            return list;
        }
        if(list == null){
            list = new ArrayList<SoundFactory>( );
        }
        // value must be non-negative, since a leading '-' fails to parse as a digit.
        int tValue = Integer.parseInt(String.valueOf(cs[0]));
        if(cs.length<3){
            if(value<=20){ //Number#num <=20
                // Unlike buildIntegerSpeech, this method speaks 0 as ZERO and adds no unit word.
                list.add(SoundFactory.getValue(value));
            }else{ //Number#21~99
                int bValue = Integer.parseInt(String.valueOf(cs[1]));
                if(bValue==0){
                    list.add(SoundFactory.getValue(value));
                } else{
                    list.add(SoundFactory.getValue(tValue*10));
                    list.add(SoundFactory.getValue(bValue));
                }
            }
        }else if(cs.length==3){
            // Uses the same hundreds rules as the other builders; for example, 110 gives ONE,
            // HUNDRED, TEN.
            list.add(SoundFactory.getValue(tValue));
            list.add(SoundFactory.HUNDRED);
            int tValue2 = Integer.parseInt(String.valueOf(cs[1]));
            int sValue = Integer.parseInt(String.valueOf(cs[2]));
            if(tValue2!=0){
                if( sValue!=0 && tValue2!=1){
                    list.add(SoundFactory.getValue(tValue2*10));
                    list.add(SoundFactory.getValue(sValue));
                }else{
                    list.add(SoundFactory.getValue(tValue2*10+sValue));
                }
            }else{
                //there should only be one 0 here
                if(sValue!=0){
                    list.add(SoundFactory.getValue(sValue));
                }
            }


        } else {
            list.add(SoundFactory.getValue(tValue));
            list.add(SoundFactory.THOUSAND);
            int tVValue = Integer.parseInt(String.valueOf(cs[1]));
            if(tVValue != 0){
                list.add(SoundFactory.getValue(tVValue));
                list.add(SoundFactory.HUNDRED);
            }
            int tValue2 = Integer.parseInt(String.valueOf(cs[2]));
            int sValue2 = Integer.parseInt(String.valueOf(cs[3]));
            if(tValue2!=0){
                if( sValue2!=0 && tValue2!=1){
                    list.add(SoundFactory.getValue(tValue2*10));
                    list.add(SoundFactory.getValue(sValue2));
                }else{
                    list.add(SoundFactory.getValue(tValue2*10+sValue2));
                }
            }
        }
        return list;
    }

    /**
     * Tokens for every spoken fragment, bound to audio through resIdByFactory. The constructor
     * discards the number given to each constant, so constants differ only by identity, never by
     * that number.
     */
    public static enum SoundFactory{
        ZERO(0),
        ONE(1),
        TWO(2),
        THREE(3),
        FOUR(4),
        FIVE(5),
        SIX(6),
        SEVEN(7),
        EIGHT(8),
        NINE(9),
        TEN(10),
        Eleven(11),
        Twelve(12),
        Thirteen(13),
        Fourteen(14),
        Fifteen(15),
        Sixteen(16),
        Seventeen(17),
        Eighteen(18),
        Nineteen(19),
        Twenty(20),
        Thirty(30),
        Forty(40),
        Fifty(50),
        Sixty(60),
        Seventy(70),
        Eighty(80),
        Ninety(90),
        HUNDRED(100),
        THOUSAND(1000),
        KILOMETER(101),
        KILOMETERS(102),
        GPSResuming(103),
        GPSLost(104),
        PausingActivity(105),
        ResumingActivity(106),
        Hour(107),
        Hours(108),
        minute(109),
        minutes(110),
        Second(111),
        Seconds(112),
        Per(113),
        StartingActivity(114),
        ActivityCompleted(115),
        ActivityStopped(116),
        running_distance(117),
        Meters(118),
        calories(119),
        averagepace(120),
        mile(121),
        miles(122),
        point(123),
        goalhalf(124),
        goaldone(125),
        ateasycomfortablepace(126),
        congratulationsworkoutdone(127),
        dingdong(128),
        fast(129),
        firstinterval(130),
        nextinterval(131),
        run(132),
        slow(133),
        steady(134),
        todayisracedaykeepgoing(135),
        walk(136),
        warmup(137),
        workoutcompleted(138),
        workoutpaused(139),
        workoutresumed(140),
        workoutstarted(141),
        averageSpeed(223),
        MORNING(142),
        NIGHT(143),
        SLOW_RUN(144),
        INTERMEDIATE_SPEED_RUN(145),
        FAST_RUN(146),
        SPEED_RUN(147),
        SPRINT_RUN(148),
        YOUR_GOAL(149),
        CADENCE_SLOW(150),
        PACE_MAX(151),
        PACE_MIN(152),
        CONTROL_BREATH(153),
        KEEP_BREATH(154),
        DONT_GIVE_UP(156),
        ACHIEVE_GOAL(157),
        LAST_10_MINS(158),
        LAST_5_MINS(159),
        LAST_HALF_KILOMETER(156),
        LAST_HALF_MILE(157),

        GOOD_JOB(158),
        PERFECT(159),
        GOOD_RESULT(160),
        WELL_DONE(161),
        LONGRUN_NEEDS(161),
        ACHIEVE_HM(162),
        ACHIEVE_FM(163),
        PB_3KM(164),
        PB_5KM(165),
        PB_10KM(166),
        PB_HM(167),
        PB_FM(168),
        PB_FARTHEST(169),
        PB_LONGEST(170),
        EASY_ZONE(171),
        FITNESS_ZONE(172),
        HARDCORE_ZONE(173),
        MAX_EFFORT_ZONE(174),
        WARNING_ZONE(175),
        OVERPRONATION_EXCE(176),
        HEEL_STRIKE_EXE_MAX(177),
        STRETCH(178),
        REST(179),
        NEEDS(179),
        you_re_warming_up(200),
        take_it_easy(201),
        good_warmup_benefit(202),
        reached_heartrate_training_goal(203),
        heartrate_veryhigh_slow_down(204),
        heartrate_low_run_faster(205),
        maximize_workout(206),
        heartrate_still_low_come_on(207),
        heartrate_too_high_deep_breath(208),
        heartrate_little_high_2steps(209),
        heartrate_little_high_nose_mouth(210),
        heartrate_too_high_slow_down(211),
        running_fast_heartrate_high(212),
        heartrate_high_enjoy_run(213),

        body_up_straight(214),
        midpoint_of_gravity(215),
        avoide_landing_on_heel_or_toe(216),
        running_perfect(217),
        effective_running_state(218),
        fitness_level_improving(219),
        close_to_the_max_limit(220),
        reached_the_max_heart_rate_limit(221),
        heart_rate_is(222),

        //金币语音
        get_coins_new(221),
        effective_running_state_new(222),

        //running form 语音

        rg_contact_time(230),
        rg_forefoot_strike(231),
        rg_form_improved(232),
        rg_heel_strike(233),
        rg_impact_force(234),
        rg_over_pronating(235),
        rg_stride_length(236),
        rg_supination(237),

        rg_end(238),
        rg_perfect1(239),
        rg_perfect2(240),
        rg_perfect3(241),
        rg_start(242),
        rg_walking1(243),
        rg_walking2(244),
        rg_walking3(245),
        rg_walking4(246),
        rg_warmup1(247),
        rg_warmup2(248),
        rg_warmup3(249),
        rg_warmup4(250),
        rg_warmup5(251),
        rg_warmup6(252);
        private SoundFactory(int i){}
        /**
         * Maps 0 to 20 and the tens from 30 to 90 to their tokens. Any other value, such as 25,
         * 100 or a negative, falls back to ZERO.
         */
        public static SoundFactory getValue(int i){
            SoundFactory factory = ZERO; //Default
            switch(i){
                case 0:
                    factory = ZERO;
                    break;
                case 1:
                    factory = ONE;
                    break;
                case 2:
                    factory = TWO;
                    break;
                case 3:
                    factory = THREE;
                    break;
                case 4:
                    factory = FOUR;
                    break;
                case 5:
                    factory = FIVE;
                    break;
                case 6:
                    factory = SIX;
                    break;
                case 7:
                    factory = SEVEN;
                    break;
                case 8:
                    factory = EIGHT;
                    break;
                case 9:
                    factory = NINE;
                    break;
                case 10:
                    factory = TEN;
                    break;
                case 11:
                    factory = Eleven;
                    break;
                case 12:
                    factory = Twelve;
                    break;
                case 13:
                    factory = Thirteen;
                    break;
                case 14:
                    factory = Fourteen;
                    break;
                case 15:
                    factory = Fifteen;
                    break;
                case 16:
                    factory = Sixteen;
                    break;
                case 17:
                    factory = Seventeen;
                    break;
                case 18:
                    factory = Eighteen;
                    break;
                case 19:
                    factory = Nineteen;
                    break;
                case 20:
                    factory = Twenty;
                    break;
                case 30:
                    factory = Thirty;
                    break;
                case 40:
                    factory = Forty;
                    break;
                case 50:
                    factory = Fifty;
                    break;
                case 60:
                    factory = Sixty;
                    break;
                case 70:
                    factory = Seventy;
                    break;
                case 80:
                    factory = Eighty;
                    break;
                case 90:
                    factory = Ninety;
                    break;
            }
            return factory;
        }

    } //End of enum

}
