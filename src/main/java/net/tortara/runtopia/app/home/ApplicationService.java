/*
 * Runs an init-state check on the IntentService worker thread and publishes the result in the
 * static initialized flag. startInitService starts the service, as a foreground service on Android
 * O and later. On those versions onCreate calls startForeground with a notification that opens
 * InterMainActivity, which such a service must do soon after it starts. The flag becomes true only
 * when CommonUtil.checkInitState returns 0. initFromApp computes the same value synchronously on
 * the calling thread, using the application context.
 */
package net.tortara.runtopia.app.home;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;

import net.tortara.runtopia.app.manager.AppNotificationManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ApplicationService extends IntentService {
    /**
     * Volatile, so a value written on the worker thread is seen by any thread that calls
     * isInitialized.
     */
    public static volatile boolean initialized = false;
    public ApplicationService() {
        super("InitService");
    }

    public static void startInitService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, ApplicationService.class));
        } else {
            context.startService(new Intent(context, ApplicationService.class));
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent nfIntent = new Intent(this, InterMainActivity.class);
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    nfIntent, 0);
            startForeground(711, AppNotificationManager.getInstance().buildDefaultNotification(this,
                    intent));
        }
    }


    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        initialized = CommonUtil.checkInitState(this) == 0;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initFromApp(){
        initialized = CommonUtil.checkInitState(MyApplication.getContext()) == 0;
    }
}
