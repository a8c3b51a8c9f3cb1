/*
 * Speaks running announcements by turning numbers and fixed phrases into a list of prerecorded
 * clip keys, joining those clips into one file and playing it with MediaPlayer. The announce and
 * play methods build a list of SoundFactory keys and pass it to playSounds; buildIntegerSounds and
 * buildDecimalSounds break numbers into words that have their own clips. playSounds checks the
 * speech setting, concatenates the clips' raw resources into sound.mp3, takes transient audio
 * focus, and caps a loud music stream at 70% of its maximum while the clip plays. Focus and volume
 * are given back when playback completes or fails; savedVolume and restoreVolume are shared
 * between calls and the completion listener. A single shared instance is kept, built from the
 * application context where one exists.
 */
package net.tortara.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.tortara.R;
import net.tortara.ui.MyApplication;

public class TextToSpeecher {

    /**
     * Music-stream volume read by each isVolumeAboveThreshold call, whether or not the volume is
     * then lowered. restoreVolumeLevel writes this value back, so it must be read before
     * lowerVolume changes the stream.
     */
    private int savedVolume;
    private final AudioManager audioManager;
    /**
     * Holds the application context when getInstance finds one. It is used for preferences, the
     * sound path, raw resources and the unit setting.
     */
    private Context context;
    /**
     * Maps every SoundFactory constant to its raw clip. concatenateToFile and SequencePlayer unbox
     * the looked-up value, so a key without an entry throws NullPointerException.
     */
    Map<SoundFactory,Integer> soundResIds = new HashMap<>();
    /**
     * The one player currently held. It is released and nulled on completion, after a failed
     * build, or when a new clip replaces one that is still playing.
     */
    private MediaPlayer mediaPlayer;
    private static TextToSpeecher instance;
    /**
     * Set on each playSounds call and read later by the completion listener, so the listener sees
     * whatever value the most recent call left.
     */
    private boolean restoreVolume = false; // 标志是否需要在播放完后恢复音量




    /**
     * Loads the clip map at once, so clip files can be built right after construction. Each call
     * creates a new object; only getInstance shares one.
     */
    public   TextToSpeecher(Context context){
        this.context= context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        loadSoundResources();
    }

    /**
     * Returns the shared instance. On the first call it is built from MyApplication's instance
     * when that exists, and from the given context otherwise. If both are null, nothing is built
     * and null is returned, so the next call tries again. Once an instance exists, later context
     * arguments are ignored.
     */
    public static TextToSpeecher getInstance(Context context) {
        if (instance == null) {
            if (MyApplication.getInstance()==null) {
                if (context!=null){
                    instance = new TextToSpeecher(context);
                }
            }else{
                instance = new TextToSpeecher(MyApplication.getInstance());
            }

        }
        return instance;
    }

    /**
     * When spoken GPS prompts are off in SharePreUtil, the caller's list is emptied and nothing
     * plays. Otherwise a non-empty list is written into one file and played. A null or empty list
     * returns without touching the player, the focus or the volume.
     */
    public void playSounds(List<TextToSpeecher.SoundFactory> playList) {
        if (!SharePreUtil.getInstance(context).isGpsSpeak()) {
            playList.clear();
        }else {
            if (playList != null && playList.size() > 0) {
                try {
                    // Every call writes to the same file, so each new announcement overwrites the
                    // clip of the previous one.
                    String targetPath = FilePathConstants.getSoundPath(context)+ File.separator +"sound.mp3";
                    if(! new File(targetPath).exists()){
                        new File(targetPath).mkdir();
                    }
                    // A volume still lowered by the previous call is put back first, because
                    // isVolumeAboveThreshold below overwrites savedVolume. Reading the level while
                    // it is still lowered would save the 70% level as the original.
                    if (mediaPlayer != null && restoreVolume) {
                        restoreVolumeLevel();
                    }
                    restoreVolume = false;
                    // The volume is lowered before the clip is built and played. It is put back
                    // from the completion listener, when building the clip fails, or by the next call.
                    if (isVolumeAboveThreshold()) {
                        // Example: with a maximum of 15 and a current level of 12, 12/15 = 0.8 is
                        // above 0.7, so the flag is set and the level drops to 10.
                        restoreVolume = true;
                        lowerVolume();
                    }

                    try {
                        // The file is built before the old player is touched. If building throws,
                        // the catch below releases any held player and restores the volume.
                        concatenateToFile(playList, targetPath);
                        // Only a player that is still playing is released here; a player that
                        // finished was already released and nulled by its completion listener.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        // Transient focus is requested just before the player is built and is
                        // abandoned in the completion listener or when building the clip fails.
                        requestAudioFocus2();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(targetPath);
                        // On completion the listener gives focus back, frees the player, and
                        // restores the saved volume if this call or a later one lowered it.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                Logger.d("tag", "player.setOnCompletionListener");
                                TextToSpeecher.this.abandonAudioFocus2();
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                if (restoreVolume) {
                                    // 音量调整后恢复至原始设置
                                    restoreVolumeLevel();
                                }

                            }
                        });
                        // prepare() runs synchronously before start(), so a bad or unreadable file
                        // fails here and lands in the catch below.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // Returning false lets MediaPlayer follow an error with onCompletion, so
                        // the completion listener still frees the player and restores the volume.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                Logger.d("dsfs1", "player onError");
                                return false;
                            }
                        });
                    } catch (Exception e) {
                        // On a build failure the player is released, focus is given back and the
                        // volume change made above is undone, so a failed announcement leaves the
                        // audio settings as they were.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        Logger.d("dsfs1", "e:" + e.toString());
                        abandonAudioFocus2();
                        if (restoreVolume) {
                            restoreVolumeLevel();
                        }
                    }
                } catch (Exception e) {
                    // Failures outside the inner block, for example while building the path or
                    // reading the volume, are only logged.
                    Logger.d("dsfs1", "E:" + e.toString());
                }
            }
        }


    }



    /**
     * Plays a list of clips one after another as separate MediaPlayer instances, moving through
     * resIds on each completion instead of joining the clips into a file. It keeps its own restore
     * flag, fixed at construction.
     */
    class SequencePlayer implements MediaPlayer.OnCompletionListener {
        /**
         * Raw resource IDs in play order. The array is left null when the list is null or empty.
         */
        int[] resIds;
        // 当前播放的媒体数据源
        int index=0;
        private boolean restoreVolume;
        /**
         * Each key is resolved through soundResIds up front, so a key with no entry throws here
         * rather than during playback.
         */
        public SequencePlayer(List<TextToSpeecher.SoundFactory> playList,boolean restore) {
            if (playList != null && playList.size() > 0) {
                resIds = new int[playList.size()];
                int i=0;
                for (TextToSpeecher.SoundFactory soundFactory : playList){
                    resIds[i] = soundResIds.get(soundFactory);
                    i++;
                }

                this.restoreVolume = restore; // 初始化是否需要恢复音量
            }
        }

        // 取第 0 个元素作为要播放的媒体，并将下标加一
        public int nextResId() {
            // -1 marks an empty or missing list.
            int nextResId = -1;
            if (resIds != null && resIds.length > 0) {
                index++;
                nextResId = resIds[0];
            }
            return nextResId;
        }

        // 添加 setOnCompletionListener 监听,一首歌播放完毕后，自动播放下一首
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The outer player is released first and then replaced with the next clip. This
            // listener is attached to each new player, so the chain continues until index reaches
            // resIds.length.
            TextToSpeecher.this.mediaPlayer.release();
            if (index < resIds.length) {
                // 创建一个新的媒体播放器，播放下一个媒体
                TextToSpeecher.this.mediaPlayer = MediaPlayer.create(context, resIds[index]);
                index++;
                TextToSpeecher.this.mediaPlayer.setOnCompletionListener(this);
                TextToSpeecher.this.mediaPlayer.start();
            }else {
                // After the last clip the held player is dropped. The volume is restored only if
                // this sequence was created with restore set.
                if (TextToSpeecher.this.mediaPlayer != null) {
                    TextToSpeecher.this.mediaPlayer.release();
                 TextToSpeecher.this.mediaPlayer = null;
                }
                if (restoreVolume) {
                    // 音量调整后恢复至原始设置
                   restoreVolumeLevel();
                }
            }
        }
    }



    /**
     * Clears and refills the key-to-clip map, with exactly one entry for each SoundFactory
     * constant. A new constant needs a line here, or concatenateToFile throws when that constant
     * is spoken.
     */
    public void loadSoundResources() {
        soundResIds.clear();
        soundResIds.put(SoundFactory.ZERO,R.raw.s0);
        soundResIds.put(SoundFactory.ONE, R.raw.s1);
        soundResIds.put(SoundFactory.TWO,R.raw.s2);
        soundResIds.put(SoundFactory.THREE,R.raw.s3);
        soundResIds.put(SoundFactory.FOUR,R.raw.s4);
        soundResIds.put(SoundFactory.FIVE,R.raw.s5);
        soundResIds.put(SoundFactory.SIX,R.raw.s6);
        soundResIds.put(SoundFactory.SEVEN,R.raw.s7);
        soundResIds.put(SoundFactory.EIGHT,R.raw.s8);
        soundResIds.put(SoundFactory.NINE,R.raw.s9);
        soundResIds.put(SoundFactory.TEN,R.raw.s10);
        soundResIds.put(SoundFactory.Eleven,R.raw.s11);
        soundResIds.put(SoundFactory.Twelve,R.raw.s12);
        soundResIds.put(SoundFactory.Thirteen,R.raw.s13);
        soundResIds.put(SoundFactory.Fourteen,R.raw.s14);
        soundResIds.put(SoundFactory.Fifteen,R.raw.s15);
        soundResIds.put(SoundFactory.Sixteen,R.raw.s16);
        soundResIds.put(SoundFactory.Seventeen,R.raw.s17);
        soundResIds.put(SoundFactory.Eighteen,R.raw.s18);
        soundResIds.put(SoundFactory.Nineteen,R.raw.s19);
        soundResIds.put(SoundFactory.Twenty,R.raw.s20);
        soundResIds.put(SoundFactory.Thirty,R.raw.s30);
        soundResIds.put(SoundFactory.Forty,R.raw.s40);
        soundResIds.put(SoundFactory.Fifty,R.raw.s50);
        soundResIds.put(SoundFactory.Sixty,R.raw.s60);
        soundResIds.put(SoundFactory.Seventy,R.raw.s70);
        soundResIds.put(SoundFactory.Eighty,R.raw.s80);
        soundResIds.put(SoundFactory.Ninety,R.raw.s90);
        soundResIds.put(SoundFactory.HUNDRED,R.raw.s100);
        soundResIds.put(SoundFactory.THOUSAND,R.raw.s1000);
        soundResIds.put(SoundFactory.KILOMETER,R.raw.kilometer);
        soundResIds.put(SoundFactory.KILOMETERS,R.raw.kilometers);
        soundResIds.put(SoundFactory.GPSResuming,R.raw.gps_resuming);
        soundResIds.put(SoundFactory.GPSLost,R.raw.gps_lost);
        soundResIds.put(SoundFactory.PausingActivity,R.raw.pausing_activity);
        soundResIds.put(SoundFactory.ResumingActivity,R.raw.resuming_activity);
        soundResIds.put(SoundFactory.Hour,R.raw.hour);
        soundResIds.put(SoundFactory.Hours,R.raw.hours);
        soundResIds.put(SoundFactory.minute,R.raw.minute);
        soundResIds.put(SoundFactory.minutes,R.raw.minutes);
        soundResIds.put(SoundFactory.Second,R.raw.second);
        soundResIds.put(SoundFactory.Seconds,R.raw.seconds);
        soundResIds.put(SoundFactory.Per,R.raw.per);
        soundResIds.put(SoundFactory.StartingActivity,R.raw.starting_activity);
        soundResIds.put(SoundFactory.ActivityCompleted,R.raw.activitycompleted);
        soundResIds.put(SoundFactory.ActivityStopped,R.raw.activitystopped);
        soundResIds.put(SoundFactory.running_distance,R.raw.running_distance);
        soundResIds.put(SoundFactory.Meters,R.raw.meters);
        soundResIds.put(SoundFactory.calories,R.raw.calories);
        soundResIds.put(SoundFactory.averagepace,R.raw.averagepace);
        soundResIds.put(SoundFactory.mile,R.raw.mile);
        soundResIds.put(SoundFactory.miles,R.raw.miles);
        soundResIds.put(SoundFactory.point,R.raw.point);
    }


    /**
     * Turns a string of decimal digits into number words, followed by a unit chosen by type.
     * Strings longer than three characters give an empty list, returned before any unit is added.
     * An empty or non-digit string makes parseInt throw.
     */
    private List<SoundFactory> buildIntegerSounds(String data,String type){
        char[] datas= data.toCharArray();
        List<SoundFactory> soundFactoryList = new ArrayList<>();
        if (datas.length>3){
            return soundFactoryList;
        }
        soundFactoryList = new ArrayList<>();
        int curData = Integer.parseInt(String.valueOf(data));
        int index1 = Integer.parseInt(String.valueOf(datas[0]));
        if (datas.length<3){
            // Example: "15" gives Fifteen and "7" gives SEVEN, since getValue has its own constant
            // for each value up to 20.
            if (curData<=20){
               // 0-20
                soundFactoryList.add(SoundFactory.getValue(curData));
            }else{
                //大于20 的连续数字可以分解为 1-20 能被十整除 及 十位加个位组成
                int index2 = Integer.parseInt(String.valueOf(datas[1]));
                // Example: "40" gives Forty, while "45" gives Forty then FIVE, because getValue
                // has no constant for 45 and would return ZERO.
                if (index2==0){
                    // 能被十整除
                    soundFactoryList.add(SoundFactory.getValue(curData));
                }else {
                    // 十位 + 个位
                    soundFactoryList.add(SoundFactory.getValue(index1*10));
                    soundFactoryList.add(SoundFactory.getValue(index2));
                }
            }

        }else if(datas.length== 3){
            // Three digits start with the hundreds word. Example: "250" gives TWO, HUNDRED, then
            // Fifty, since the units digit is 0.
            soundFactoryList.add(SoundFactory.getValue(index1));
            soundFactoryList.add(SoundFactory.HUNDRED);

            int index2 = Integer.parseInt(String.valueOf(datas[1]));
            int index3 = Integer.parseInt(String.valueOf(datas[2]));
            if (index2!=0){
                // Teens and exact tens take one word: "215" gives Fifteen and "230" gives Thirty,
                // while "245" gives Forty, FIVE.
                if (index3!=0&&index2!=1){
                    soundFactoryList.add(SoundFactory.getValue(index2*10));
                    soundFactoryList.add(SoundFactory.getValue(index3));
                }else {
                    soundFactoryList.add(SoundFactory.getValue(index2*10+index3));
                }
            }else {
                // A zero tens digit speaks only a non-zero units digit, so "305" ends with FIVE
                // and "300" ends at HUNDRED.
                if (index3!=0){
                    soundFactoryList.add(SoundFactory.getValue(index3));
                }
            }

        }else {
            soundFactoryList.add(SoundFactory.getValue(index1));
            soundFactoryList.add(SoundFactory.THOUSAND);

            int index2 = Integer.parseInt(String.valueOf(datas[1]));
            if (index2!=0){
                soundFactoryList.add(SoundFactory.getValue(index2));
                soundFactoryList.add(SoundFactory.HUNDRED);
            }


            int index3 = Integer.parseInt(String.valueOf(datas[2]));
            int index4 = Integer.parseInt(String.valueOf(datas[3]));
            if (index3!=0){
                if (index4!=0&&index3!=1){
                    soundFactoryList.add(SoundFactory.getValue(index3*10));
                    soundFactoryList.add(SoundFactory.getValue(index4));
                }else {
                    soundFactoryList.add(SoundFactory.getValue(index3*10+index4));
                }

            }
        }
        // The unit follows the number. Example: "1" with "km" gives ONE, KILOMETER, or ONE, mile
        // when getUnitSetting is not 0. Each type string is compared exactly, and an unmatched
        // type adds no unit.
        if (type.equals("km")){
            if (curData==1){
                if ( CommonUtil.getUnitSetting(context)==0){
                    soundFactoryList.add(SoundFactory.KILOMETER);
                }else {
                    soundFactoryList.add(SoundFactory.mile);
                }
            }else{
                if ( CommonUtil.getUnitSetting(context)==0){
                    soundFactoryList.add(SoundFactory.KILOMETERS);
                }else {
                    soundFactoryList.add(SoundFactory.miles);
                }

            }
        }
        if (type.equals("m")){
            soundFactoryList.add(SoundFactory.Meters);
        }
        if (type.equals("car")){
            soundFactoryList.add(SoundFactory.calories);
        }
        // The singular form is chosen only when the value is exactly 1, so "0" still takes
        // minutes.
        if (type.equals("minute")){
            if (curData==1){
                soundFactoryList.add(SoundFactory.minute);
            }else {
                soundFactoryList.add(SoundFactory.minutes);
            }
        }
        if (type.equals("seconds")){
            if (curData==1){
                soundFactoryList.add(SoundFactory.Second);
            }else {
                soundFactoryList.add(SoundFactory.Seconds);
            }
        }
        return soundFactoryList;
    }

    /**
     * Speaks a whole part, the word point and a fractional part, and always ends with a kilometre
     * or mile unit. data holds the whole digits and is read as in buildIntegerSounds; type is not
     * a unit here but the fractional digits. More than three whole digits give an empty list with
     * no unit.
     */
    private List<SoundFactory> buildDecimalSounds(String data,String type){
        char[] datas= data.toCharArray();
        List<SoundFactory> soundFactoryList = new ArrayList<>();
        if (datas.length>3){
            return soundFactoryList;
        }
        soundFactoryList = new ArrayList<>();
        int curData = Integer.parseInt(String.valueOf(data));
        int index1 = Integer.parseInt(String.valueOf(datas[0]));
        if (datas.length<3){
            if (curData<=20){
                // 0-20
                soundFactoryList.add(SoundFactory.getValue(curData));
            }else{
                //大于20 的连续数字可以分解为 1-20 能被十整除 及 十位加个位组成
                int index2 = Integer.parseInt(String.valueOf(datas[1]));
                if (index2==0){
                    // 能被十整除
                    soundFactoryList.add(SoundFactory.getValue(curData));
                }else {
                    // 十位 + 个位
                    soundFactoryList.add(SoundFactory.getValue(index1*10));
                    soundFactoryList.add(SoundFactory.getValue(index2));
                }
            }

        }else if(datas.length== 3){
            soundFactoryList.add(SoundFactory.getValue(index1));
            soundFactoryList.add(SoundFactory.HUNDRED);

            int index2 = Integer.parseInt(String.valueOf(datas[1]));
            int index3 = Integer.parseInt(String.valueOf(datas[2]));
            if (index2!=0){
                if (index3!=0&&index2!=1){
                    soundFactoryList.add(SoundFactory.getValue(index2*10));
                    soundFactoryList.add(SoundFactory.getValue(index3));
                }else {
                    soundFactoryList.add(SoundFactory.getValue(index2*10+index3));
                }
            }else {
                if (index3!=0){
                    soundFactoryList.add(SoundFactory.getValue(index3));
                }
            }

        }else {
            soundFactoryList.add(SoundFactory.getValue(index1));
            soundFactoryList.add(SoundFactory.THOUSAND);

            int index2 = Integer.parseInt(String.valueOf(datas[1]));
            if (index2!=0){
                soundFactoryList.add(SoundFactory.getValue(index2));
                soundFactoryList.add(SoundFactory.HUNDRED);
            }


            int index3 = Integer.parseInt(String.valueOf(datas[2]));
            int index4 = Integer.parseInt(String.valueOf(datas[3]));
            if (index3!=0){
                if (index4!=0&&index3!=1){
                    soundFactoryList.add(SoundFactory.getValue(index3*10));
                    soundFactoryList.add(SoundFactory.getValue(index4));
                }else {
                    soundFactoryList.add(SoundFactory.getValue(index3*10+index4));
                }
            }
        }
        // The point is added before the fraction is known. It is removed below when the fraction
        // adds nothing.
        soundFactoryList.add(SoundFactory.point);
        // 小数部分
        char[] datasDecimal = type.toCharArray();
        // Two fractional characters are spoken digit by digit: "05" gives ZERO, FIVE and "25"
        // gives TWO, FIVE.
        if (datasDecimal.length==2){
            soundFactoryList.add(SoundFactory.getValue(Integer.parseInt(String.valueOf(datasDecimal[0]))));
            soundFactoryList.add(SoundFactory.getValue(Integer.parseInt(String.valueOf(datasDecimal[1]))));
        }else if(datasDecimal.length==3){
            // Three characters are read through their first two digits only: "120" gives Twelve,
            // "300" gives Thirty, and "470" gives FOUR then SEVEN from the separate digits. The
            // third digit is never spoken.
            int  index2 = Integer.parseInt(type.substring(0,2));
            int   index3 = Integer.parseInt(String.valueOf(datasDecimal[1]));
            int   index4 = Integer.parseInt(String.valueOf(datasDecimal[0]));
            if (index2<=20) {
                soundFactoryList.add(SoundFactory.getValue(index2));
            }else {
                if (index3==0){
                    soundFactoryList.add(SoundFactory.getValue(index2));
                }else{
                    soundFactoryList.add(SoundFactory.getValue(index4));
                    soundFactoryList.add(SoundFactory.getValue(index3));
                }
            }
        }
        // A one-character fraction such as "0" or "5" adds nothing, which leaves point last, and
        // point is then dropped. The list always holds point at this step, so get never sees an
        // empty list.
        try {
            if (soundFactoryList.get(soundFactoryList.size()-1).equals(SoundFactory.point)){
                soundFactoryList.remove(soundFactoryList.size()-1);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Singular or plural is chosen by the whole part alone, so 1.5 still says KILOMETER and
        // 0.5 says KILOMETERS.
        if (curData==1){
            if ( CommonUtil.getUnitSetting(context)==0){
                soundFactoryList.add(SoundFactory.KILOMETER);
            }else {
                soundFactoryList.add(SoundFactory.mile);
            }
            
        }else{
            if ( CommonUtil.getUnitSetting(context)==0){
                soundFactoryList.add(SoundFactory.KILOMETERS);
            }else {
                soundFactoryList.add(SoundFactory.miles);
            }

        }
        return soundFactoryList;
    }


    /**
     * Each of these one-phrase methods wraps a single key in a new list and passes it to
     * playSounds.
     */
    public void playStartingActivity(){
        List<SoundFactory> list = new ArrayList<>();
        list.add(SoundFactory.StartingActivity);
        playSounds(list);
    }
    public void playPausingActivity(){
        List<SoundFactory> list = new ArrayList<>();
        list.add(SoundFactory.PausingActivity);
        playSounds(list);
    }
    public void playResumingActivity(){
        List<SoundFactory> list = new ArrayList<>();
        list.add(SoundFactory.ResumingActivity);
        playSounds(list);
    }

    /**
     * Speaks running_distance, the distance as kilometres, point and a fraction, then the pace
     * when averagePaceMillis is positive. Example: 5350 m with a pace of 330 gives
     * running_distance, FIVE, point, THREE, FIVE, KILOMETERS, averagepace, FIVE, minutes, Thirty,
     * Seconds.
     */
    public void announceDistance(int distanceInM,long averagePaceMillis){

        List<SoundFactory> list = new ArrayList<>();
        int km;
        int m ;
        km = distanceInM/1000;
        m = distanceInM%1000;
        list.add(SoundFactory.running_distance);
        Logger.d("huan","-------km:" +km +",,,m:" +m);
        // The metre padding is the same as in announceActivityStopped, done inline. At 1000 km or
        // more the helper returns an empty list, so only the heading and the pace are spoken.
        for (SoundFactory soundFactory:buildDecimalSounds(km+"",(m<100&&m>=10)?"0"+m/10:m+"")) {
            list.add(soundFactory);
        }
        if (averagePaceMillis>0){
            //播报配速
            list.add(SoundFactory.averagepace);
            // The pace value is split by 60 into a quotient spoken as minutes and a remainder
            // spoken as seconds. A zero part is skipped, so 300 gives FIVE, minutes only.
            int min = (int) (averagePaceMillis/60);
            int second = (int) (averagePaceMillis%60);
            if (min!=0){
                for (SoundFactory soundFactory:buildIntegerSounds(min+"","minute")) {
                    list.add(soundFactory);
                }
            }
            if (second!=0){
                for (SoundFactory soundFactory:buildIntegerSounds(second+"","seconds")) {
                    list.add(soundFactory);
                }
            }
        }
        playSounds(list);
    }

    /**
     * Works like announceDistance, but the raw metre count is passed as the fraction with no
     * padding, since only the whole part and the unit are kept. If the helper returns an empty
     * list, nothing plays, not even running_distance or the pace.
     */
    public void announceDistanceBrief(int distanceInM,long averagePaceMillis){

        List<SoundFactory> list = new ArrayList<>();
        int km;
        int m ;
        km = distanceInM/1000;
        m = distanceInM%1000;
        list.add(SoundFactory.running_distance);
        Logger.d("huan","-------km:" +km +",,,m:" +m);
        List<SoundFactory> soundFactoryList = buildDecimalSounds(km+"",m+"");

        if (soundFactoryList.size()!=0){
            SoundFactory one ;
            SoundFactory two ;
                // Only the whole part and the last sound are kept. For example, FIVE, point, TWO, FIVE,
                // KILOMETERS becomes FIVE, KILOMETERS.
                one = soundFactoryList.get(0);
                int size = soundFactoryList.size();
                two = soundFactoryList.get(size-1);

            // Example: 3 km 40 m gives THREE, point, FOUR, ZERO, KILOMETERS from the helper. The
            // loop copies THREE, stops at point, and two adds KILOMETERS.
            if (size>=2&&(one!=null||two!=null)){
                for (int i = 0; i < size-1 && soundFactoryList.get(i) != SoundFactory.point; i++) {
                    list.add(soundFactoryList.get(i));
                }
                list.add(two);
            }
            if (averagePaceMillis>0){
                //播报配速
                list.add(SoundFactory.averagepace);
                int min = (int) (averagePaceMillis/60);
                int second = (int) (averagePaceMillis%60);
                if (min!=0){
                    for (SoundFactory soundFactory:buildIntegerSounds(min+"","minute")) {
                        list.add(soundFactory);
                    }
                }
                if (second!=0){
                    for (SoundFactory soundFactory:buildIntegerSounds(second+"","seconds")) {
                        list.add(soundFactory);
                    }
                }
            }
            playSounds(list);
        }
    }

    /**
     * 播报带两位小数的公里数及配速
     */
    public void announceDecimalDistance(double decimalDistanceInKM,long averagePaceMillis){
        List<SoundFactory> list = new ArrayList<>();
        // Splits the Double.toString output at the dot, so 5.25 gives "5" and "25". Only plain
        // decimal output parses; an exponent form such as 5.0E-4 makes Integer.valueOf throw.
        String resultStr = decimalDistanceInKM+"";
        String[] data=resultStr.split("\\.");
        int index1 = 0;
        int index2 = 0;
        list.add(SoundFactory.running_distance);
        Logger.d("huan","-------data:" + data);
        if (data!=null){
            if (data.length>0){
                index1 = Integer.valueOf(data[0]);
            }
            if (data.length==2){
                //只取两位小数
                if (data[1].length()>2){
                    // Extra digits are cut, not rounded, so 5.257 keeps "25".
                    data[1] = data[1].substring(0,2);
                }
                index2 = Integer.valueOf(data[1]);
            }

        }
        // A single fractional digit is padded on the right, so 5.5 speaks FIVE, ZERO after point.
        // A zero fraction passes "0", which adds nothing, so 5.0 gives FIVE, KILOMETERS.
        for (SoundFactory soundFactory:buildDecimalSounds(index1+"",index2==0?"0":(data[1]+"0").substring(0,2))) {
            list.add(soundFactory);
        }
        if (averagePaceMillis>0){
            //播报配速
            list.add(SoundFactory.averagepace);
            int min = (int) (averagePaceMillis/60);
            int second = (int) (averagePaceMillis%60);
            if (min!=0){
                for (SoundFactory soundFactory:buildIntegerSounds(min+"","minute")) {
                    list.add(soundFactory);
                }
            }
            if (second!=0){
                for (SoundFactory soundFactory:buildIntegerSounds(second+"","seconds")) {
                    list.add(soundFactory);
                }
            }
        }
        playSounds(list);
    }

    /**
     * 简要播报带两位小数的公里数及配速
     */
    public void announceDecimalDistanceBrief(double decimalDistanceInKM,long averagePaceMillis){
        // Parses the value like announceDecimalDistance, but passes index2 as a number, so 5.05
        // sends "5"; the fraction is dropped below in any case.
        List<SoundFactory> list = new ArrayList<>();
        String resultStr = decimalDistanceInKM+"";
        String[] data=resultStr.split("\\.");
        int index1 = 0;
        int index2 = 0;
        list.add(SoundFactory.running_distance);
        Logger.d("huan","-------data:" + data);
        if (data!=null){
            if (data.length>0){
                index1 = Integer.valueOf(data[0]);
            }
            if (data.length==2){
                //只取两位小数
                if (data[1].length()>2){
                    data[1] = data[1].substring(0,2);
                }
                index2 = Integer.valueOf(data[1]);
            }

        }
        // As in announceDistanceBrief, only the whole part and the last sound are kept, and nothing plays
        // when the list is empty.
        List<SoundFactory> interSoundFactory = buildDecimalSounds(index1+"",index2+"");
        if (interSoundFactory.size()!=0){
            SoundFactory one ;
            SoundFactory two ;
            one = interSoundFactory.get(0);
            int size = interSoundFactory.size();
            two = interSoundFactory.get(size-1);
            if (size>=2&&(one!=null||two!=null)){
                for (int i = 0; i < size-1 && interSoundFactory.get(i) != SoundFactory.point; i++) {
                    list.add(interSoundFactory.get(i));
                }
                list.add(two);
            }
            if (averagePaceMillis>0){
                //播报配速
                list.add(SoundFactory.averagepace);
                int min = (int) (averagePaceMillis/60);
                int second = (int) (averagePaceMillis%60);
                if (min!=0){
                    for (SoundFactory soundFactory:buildIntegerSounds(min+"","minute")) {
                        list.add(soundFactory);
                    }
                }
                if (second!=0){
                    for (SoundFactory soundFactory:buildIntegerSounds(second+"","seconds")) {
                        list.add(soundFactory);
                    }
                }
            }
            playSounds(list);
        }
    }

    /**
     * Speaks ActivityStopped, the distance, the running time and then the pace, in that order.
     * Example: a running time of 125 s gives TWO, minutes, FIVE, Seconds.
     */
    public void announceActivityStopped( int totalDistanceInMeters,
                                         long averagePaceMillis,
                                         float totalCalories,
                                         long runningTimeInSeconds) {
        List<SoundFactory> list = new ArrayList<>();
        //播报活动停止
        list.add(SoundFactory.ActivityStopped);
        //播报距离
        list.add(SoundFactory.running_distance);
        int km= totalDistanceInMeters/1000;
        int m = totalDistanceInMeters%1000;
        String mStr = m+"";
        // Metres from 10 to 99 become a zero plus the tens digit, so 57 m gives "05" and is spoken
        // ZERO, FIVE. Below 10 m stays one character and adds no fractional sound. 100 m and
        // above keeps three characters, so 350 gives THREE, FIVE.
        if (m<100&&m>=10){
            mStr = "0"+m/10;
        }
        for (SoundFactory soundFactory:buildDecimalSounds(km+"",mStr)) {
            list.add(soundFactory);
        }
        //播报运动时间
        int min = (int) (runningTimeInSeconds/60);
        // The running time uses the same split by 60 as the pace. A time under a minute speaks
        // only seconds, and a time of exactly 0 adds nothing.
        int second = (int) (runningTimeInSeconds%60);
        if (min!=0){
            for (SoundFactory soundFactory:buildIntegerSounds(min+"","minute")) {
                list.add(soundFactory);
            }
        }
        if (second!=0){
            for (SoundFactory soundFactory:buildIntegerSounds(second+"","seconds")) {
                list.add(soundFactory);
            }
        }

        if (averagePaceMillis>0){
            //播报配速
            list.add(SoundFactory.averagepace);
            // min and second are reused for the pace once the running time has been added.
            min = (int) (averagePaceMillis/60);
            second = (int) (averagePaceMillis%60);
            if (min!=0){
                for (SoundFactory soundFactory:buildIntegerSounds(min+"","minute")) {
                    list.add(soundFactory);
                }
            }
            if (second!=0){
                for (SoundFactory soundFactory:buildIntegerSounds(second+"","seconds")) {
                    list.add(soundFactory);
                }
            }
        }
        playSounds(list);

    }
    public void playGpsLost(){
        List<SoundFactory> list = new ArrayList<>();
        list.add(SoundFactory.GPSLost);
        playSounds(list);
    }

    /**
     * An empty list makes playSounds return without touching a clip already playing, the focus or
     * the volume. When prompts are off, it only clears the empty list.
     */
    public void stopSpeaking(){
        playSounds(new ArrayList<>());
    }
    public void playGpsResuming(){
        List<SoundFactory> list = new ArrayList<>();
        list.add(SoundFactory.GPSResuming);
        playSounds(list);
    }

    /**
     * Makes the same call as stopSpeaking.
     */
    public void clearSpeech() {
        playSounds(new ArrayList<>());
    }



    /**获取raw文件下音频时长**/
    private int getResourceDuration(int resId) {
        // Builds an android.resource URI for the raw ID, prepares a player on it and reads the
        // length in milliseconds. Any failure returns 0.
        int duration = 0;
        try {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(context, uri);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepare();
            duration = mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    private boolean isZero(String data){

        // True only for a non-empty string that parses to 0, so "00" counts. An empty string gives
        // false, and a non-numeric string makes parseInt throw.
        if (data.length()>0&&Integer.parseInt(data)==0){
            return true;
        }
       return false;
    }

    /**
     * Keys for every clip the class can play. The int passed to each constant is not stored;
     * getValue below maps only 0 to 20 and the tens from 30 to 90.
     */
    public enum SoundFactory {
        ZERO(0),ONE(1),TWO(2),THREE( 3),
        FOUR(4),
        FIVE(5),
        SIX( 6),
        SEVEN(7),
        EIGHT(8),
        NINE( 9),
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
        Thirty( 30),
        Forty( 40),
        Fifty( 50),
        Sixty( 60),
        Seventy( 70),
        Eighty( 80),
        Ninety( 90),
        HUNDRED( 100),
        THOUSAND( 1000),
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
        ;
        SoundFactory(int i) {

        }

        /**
         * Any other value, such as 25, 100 or a negative number, falls through and returns ZERO.
         * This is why the builders split numbers into tens and units before calling this method.
         */
        public static  SoundFactory getValue(int i){
            SoundFactory soundFactory = ZERO ;
            switch (i){
                case 0:
                    soundFactory =ZERO;
                    break;
                case 1:
                    soundFactory = ONE ;
                    break;
                case 2:
                    soundFactory =TWO;
                    break;
                case 3:
                    soundFactory =THREE;
                    break;
                case 4:
                    soundFactory =FOUR;
                    break;
                case 5:
                    soundFactory =FIVE;
                    break;
                case 6:
                    soundFactory =SIX;
                    break;
                case 7:
                    soundFactory =SEVEN;
                    break;
                case 8:
                    soundFactory =EIGHT;
                    break;
                case 9:
                    soundFactory =NINE;
                    break;
                case 10:
                    soundFactory =TEN;
                    break;
                case 11:
                    soundFactory =Eleven;
                    break;
                case 12:
                    soundFactory =Twelve;
                    break;
                case 13:
                    soundFactory =Thirteen;
                    break;
                case 14:
                    soundFactory =Fourteen;
                    break;
                case 15:
                    soundFactory =Fifteen;
                    break;
                case 16:
                    soundFactory =Sixteen;
                    break;
                case 17:
                    soundFactory =Seventeen;
                    break;
                case 18:
                    soundFactory =Eighteen;
                    break;
                case 19:
                    soundFactory =Nineteen;
                    break;
                case 20:
                    soundFactory =Twenty;
                    break;
                case 30:
                    soundFactory =Thirty;
                    break;
                case 40:
                    soundFactory =Forty;
                    break;
                case 50:
                    soundFactory =Fifty;
                    break;
                case 60:
                    soundFactory =Sixty;
                    break;
                case 70:
                    soundFactory =Seventy;
                    break;
                case 80:
                    soundFactory =Eighty;
                    break;
                case 90:
                    soundFactory =Ninety;
                    break;
            }
            return soundFactory;
        }
    }


    // 把列表中的语音依次拼接写入一个文件
    public void concatenateToFile( List<SoundFactory> playList,String targetPath) throws IOException {
        // 判断文件是否存在

            if (new File(targetPath).exists()) {
                // 删除文件
                new File(targetPath).delete();
            }

        // 创建一个数组来混合音频流和转换为单个流
        Vector v = new Vector();
        // Each key's raw resource is opened in play order, and SequenceInputStream reads the
        // streams back to back. The file is therefore the clips' bytes joined with nothing between
        // them.
        SequenceInputStream sis;
        FileOutputStream fos;
        for (TextToSpeecher.SoundFactory soundFactory : playList){
            v.add(context.getResources().openRawResource(soundResIds.get(soundFactory)));
        }

        Enumeration e = v.elements();

        sis = new SequenceInputStream(e);

        fos = new FileOutputStream(targetPath);


        byte[] buf = new byte[1024];
        int len;
        // Copies in 1 KB chunks until the last stream reports its end. An IOException propagates
        // to playSounds, which treats it as a failed build.
        while ((len = sis.read(buf)) != -1) {
            fos.write(buf, 0, len);
        }
        // The file is closed before playSounds passes its path to MediaPlayer.
        fos.close();
        sis.close();


    }

    /**
     * Asks for transient focus on the music stream with no listener, through MyApplication's
     * context rather than the stored one, so MyApplication.getInstance() must not be null here.
     */
    private void requestAudioFocus2() {
        AudioManager mAudioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(null,
                // 音频流类型
                AudioManager.STREAM_MUSIC,
                // 短暂获取音频焦点
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Gives up the focus taken by requestAudioFocus2, passing the same null listener.
     */
    private void abandonAudioFocus2() {
        AudioManager mAudioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(null);
    }

    /**
     * Also stores the current level in savedVolume as a side effect, which is why it runs before
     * lowerVolume. Example: a level of 10 out of 15 is 0.667, not above 0.7, so the volume is left
     * unchanged.
     */
    private boolean isVolumeAboveThreshold() {
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return (float) savedVolume / maxVolume > 0.7f;
    }

    // 降低音频音量至70%
    private void lowerVolume() {
        // The target is truncated: a maximum of 15 gives 10, and a maximum of 25 gives 17.
        // FLAG_SHOW_UI is not passed, so no volume panel appears.
        int lowerVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.7f);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lowerVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    // 恢复至原始音量
    private void restoreVolumeLevel() {
        // Writes back the level captured by the last isVolumeAboveThreshold call, whatever the
        // user has set since.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

}
