/*
 * Plays a short notification sound and releases a wake lock, usually through one shared instance
 * that getInstance creates lazily. The constructor takes the notification manager, audio manager
 * and a wake lock from the application context, and logs instead of throwing if a system service
 * lookup fails. playSound checks the sound flag and the silent ringer on the caller's thread, then
 * posts the rest to the DispatchQueue: throttling, lazy SoundPool setup, a single load of the raw
 * sound, and playback. releaseWakeLock and the prepared releaseWakeLockTask each release the lock
 * only when it is held.
 */
package net.tortara.runtopia.lib.im.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

public class NotificationsController {

    public static final String TAG = NotificationsController.class.getName();

    /**
     * Checked at the start of every playSound call; false makes the call return at once.
     */
    public boolean soundEnabled = true;
    public NotificationManagerCompat notificationManager = null;
    public DispatchQueue queue = new DispatchQueue("notificationsQueue");

    public AudioManager audioManager;
    /**
     * Stays null if the PowerManager lookup failed; the release paths then throw a
     * NullPointerException, which their catch blocks log.
     */
    public PowerManager.WakeLock wakeLock;

    public Runnable releaseWakeLockTask;

    public SoundPool soundPool;

    public int soundId;
    /**
     * Written after each play call; the 500 ms throttle in playSound compares against it.
     */
    public long lastPlayTime;
    public boolean loaded;


    /**
     * Volatile so that a thread reading it without the lock in getInstance sees a fully
     * constructed object.
     */
    public volatile static NotificationsController instance;

    public NotificationsController() {
        notificationManager = NotificationManagerCompat.from(MyApplication.getInstance());
        soundEnabled = true;
        try {
            audioManager = (AudioManager)MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }
        try {
            PowerManager pm = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(1, "lock");
            // With reference counting off, a single release frees the lock however many times it
            // was acquired.
            wakeLock.setReferenceCounted(false);
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }

        // Same release logic as releaseWakeLock, but it runs on whichever thread executes it
        // instead of being posted to the queue.
        releaseWakeLockTask = new Runnable() {
            @Override
            public void run() {
                Logger.error(TAG, "delay reached");
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.getLocalizedMessage());
                }
            }
        };
    }

    public void playSound() {
        if (!soundEnabled) {
            return;
        }
        try {
            // If this check fails, for example because audioManager is null, the error is only
            // logged and playback goes ahead.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }
        try {
            queue.post(new Runnable() {
                @Override
                public void run() {

                    // Math.abs also covers a clock that moved backwards. For example, a call 300
                    // ms after the last play is dropped, while one 600 ms after it plays.
                    if (Math.abs(System.currentTimeMillis() - lastPlayTime) <= 500) {
                        return;
                    }

                    try {
                        if (soundPool == null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                SoundPool.Builder poolBuilder = new SoundPool.Builder();
                                poolBuilder.setMaxStreams(1);

                                AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
                                audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
                                poolBuilder.setAudioAttributes(audioAttributesBuilder.build());

                                soundPool = poolBuilder.build();
                            } else {
                                soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
                            }
                            // Runs when the asynchronous load finishes; status 0 means success,
                            // and the freshly loaded sample is played and the throttle time
                            // updated.
                            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                                @Override
                                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                    if (status == 0) {
                                        soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
                                        lastPlayTime = System.currentTimeMillis();
                                    }
                                }
                            });
                        }
                        // Only the first call loads the sound. Setting loaded before calling load
                        // means that a load returning 0 is never retried.
                        if (soundId == 0 && !loaded) {
                            loaded = true;
                            soundId = soundPool.load(MyApplication.getInstance(), R.raw.filling, 1);
                        }
                        if (soundId != 0) {
                            soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                            lastPlayTime = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        // The "2" and "3" prefixes tell the queued failure apart from a failure to
                        // post.
                        Logger.error(TAG, "2" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "3" + e.getLocalizedMessage());
        }
    }

    /**
     * The volatile field is read once into a local. The second check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static NotificationsController getInstance() {
        NotificationsController localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationsController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NotificationsController();
                }
            }
        }
        return localInstance;
    }

    public void releaseWakeLock() {
        // Returns before the release happens; the check and release run later on the queue.
        queue.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.getLocalizedMessage());
                }
            }
        });
    }
}
