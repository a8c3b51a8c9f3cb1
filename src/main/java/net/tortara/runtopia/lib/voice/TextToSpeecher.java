/*
 * Turns workout events and figures into spoken announcements built from prerecorded raw clips.
 * Numbers, units and phrases become lists of SoundFactory keys, the clips for those keys are
 * joined into one sound.mp3 file in the app's sound directory, and a MediaPlayer plays that file.
 * Only one player is held at a time, in mediaPlayer. Lists passed to enqueueVoice while it is set
 * wait in pendingQueue, and the player's completion and error listeners free it, restore the
 * volume and start the next list. A music stream above 70% is lowered for the clip and put back
 * afterwards, and nothing plays while the GPS speak preference is off.
 */
package net.tortara.runtopia.lib.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.manager.TrainingStep;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Two shared instances come from getInstance. The training instance, a TextToSpeecherTrainingType,
 * is returned as this class, so that type must extend it.
 */
public class TextToSpeecher {
    /**
     * Shared instance for type 0. getInstance creates it on first request, and stopAll stops its
     * player.
     */
    public static TextToSpeecher instance;
    /**
     * Shared instance for every type other than 0. It is stored under its own type but handed out
     * by getInstance as this class.
     */
    public static TextToSpeecherTrainingType trainingInstance;
    /**
     * Lists waiting for the player, in first-in, first-out order. enqueueVoice appends at the end
     * and playNextPending takes index 0. The constructor wraps the list with
     * Collections.synchronizedList.
     */
    public List<List<SoundFactory>> pendingQueue;
    /**
     * Comes from the constructor's context and is used to read and set the music stream volume.
     * The focus calls fetch the application's AudioManager instead.
     */
    public final AudioManager audioManager;
    /**
     * Holds a value while a merged clip is loaded or playing, and enqueueVoice treats that as
     * busy. Every path that releases the player also sets this back to null.
     */
    public MediaPlayer mediaPlayer;
    public Context context;
    /**
     * Music volume captured by isVolumeHigh just before a clip starts. restoreVolume writes this
     * value back.
     */
    public int savedVolume;
    /**
     * True when the current playback lowered the volume. playSounds resets it at each start, and
     * the stop paths, the listeners and the catch block check it before restoring.
     */
    public boolean volumeLowered = false;

    /**
     * These static helpers let the anonymous player listeners in playSounds reach this instance's
     * private volume and focus state.
     */
    public static boolean isVolumeLowered(TextToSpeecher textToSpeecher) {
        return textToSpeecher.volumeLowered;
    }

    public static void releaseFocusOf(TextToSpeecher textToSpeecher) {
        textToSpeecher.releaseFocus();
    }

    public static void restoreVolumeOf(TextToSpeecher textToSpeecher) {
        textToSpeecher.restoreVolume();
    }

    /**
     * Stops playback on each shared instance that exists. Their pending lists are not cleared, so
     * they stay queued until a later clip finishes.
     */
    public static void stopAll() {
        if (instance != null) {
            instance.stopPlayer();
        }
        if (trainingInstance != null) {
            trainingInstance.stopPlayer();
        }
    }

    /**
     * Has no body in this class, so calling it on a plain instance does nothing.
     */
    public void onRelease() {
    }

    /**
     * Keys for the individual clips. initSoundResources gives every constant a raw resource, and
     * mergeSoundsToFile looks each key up in that map, so a new constant needs a map entry too.
     */
    public enum SoundFactory {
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
        workoutstarted(141);
        
        /**
         * The number each constant passes is not stored and cannot be read back. getValue does the
         * mapping from numbers to constants on its own.
         */
        SoundFactory(int id) {
        }
        
        // Maps a number to its spoken clip; numbers without a clip fall back to ZERO.
        public static SoundFactory getValue(int value) {
            // Callers must split other numbers into tens and units first, as buildNumberSpeech
            // does. For 45 they ask for getValue(40) and then getValue(5), because getValue(45)
            // gives ZERO.
            SoundFactory target = ZERO;
            switch (value) {
                case 1:
                    return ONE;
                case 2:
                    return TWO;
                case 3:
                    return THREE;
                case 4:
                    return FOUR;
                case 5:
                    return FIVE;
                case 6:
                    return SIX;
                case 7:
                    return SEVEN;
                case 8:
                    return EIGHT;
                case 9:
                    return NINE;
                case 10:
                    return TEN;
                case 11:
                    return Eleven;
                case 12:
                    return Twelve;
                case 13:
                    return Thirteen;
                case 14:
                    return Fourteen;
                case 15:
                    return Fifteen;
                case 16:
                    return Sixteen;
                case 17:
                    return Seventeen;
                case 18:
                    return Eighteen;
                case 19:
                    return Nineteen;
                case 20:
                    return Twenty;
                default:
                    // The inner switch handles the round tens above twenty: 30, 40 and so on up to
                    // 90.
                    switch (value) {
                        case 30:
                            return Thirty;
                        case 40:
                            return Forty;
                        case 50:
                            return Fifty;
                        case 60:
                            return Sixty;
                        case 70:
                            return Seventy;
                        case 80:
                            return Eighty;
                        case 90:
                            return Ninety;
                        default:
                            return target;
                    }
            }
        }
    }

    /**
     * Filled only by initSoundResources, which the constructor calls. mergeSoundsToFile reads it
     * to open each clip by its resource id.
     */
    public Map<SoundFactory, Integer> soundResources = new HashMap<SoundFactory, Integer>();

    /**
     * voiceList must hold at least one entry, because its first element is logged before any
     * check. With no player set the list plays at once. Otherwise it waits until a completion or
     * error listener calls playNextPending.
     */
    public void enqueueVoice(List<SoundFactory> voiceList) {
        Logger.debug("dsfs8", "add pending voice " + voiceList.get(0));
        if (mediaPlayer == null) {
            playSounds(voiceList);
        } else if (pendingQueue != null) {
            pendingQueue.add(voiceList);
        }
    }

    /**
     * Drops every waiting list, then stops the current clip. stopAndRelease acts only on a player
     * that is playing, so a player that is loaded but not started stays set.
     */
    public void cancelPending() {
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
        stopAndRelease();
    }

    // Lowers the music stream to 70% of its maximum volume.
    private void lowerVolume() {
        // With a maximum of 15, the product is 10.5 and the cast turns it into 10.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (((float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 0.7f), 8);
    }

    private void restoreVolume() {
        // Writes back the level that isVolumeHigh stored. Callers invoke it only when
        // volumeLowered is true, and that flag is set right after such a read.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 8);
    }

    /**
     * Asks for audio focus with a null listener, so later focus changes are not reported back
     * here. releaseFocus gives focus up with the same null listener.
     */
    private void requestFocus() {
        ((AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, 3, 2);
    }

    private void releaseFocus() {
        ((AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    /**
     * Removes the oldest waiting list from the front and plays it. The player listeners call this,
     * which makes queued lists play one after another. A missing or empty queue changes nothing.
     */
    public void playNextPending() {
        if (pendingQueue != null && pendingQueue.size() > 0) {
            List<SoundFactory> pendingVoice = pendingQueue.get(0);
            pendingQueue.remove(0);
            playSounds(pendingVoice);
        }
    }

    /**
     * An empty list fails the size check in playSounds, so no file is written and no player is
     * created. When speaking is off, the empty list is simply cleared.
     */
    public void playEmptyQueue() {
        playSounds(new ArrayList());
    }

    /**
     * Has the same effect as playEmptyQueue.
     */
    public void playEmptyList() {
        List emptyList = new ArrayList();
        playSounds(emptyList);
    }

    /**
     * The one-clip methods here call playSounds directly rather than enqueueVoice. They cut into a
     * clip that is playing and leave the waiting lists in the queue.
     */
    public void playGoalDone() {
        List<SoundFactory> soundList = new ArrayList<SoundFactory>();
        soundList.add(SoundFactory.goaldone);
        playSounds(soundList);
    }

    public void playGoalHalf() {
        List<SoundFactory> soundList = new ArrayList<SoundFactory>();
        soundList.add(SoundFactory.goalhalf);
        playSounds(soundList);
    }

    public void playGpsLost() {
        List<SoundFactory> soundList = new ArrayList<SoundFactory>();
        soundList.add(SoundFactory.GPSLost);
        playSounds(soundList);
    }

    public void playGpsResuming() {
        List<SoundFactory> soundList = new ArrayList<SoundFactory>();
        soundList.add(SoundFactory.GPSResuming);
        playSounds(soundList);
    }

    /**
     * Unlike the other one-clip methods, this clears the queue and stops the current clip first,
     * so older announcements do not follow the pause message.
     */
    public void playPausing() {
        cancelPending();
        List<SoundFactory> soundList = new ArrayList<SoundFactory>();
        soundList.add(SoundFactory.PausingActivity);
        playSounds(soundList);
    }

    /**
     * As in playPausing, waiting lists are dropped before the resume message plays.
     */
    public void playResuming() {
        cancelPending();
        List<SoundFactory> soundList = new ArrayList<SoundFactory>();
        soundList.add(SoundFactory.ResumingActivity);
        playSounds(soundList);
    }

    public void playStarting() {
        List<SoundFactory> soundList = new ArrayList<SoundFactory>();
        soundList.add(SoundFactory.StartingActivity);
        playSounds(soundList);
    }

    public void playCongratulations() {
        List<SoundFactory> soundList = new ArrayList<SoundFactory>();
        soundList.add(SoundFactory.congratulationsworkoutdone);
        playSounds(soundList);
    }

    /**
     * Stops, resets and releases the player and returns focus and volume, but only while it is
     * playing. A paused or merely prepared player stays set, and the queue is not touched.
     */
    public void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            releaseFocus();
            if (this.volumeLowered) {
                restoreVolume();
            }
        }
    }

    /**
     * Does the same as stopPlayer without the reset call. cancelPending uses this one.
     */
    public void stopAndRelease() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            releaseFocus();
            if (this.volumeLowered) {
                restoreVolume();
            }
        }
    }

    /**
     * Builds the clip map at construction, so mergeSoundsToFile can find every key from the first
     * announcement on.
     */
    public TextToSpeecher(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        pendingQueue = Collections.synchronizedList(new ArrayList());
        initSoundResources();
    }

    /**
     * Merges the given clips into sound.mp3 and plays the result, replacing a clip that is
     * playing. With the speak preference on, a null or empty list does nothing. With it off, the
     * list is cleared and nothing plays. A failure inside the inner block releases the player,
     * returns focus and restores the volume.
     */
    public void playSounds(List<SoundFactory> sounds) {
        if (SharePreUtil.getInstance(context).getGpsSpeak()) {
            if (sounds != null && sounds.size() > 0) {
                try {
                    String outFile = FilePathConstants.getSoundDir(context) + File.separator + "sound.mp3";
                    if (!new File(outFile).exists()) {
                        new File(outFile).mkdir();
                    }
                    // Restores the volume first, so the read in isVolumeHigh stores the user's own
                    // level and not the 70% set for the previous clip. Otherwise the lowered level
                    // would be the one put back later.
                    if (mediaPlayer != null && this.volumeLowered) {
                        restoreVolume();
                    }
                    this.volumeLowered = false;
                    // With a maximum of 15 and a current level of 11, the ratio is about 0.73, so
                    // 11 is saved and the volume drops to 10. At a current level of 10 the ratio
                    // is 0.67, which is not above 0.7, so nothing changes.
                    if (isVolumeHigh()) {
                        this.volumeLowered = true;
                        lowerVolume();
                    }
                    try {
                        // The merge runs before the old player is touched. If it throws, the catch
                        // block below releases the current player and returns focus and volume.
                        mergeSoundsToFile(sounds, outFile);
                        // A clip that is still playing is released without stop, so the new clip
                        // replaces it. The queue is not consulted here.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        requestFocus();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(outFile);
                        // The listener works on the mediaPlayer field rather than its player
                        // argument. It then starts the next waiting list, which is what chains
                        // queued announcements together.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                Logger.error("tag", "player.setOnCompletionListener");
                                TextToSpeecher.releaseFocusOf(TextToSpeecher.this);
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                if (TextToSpeecher.isVolumeLowered(TextToSpeecher.this)) {
                                    TextToSpeecher.restoreVolumeOf(TextToSpeecher.this);
                                }
                                TextToSpeecher.this.playNextPending();
                            }
                        });
                        // prepare blocks until the file is ready and throws on an unreadable file.
                        // That sends control to the catch block below while the new player is
                        // still set.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // Mirrors the completion path, so a failed clip also frees the player,
                        // returns focus, restores the volume and moves the queue on. Returning
                        // false reports the error as not handled.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer player, int what, int extra) {
                                Logger.error("dsfs1", "player onError");
                                TextToSpeecher.releaseFocusOf(TextToSpeecher.this);
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                if (TextToSpeecher.isVolumeLowered(TextToSpeecher.this)) {
                                    TextToSpeecher.restoreVolumeOf(TextToSpeecher.this);
                                }
                                TextToSpeecher.this.playNextPending();
                                return false;
                            }
                        });
                    } catch (Exception e) {
                        // Cleans up after a failed merge, setDataSource, prepare or start. The
                        // queue is not advanced from here, so waiting lists stay until a later
                        // clip completes.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        Logger.error("dsfs1", "e:" + e.toString());
                        releaseFocus();
                        if (this.volumeLowered) {
                            restoreVolume();
                        }
                    }
                } catch (Exception e2) {
                    // Catches failures from building the file path and from changing the volume.
                    // These are only logged, with no further cleanup.
                    Logger.error("dsfs1", "E:" + e2.toString());
                }
            }
        } else {
            // With speaking off, the caller's own list is emptied, so any reference the caller
            // keeps to it is empty afterwards.
            sounds.clear();
        }
    }

    /**
     * Returns the type-0 instance for type 0 and the training instance for any other type,
     * creating each one once. The application object is preferred over the context argument. If
     * both are null, nothing is created and the field's current value, possibly null, is returned.
     */
    public static TextToSpeecher getInstance(Context context, int type) {
        if (type == 0) {
            if (instance == null) {
                if (MyApplication.getInstance() == null) {
                    if (context != null) {
                        instance = new TextToSpeecher(context);
                    }
                } else {
                    instance = new TextToSpeecher(MyApplication.getInstance());
                }
            }
            return instance;
        }
        if (trainingInstance == null) {
            if (MyApplication.getInstance() == null) {
                if (context != null) {
                    trainingInstance = new TextToSpeecherTrainingType(context);
                }
            } else {
                trainingInstance = new TextToSpeecherTrainingType(MyApplication.getInstance());
            }
        }
        return trainingInstance;
    }

    /**
     * Has no body in this class, so a plain instance ignores training steps.
     */
    public void handleTrainingStep(SoundFactory action, TrainingStep step) {
    }

    /**
     * True only for a non-empty string that parses to 0, so "0" and "00" give true and "" gives
     * false without parsing. A non-numeric string throws NumberFormatException.
     */
    private boolean isZero(String number) {
        return number.length() > 0 && Integer.parseInt(number) == 0;
    }

    /**
     * Spells out a number of up to three digits as clips, then adds the unit clip chosen by type:
     * "km", "m", "car", "minute" or "seconds". Any other type adds no unit. A string longer than
     * three characters returns an empty list with no unit, and an empty or non-digit string throws
     * NumberFormatException.
     */
    public List<SoundFactory> buildNumberSpeech(String number, String type) {
        char[] chars = number.toCharArray();
        if (chars.length > 3) {
            return new ArrayList();
        }
        List<SoundFactory> result = new ArrayList();
        int intNumber = Integer.parseInt(String.valueOf(number));
        int intFirst = Integer.parseInt(String.valueOf(chars[0]));
        int intSecond;
        // One or two digits. Values up to 20 and round tens each have one clip, and other values
        // split into tens and units. "7" gives SEVEN, "30" gives Thirty and "45" gives Forty,
        // FIVE.
        if (chars.length < 3) {
            if (intNumber <= 20) {
                result.add(SoundFactory.getValue(intNumber));
            } else {
                intSecond = Integer.parseInt(String.valueOf(chars[1]));
                if (intSecond == 0) {
                    result.add(SoundFactory.getValue(intNumber));
                } else {
                    result.add(SoundFactory.getValue(intFirst * 10));
                    result.add(SoundFactory.getValue(intSecond));
                }
            }
        } else if (chars.length == 3) {
            result.add(SoundFactory.getValue(intFirst));
            result.add(SoundFactory.HUNDRED);
            intSecond = Integer.parseInt(String.valueOf(chars[1]));
            int intThree = Integer.parseInt(String.valueOf(chars[2]));
            if (intSecond != 0) {
                if (intThree == 0 || intSecond == 1) {
                    result.add(SoundFactory.getValue((intSecond * 10) + intThree));
                } else {
                    result.add(SoundFactory.getValue(intSecond * 10));
                    result.add(SoundFactory.getValue(intThree));
                }
            } else if (intThree != 0) {
                result.add(SoundFactory.getValue(intThree));
            }
        } else {
            result.add(SoundFactory.getValue(intFirst));
            result.add(SoundFactory.THOUSAND);
            intSecond = Integer.parseInt(String.valueOf(chars[1]));
            if (intSecond != 0) {
                result.add(SoundFactory.getValue(intSecond));
                result.add(SoundFactory.HUNDRED);
            }
            intSecond = Integer.parseInt(String.valueOf(chars[2]));
            int intThree = Integer.parseInt(String.valueOf(chars[3]));
            if (intSecond != 0) {
                if (intThree == 0 || intSecond == 1) {
                    result.add(SoundFactory.getValue((intSecond * 10) + intThree));
                } else {
                    result.add(SoundFactory.getValue(intSecond * 10));
                    result.add(SoundFactory.getValue(intThree));
                }
            }
        }
        // Singular or plural depends on the whole value being exactly 1. A unit preference of 0
        // picks kilometres, and any other value picks miles.
        if (type.equals("km")) {
            if (intNumber == 1) {
                if (CommonUtil.getUnitPreference(context) == 0) {
                    result.add(SoundFactory.KILOMETER);
                } else {
                    result.add(SoundFactory.mile);
                }
            } else if (CommonUtil.getUnitPreference(context) == 0) {
                result.add(SoundFactory.KILOMETERS);
            } else {
                result.add(SoundFactory.miles);
            }
        }
        if (type.equals("m")) {
            result.add(SoundFactory.Meters);
        }
        if (type.equals("car")) {
            result.add(SoundFactory.calories);
        }
        // Only 1 takes the singular clip, so "1" gives ONE, minute and "2" gives TWO, minutes. The
        // same rule applies to seconds below.
        if (type.equals("minute")) {
            if (intNumber == 1) {
                result.add(SoundFactory.minute);
            } else {
                result.add(SoundFactory.minutes);
            }
        }
        if (type.equals("seconds")) {
            if (intNumber == 1) {
                result.add(SoundFactory.Second);
            } else {
                result.add(SoundFactory.Seconds);
            }
        }
        return result;
    }

    /**
     * Clears and refills the clip map, giving each enum constant exactly one raw resource. Calling
     * it again rebuilds the same map.
     */
    public void initSoundResources() {
        this.soundResources.clear();
        this.soundResources.put(SoundFactory.ZERO, Integer.valueOf(R.raw.s0));
        this.soundResources.put(SoundFactory.ONE, Integer.valueOf(R.raw.s1));
        this.soundResources.put(SoundFactory.TWO, Integer.valueOf(R.raw.s2));
        this.soundResources.put(SoundFactory.THREE, Integer.valueOf(R.raw.s3));
        this.soundResources.put(SoundFactory.FOUR, Integer.valueOf(R.raw.s4));
        this.soundResources.put(SoundFactory.FIVE, Integer.valueOf(R.raw.s5));
        this.soundResources.put(SoundFactory.SIX, Integer.valueOf(R.raw.s6));
        this.soundResources.put(SoundFactory.SEVEN, Integer.valueOf(R.raw.s7));
        this.soundResources.put(SoundFactory.EIGHT, Integer.valueOf(R.raw.s8));
        this.soundResources.put(SoundFactory.NINE, Integer.valueOf(R.raw.s9));
        this.soundResources.put(SoundFactory.TEN, Integer.valueOf(R.raw.s10));
        this.soundResources.put(SoundFactory.Eleven, Integer.valueOf(R.raw.s11));
        this.soundResources.put(SoundFactory.Twelve, Integer.valueOf(R.raw.s12));
        this.soundResources.put(SoundFactory.Thirteen, Integer.valueOf(R.raw.s13));
        this.soundResources.put(SoundFactory.Fourteen, Integer.valueOf(R.raw.s14));
        this.soundResources.put(SoundFactory.Fifteen, Integer.valueOf(R.raw.s15));
        this.soundResources.put(SoundFactory.Sixteen, Integer.valueOf(R.raw.s16));
        this.soundResources.put(SoundFactory.Seventeen, Integer.valueOf(R.raw.s17));
        this.soundResources.put(SoundFactory.Eighteen, Integer.valueOf(R.raw.s18));
        this.soundResources.put(SoundFactory.Nineteen, Integer.valueOf(R.raw.s19));
        this.soundResources.put(SoundFactory.Twenty, Integer.valueOf(R.raw.s20));
        this.soundResources.put(SoundFactory.Thirty, Integer.valueOf(R.raw.s30));
        this.soundResources.put(SoundFactory.Forty, Integer.valueOf(R.raw.s40));
        this.soundResources.put(SoundFactory.Fifty, Integer.valueOf(R.raw.s50));
        this.soundResources.put(SoundFactory.Sixty, Integer.valueOf(R.raw.s60));
        this.soundResources.put(SoundFactory.Seventy, Integer.valueOf(R.raw.s70));
        this.soundResources.put(SoundFactory.Eighty, Integer.valueOf(R.raw.s80));
        this.soundResources.put(SoundFactory.Ninety, Integer.valueOf(R.raw.s90));
        this.soundResources.put(SoundFactory.HUNDRED, Integer.valueOf(R.raw.s100));
        this.soundResources.put(SoundFactory.THOUSAND, Integer.valueOf(R.raw.s1000));
        this.soundResources.put(SoundFactory.KILOMETER, Integer.valueOf(R.raw.kilometer));
        this.soundResources.put(SoundFactory.KILOMETERS, Integer.valueOf(R.raw.kilometers));
        this.soundResources.put(SoundFactory.GPSResuming, Integer.valueOf(R.raw.gps_resuming));
        this.soundResources.put(SoundFactory.GPSLost, Integer.valueOf(R.raw.gps_lost));
        this.soundResources.put(SoundFactory.PausingActivity, Integer.valueOf(R.raw.pausing_activity));
        this.soundResources.put(SoundFactory.ResumingActivity, Integer.valueOf(R.raw.resuming_activity));
        this.soundResources.put(SoundFactory.Hour, Integer.valueOf(R.raw.hour));
        this.soundResources.put(SoundFactory.Hours, Integer.valueOf(R.raw.hours));
        this.soundResources.put(SoundFactory.minute, Integer.valueOf(R.raw.minute));
        this.soundResources.put(SoundFactory.minutes, Integer.valueOf(R.raw.minutes));
        this.soundResources.put(SoundFactory.Second, Integer.valueOf(R.raw.second));
        this.soundResources.put(SoundFactory.Seconds, Integer.valueOf(R.raw.seconds));
        this.soundResources.put(SoundFactory.Per, Integer.valueOf(R.raw.per));
        this.soundResources.put(SoundFactory.StartingActivity, Integer.valueOf(R.raw.starting_activity));
        this.soundResources.put(SoundFactory.ActivityCompleted, Integer.valueOf(R.raw.activitycompleted));
        this.soundResources.put(SoundFactory.ActivityStopped, Integer.valueOf(R.raw.activitystopped));
        this.soundResources.put(SoundFactory.running_distance, Integer.valueOf(R.raw.running_distance));
        this.soundResources.put(SoundFactory.Meters, Integer.valueOf(R.raw.meters));
        this.soundResources.put(SoundFactory.calories, Integer.valueOf(R.raw.calories));
        this.soundResources.put(SoundFactory.averagepace, Integer.valueOf(R.raw.averagepace));
        this.soundResources.put(SoundFactory.mile, Integer.valueOf(R.raw.mile));
        this.soundResources.put(SoundFactory.miles, Integer.valueOf(R.raw.miles));
        this.soundResources.put(SoundFactory.point, Integer.valueOf(R.raw.point));
        this.soundResources.put(SoundFactory.goalhalf, Integer.valueOf(R.raw.goalhalf));
        this.soundResources.put(SoundFactory.goaldone, Integer.valueOf(R.raw.goaldone));
        this.soundResources.put(SoundFactory.ateasycomfortablepace, Integer.valueOf(R.raw.ateasycomfortablepace));
        this.soundResources.put(SoundFactory.congratulationsworkoutdone, Integer.valueOf(R.raw.congratulationsworkoutdone));
        this.soundResources.put(SoundFactory.dingdong, Integer.valueOf(R.raw.dingdong));
        this.soundResources.put(SoundFactory.fast, Integer.valueOf(R.raw.fast));
        this.soundResources.put(SoundFactory.firstinterval, Integer.valueOf(R.raw.firstinterval));
        this.soundResources.put(SoundFactory.nextinterval, Integer.valueOf(R.raw.nextinterval));
        this.soundResources.put(SoundFactory.run, Integer.valueOf(R.raw.run));
        this.soundResources.put(SoundFactory.slow, Integer.valueOf(R.raw.slow));
        this.soundResources.put(SoundFactory.steady, Integer.valueOf(R.raw.steady));
        this.soundResources.put(SoundFactory.todayisracedaykeepgoing, Integer.valueOf(R.raw.todayisracedaykeepgoing));
        this.soundResources.put(SoundFactory.walk, Integer.valueOf(R.raw.walk));
        this.soundResources.put(SoundFactory.warmup, Integer.valueOf(R.raw.warmup));
        this.soundResources.put(SoundFactory.workoutcompleted, Integer.valueOf(R.raw.workoutcompleted));
        this.soundResources.put(SoundFactory.workoutpaused, Integer.valueOf(R.raw.workoutpaused));
        this.soundResources.put(SoundFactory.workoutresumed, Integer.valueOf(R.raw.workoutresumed));
        this.soundResources.put(SoundFactory.workoutstarted, Integer.valueOf(R.raw.workoutstarted));
    }

    /**
     * Builds the short distance-and-pace announcement. The distance in metres is split into whole
     * units and a remainder, but only the whole part and the unit are kept. Returns null when the
     * whole part has more than three digits, for example at 1,000,000 m, because
     * buildDecimalSpeech then returns an empty list.
     */
    public List<SoundFactory> buildRunSpeech(int doubleDistance, long averagePacePerKm) {
        List<SoundFactory> workoutSummary = new ArrayList();
        int km = doubleDistance / 1000;
        int m = doubleDistance % 1000;
        workoutSummary.add(SoundFactory.running_distance);
        Logger.error("huan", "-------km:" + km + ",,," + "m:" + m);
        // The remainder is passed as it is. The loop below drops whatever follows point, and a
        // one-digit remainder yields no point at all, so the remainder is never spoken.
        List<SoundFactory> runDistance = buildDecimalSpeech(km + "", m + "");
        if (runDistance.size() == 0) {
            return null;
        }
        SoundFactory fromString = runDistance.get(0);
        int last = runDistance.size();
        // The last entry is always the unit clip, because buildDecimalSpeech ends every non-empty
        // result with one.
        SoundFactory fromDecimal = runDistance.get(last - 1);
        if (last >= 2) {
            // Speak only the whole part, then the unit that ends the distance.
            for (SoundFactory sound : runDistance) {
                if (sound == SoundFactory.point) {
                    break;
                }
                workoutSummary.add(sound);
            }
            // When there is no point, the loop has already copied the unit, and this check stops
            // it from being said twice. For 5007 m, buildDecimalSpeech gives FIVE, KILOMETERS, the
            // loop copies both, and nothing is added. For 5450 m the loop stops at point and
            // KILOMETERS is added here.
            if (!workoutSummary.get(workoutSummary.size() - 1).equals(fromDecimal)) {
                workoutSummary.add(fromDecimal);
            }
        }
        // averagePacePerKm is read as seconds. 330 splits into 5 and 30 and is spoken as FIVE,
        // minutes, Thirty, Seconds. A zero part is skipped, so 300 gives only FIVE, minutes.
        if (averagePacePerKm > 0) {
            workoutSummary.add(SoundFactory.averagepace);
            int averagePaceMinutePerKm = (int) (averagePacePerKm / 60);
            int averagePaceSecondsPerKm = (int) (averagePacePerKm % 60);
            if (averagePaceMinutePerKm != 0) {
                for (SoundFactory sound : buildNumberSpeech(averagePaceMinutePerKm + "", "minute")) {
                    workoutSummary.add(sound);
                }
            }
            if (averagePaceSecondsPerKm != 0) {
                for (SoundFactory sound : buildNumberSpeech(averagePaceSecondsPerKm + "", "seconds")) {
                    workoutSummary.add(sound);
                }
            }
        }
        return workoutSummary;
    }

    /**
     * Plays the distance-and-pace list at once, bypassing the queue. A null list, which comes from
     * a whole part of four or more digits, plays nothing.
     */
    public void speakDistanceAndPace(int doubleDistance, long averagePacePerKm) {
        List<SoundFactory> list = buildRunSpeech(doubleDistance, averagePacePerKm);
        if (list != null) {
            playSounds(list);
        }
    }

    /**
     * Clears the queue and stops any playing clip first. It then speaks the stop message, the
     * distance with its decimal, the elapsed time and the pace as one merged clip.
     */
    public void speakWorkoutSummary(int doubleDistance, long averagePacePerKm, float cal, long recodingSecond) {
        cancelPending();
        List<SoundFactory> workoutSummary = new ArrayList();
        workoutSummary.add(SoundFactory.ActivityStopped);
        workoutSummary.add(SoundFactory.running_distance);
        int km = doubleDistance / 1000;
        int m = doubleDistance % 1000;
        // The metres become the spoken decimal. 45 m gives "04" (ZERO FOUR), 450 m gives "450",
        // whose first two digits are read as 45 (FOUR FIVE), 100 m gives "100", read as TEN, and 1
        // to 9 m stay one character long, so no decimal is spoken. For example, 5450 m is spoken
        // as FIVE point FOUR FIVE KILOMETERS.
        String decimal = m < 100 && m >= 10 ? "0" + (m / 10) : m + "";
        for (SoundFactory sound : buildDecimalSpeech(km + "", decimal)) {
            workoutSummary.add(sound);
        }
        // recodingSecond is the elapsed time in seconds. 3725 splits into 62 and 5 and is spoken
        // as Sixty, TWO, minutes, FIVE, Seconds. More than 999 minutes comes back as an empty list
        // and is not spoken.
        int timeMinute = (int) (recodingSecond / 60);
        int timeSeconds = (int) (recodingSecond % 60);
        if (timeMinute != 0) {
            for (SoundFactory sound2 : buildNumberSpeech(timeMinute + "", "minute")) {
                workoutSummary.add(sound2);
            }
        }
        if (timeSeconds != 0) {
            for (SoundFactory sound3 : buildNumberSpeech(timeSeconds + "", "seconds")) {
                workoutSummary.add(sound3);
            }
        }
        // Pace uses the same split into minutes and seconds as buildRunSpeech.
        if (averagePacePerKm > 0) {
            workoutSummary.add(SoundFactory.averagepace);
            int averagePaceMinutePerKm = (int) (averagePacePerKm / 60);
            int averagePaceSecondsPerKm = (int) (averagePacePerKm % 60);
            if (averagePaceMinutePerKm != 0) {
                for (SoundFactory sound4 : buildNumberSpeech(averagePaceMinutePerKm + "", "minute")) {
                    workoutSummary.add(sound4);
                }
            }
            if (averagePaceSecondsPerKm != 0) {
                for (SoundFactory sound5 : buildNumberSpeech(averagePaceSecondsPerKm + "", "seconds")) {
                    workoutSummary.add(sound5);
                }
            }
        }
        // Goes through playSounds rather than the queue, which cancelPending has already emptied.
        playSounds(workoutSummary);
    }

    /**
     * Speaks decimal1 as a whole number of up to three digits, then point, then decimal2, then the
     * distance unit. A decimal1 longer than three characters returns an empty list with no unit,
     * and an empty or non-digit decimal1 throws NumberFormatException.
     */
    public List<SoundFactory> buildDecimalSpeech(String decimal1, String decimal2) {
        char[] chars = decimal1.toCharArray();
        if (chars.length > 3) {
            return new ArrayList();
        }
        List<SoundFactory> result = new ArrayList();
        int decimal1Value = Integer.parseInt(String.valueOf(decimal1));
        int intFirst = Integer.parseInt(String.valueOf(chars[0]));
        int intSecond;
        // The whole part follows the same rules as buildNumberSpeech, without a unit.
        if (chars.length < 3) {
            if (decimal1Value <= 20) {
                result.add(SoundFactory.getValue(decimal1Value));
            } else {
                intSecond = Integer.parseInt(String.valueOf(chars[1]));
                if (intSecond == 0) {
                    result.add(SoundFactory.getValue(decimal1Value));
                } else {
                    result.add(SoundFactory.getValue(intFirst * 10));
                    result.add(SoundFactory.getValue(intSecond));
                }
            }
        } else if (chars.length == 3) {
            result.add(SoundFactory.getValue(intFirst));
            result.add(SoundFactory.HUNDRED);
            intSecond = Integer.parseInt(String.valueOf(chars[1]));
            int intThree = Integer.parseInt(String.valueOf(chars[2]));
            if (intSecond != 0) {
                if (intThree == 0 || intSecond == 1) {
                    result.add(SoundFactory.getValue((intSecond * 10) + intThree));
                } else {
                    result.add(SoundFactory.getValue(intSecond * 10));
                    result.add(SoundFactory.getValue(intThree));
                }
            } else if (intThree != 0) {
                result.add(SoundFactory.getValue(intThree));
            }
        } else {
            result.add(SoundFactory.getValue(intFirst));
            result.add(SoundFactory.THOUSAND);
            intSecond = Integer.parseInt(String.valueOf(chars[1]));
            if (intSecond != 0) {
                result.add(SoundFactory.getValue(intSecond));
                result.add(SoundFactory.HUNDRED);
            }
            intSecond = Integer.parseInt(String.valueOf(chars[2]));
            int intThree = Integer.parseInt(String.valueOf(chars[3]));
            if (intSecond != 0) {
                if (intThree == 0 || intSecond == 1) {
                    result.add(SoundFactory.getValue((intSecond * 10) + intThree));
                } else {
                    result.add(SoundFactory.getValue(intSecond * 10));
                    result.add(SoundFactory.getValue(intThree));
                }
            }
        }
        result.add(SoundFactory.point);
        char[] decimal2Chars = decimal2.toCharArray();
        // Two characters are read digit by digit, so "04" gives ZERO, FOUR and "45" gives FOUR,
        // FIVE.
        if (decimal2Chars.length == 2) {
            int decimal2First = Integer.parseInt(String.valueOf(decimal2Chars[0]));
            int decimal2Second = Integer.parseInt(String.valueOf(decimal2Chars[1]));
            result.add(SoundFactory.getValue(decimal2First));
            result.add(SoundFactory.getValue(decimal2Second));
        } else if (decimal2Chars.length == 3) {
            int decimal2Value = Integer.parseInt(decimal2.substring(0, 2));
            intSecond = Integer.parseInt(String.valueOf(decimal2Chars[1]));
            intFirst = Integer.parseInt(String.valueOf(decimal2Chars[0]));
            if (decimal2Value <= 20) {
                result.add(SoundFactory.getValue(decimal2Value));
            } else if (intSecond == 0) {
                result.add(SoundFactory.getValue(decimal2Value));
            } else {
                result.add(SoundFactory.getValue(intFirst));
                result.add(SoundFactory.getValue(intSecond));
            }
        }
        // A decimal2 of one character, or of any length other than two or three, adds nothing
        // after point, so the trailing point is removed. "5" with "7" gives FIVE, KILOMETERS.
        try {
            if (result.get(result.size() - 1).equals(SoundFactory.point)) {
                result.remove(result.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a whole part of exactly 1 takes the singular, whatever the decimal. "1" with "500"
        // gives ONE, point, Fifty, KILOMETER when the unit preference is 0.
        if (decimal1Value == 1) {
            if (CommonUtil.getUnitPreference(context) == 0) {
                result.add(SoundFactory.KILOMETER);
            } else {
                result.add(SoundFactory.mile);
            }
        } else if (CommonUtil.getUnitPreference(context) == 0) {
            result.add(SoundFactory.KILOMETERS);
        } else {
            result.add(SoundFactory.miles);
        }
        return result;
    }

    /**
     * Loads the raw clip into a separate player only to read its length in milliseconds. Any
     * failure is printed and the method returns 0.
     */
    private int getResourceDuration(int resId) {
        int duration = 0;
        try {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    // Remembers the current music volume and reports whether it is above 70%.
    private boolean isVolumeHigh() {
        // lowerVolume must run only after this read. Otherwise the lowered level would be what
        // restoreVolume later puts back.
        this.savedVolume = audioManager.getStreamVolume(3);
        // Float division keeps the fraction, so 11 of 15 gives 0.733. Integer division would give
        // 0.
        float percent = ((float) this.savedVolume) / ((float) audioManager.getStreamMaxVolume(3));
        return percent > 0.7f;
    }

    // Concatenates the raw clips of the given sounds into a single file.
    public void mergeSoundsToFile(List<SoundFactory> scoundList, String outFile) throws IOException {
        // Removes the previous merge so each call writes a fresh file at the same path.
        if (new File(outFile).exists()) {
            new File(outFile).delete();
        }
        Vector<InputStream> inputStreams = new Vector();
        for (SoundFactory sound : scoundList) {
            // Every key must be in soundResources. A missing key makes get return null, and
            // intValue then throws NullPointerException before the output file is opened.
            InputStream inputStream = this.context.getResources().openRawResource(this.soundResources.get(sound).intValue());
            inputStreams.add(inputStream);
        }
        Enumeration<InputStream> enu = inputStreams.elements();
        // SequenceInputStream reads the clips one after another in list order, so the file holds
        // each clip's bytes end to end with nothing between them.
        SequenceInputStream sis = new SequenceInputStream(enu);
        FileOutputStream fos = new FileOutputStream(outFile);
        // Copies 1 KB at a time until the sequence reports end of data after its last clip.
        byte[] buf = new byte[1024];
        while (true) {
            int len = sis.read(buf);
            if (len != -1) {
                fos.write(buf, 0, len);
            } else {
                // Closing the sequence also closes the clip streams it still holds.
                fos.close();
                sis.close();
                return;
            }
        }
    }
}
