package net.tortara.runtopia.lib.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.IBinder;

import javax.inject.Inject;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.sport.metronome.Metronome;
import net.tortara.runtopia.lib.ui.MyApplication;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Sounds the metronome: runs while the metronome runs (the screens start and stop it) and beeps
 * on every beat, higher on the first beat of a bar. Holds audio focus meanwhile, so music ducks
 * under the beats.
 */
public class AudioService extends Service {

    public static final String TAG = "AudioService";
    public static final int TONE_VOLUME = 80;
    public static final int TONE_DURATION_MS = 60;

    @Inject
    public AudioManager audioManager;
    @Inject
    public Metronome metronome;

    public ToneGenerator toneGenerator;
    public Subscription beatSubscription;

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.debug(TAG, "audio focus " + focusChange);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.getAppComponent(this).inject(this);
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, TONE_VOLUME);
        } catch (RuntimeException e) {
            Logger.error(TAG, "no tone generator: " + e.getMessage());
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
        beatSubscription = metronome.getBeatStream().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer beat) {
                playBeat(beat != null && beat == 1);
            }
        });
    }

    /** One beep; the first beat of a bar is accented. */
    public void playBeat(boolean accent) {
        if (toneGenerator != null) {
            toneGenerator.startTone(accent ? ToneGenerator.TONE_PROP_BEEP2 : ToneGenerator.TONE_PROP_BEEP, TONE_DURATION_MS);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (beatSubscription != null) {
            beatSubscription.unsubscribe();
            beatSubscription = null;
        }
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        super.onDestroy();
    }
}
