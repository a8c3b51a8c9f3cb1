package net.tortara.runtopia.lib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Sends what was saved on the device while offline, once per start: pending likes, comments,
 * follows, sport diaries and feedback (FeedModelManager.uploadAllPending) and sport records not
 * yet uploaded (SportManager.checkUnuploadedData). Needs a signed-in user and a network; then it
 * stops itself. stopUploading ends it at sign-out.
 */
public class AutoUploadService extends Service {

    public static final String TAG = "AutoUploadService";

    /** Set by stopUploading; cleared by the next start. */
    public static volatile boolean stopped;

    public static void stopUploading(Context context) {
        stopped = true;
        if (context != null) {
            context.stopService(new Intent(context, AutoUploadService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopped = false;
        uploadPending();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void uploadPending() {
        if (stopped || MyApplication.getUserInfo() == null) {
            Logger.debug(TAG, "no signed-in user, nothing to upload");
            return;
        }
        if (!NetUtil.isNetworkConnected(this)) {
            Logger.debug(TAG, "offline, upload later");
            return;
        }
        FeedModelManager.getInstance().uploadAllPending(this);
        SportManager.getInstance().checkUnuploadedData();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
