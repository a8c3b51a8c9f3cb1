/*
 * Downloads an update package from the URL in the start intent, shows its progress to bound
 * clients and in a status-bar notification, and posts the local file path once the download
 * completes. Each onStart makes a fresh UpdateThread and DownloadAsyncTask, and the task keeps a
 * reference to that thread. The task prepares the notification on the main thread, streams the
 * file in the background, and starts the thread once the body starts to arrive. The task stores
 * percentages in the shared progress counter, which the thread polls every half second to redraw
 * the notification and to detect completion. Clients set the cancelUpdate and notificationShown
 * flags through the binder.
 */
package net.tortara.runtopia.lib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.SoftwareUpdateActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoftwareUpdateService extends Service {

    public static int lastNotifyId;
    public static int lastUpdateState;

    /**
     * Both timeouts are 30 seconds, progress is a percentage from 0 to MAX_PROGRESS, and each read
     * fills at most a 4 KiB buffer.
     */
    public static final int CONNECT_TIMEOUT_MS = 30 * 1000;
    public static final int READ_TIMEOUT_MS = 30 * 1000;
    public static final int BUFFER_SIZE = 4 * 1024;
    public static final int MAX_PROGRESS = 100;

    public String versionUrl;
    public String downloadPath;

    /**
     * Written on the main thread by onProgressUpdate and read by UpdateThread, so it is atomic;
     * onStart resets it to 0.
     */
    public AtomicInteger progress = new AtomicInteger(0);

    // 进度条通知
    public NotificationManager notificationManager;
    public Notification notification;

    // 更新回调
    public List<ISoftwareUpdateServiceCallBack> callBacks = new ArrayList<ISoftwareUpdateServiceCallBack>();

    public SoftwareUploadBinder binder = new SoftwareUploadBinder();

    /**
     * Never changed here, so the notification and its PendingIntent request code both use id 0.
     */
    public int notifyId = 0;
    /**
     * The polling thread redraws the notification only while this is true.
     */
    public boolean notificationShown = false;
    /**
     * The download loop and the polling thread both stop as soon as they see this set.
     */
    public boolean cancelUpdate = false;
    /**
     * Read from the start intent, with 1 as the default.
     */
    public int updateState = 1;


    // 返回 binder
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Interrupting the thread makes its sleep throw, which ends its polling loop.
        if (updateThread != null) {
            updateThread.interrupt();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // 接受传过来的版本更新地址
        if (intent != null)
        {
            versionUrl = intent.getStringExtra("versionurl_string_key");
            updateState = intent.getIntExtra("version_update_state_key", 1);
            // Cleared first because a flag left over from a cancelled run would stop the new run
            // at once.
            cancelUpdate = false;
            // The old thread leaves its loop at its next sleep; a new Thread object is needed
            // because a Thread can be started only once.
            if (updateThread != null && updateThread.isAlive()) {
                updateThread.interrupt();
            }
            // Must exist before the task is built, since the task captures updateThread in a field
            // when it is constructed.
            updateThread = new UpdateThread();

            progress.set(0);

            // 开启异步
            if (downloadTask != null) {
                // The old task's read loop checks isCancelled and stops, and a cancelled AsyncTask
                // skips onPostExecute.
                downloadTask.cancel(true);
            }
            downloadTask = new DownloadAsyncTask();
            downloadTask.execute(versionUrl);
        }
    }

    /**
     * The binder methods only change flags or the callback list; SetContext does nothing.
     */
    private class SoftwareUploadBinder extends Binder implements ISoftwareUpdateService {
        @Override
        public void SetContext(Context context) {
        }

        //注册回调
        @Override
        public void RegisterCallBack(ISoftwareUpdateServiceCallBack callBack) {
            callBacks.add(callBack);
        }

        //取消注册回调
        @Override
        public void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callBack) {
            callBacks.remove(callBack);
        }

        @Override
        public void CancelUpdate() {
            cancelUpdate = true;
            Logger.debug("更新", "服务 CancelUpdate");
        }

        @Override
        public void ShowNotification() {
            // Before onPreExecute has built the manager and notification this call has no effect,
            // so showing works only once a download is being prepared.
            if ((notificationManager != null) &&
                    (notification != null)) {
                notificationShown = true;
            }
        }

        @Override
        public void HideNoitfication() {
            notificationShown = false;
        }
    }

    /**
     * Event 19 carries the local file path and the source URL.
     */
    private void postDownloadEvent(String downPath) {
        EventBus.getDefault().post(new UserEvent(19, downPath, versionUrl));
    }

    /**
     * Created on the thread that constructs the service, so its messages run there. Code in this
     * class sends only message 0.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug("更新", "走更新handler what=" + msg.what);
            switch (msg.what) {
                case 0:

                    // Built the same way as downloadPath in doInBackground: a URL ending in /x.apk
                    // gives the download directory plus "/x.apk".
                    String downPath = FilePathConstants.getDownloadDir() + File.separator + new File(versionUrl).getName();
                    Logger.debug("更新", "要安装的:" + downPath);
                    postDownloadEvent(downPath);
                    break;
                case 1:
                    try {
                        // Opens the file with the package-archive MIME type; NEW_TASK is required
                        // because a Service has no activity task. The service stops whether the
                        // launch works or fails.
                        Uri uri = Uri.fromFile(new File(FilePathConstants.getDownloadDir() + File.separator + (new File(versionUrl).getName())));
                        Logger.debug("更新", "安装文件路径：uri =" + uri);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri,
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                        SoftwareUpdateService.this.stopSelf();
                    } catch (Exception e) {
                        ToastUtils.showToastText(SoftwareUpdateService.this, e.toString());

                        SoftwareUpdateService.this.stopSelf();
                    }

                    break;
            }
        }
    };
    public UpdateThread updateThread;
    public DownloadAsyncTask downloadTask;

    // 此类更新下载使用
    final class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Fixed when the task is constructed, so later onStart calls replacing updateThread do not
         * affect this task.
         */
        final UpdateThread thread = updateThread;

        public DownloadAsyncTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            Logger.debug("版本更新", "onPreExecute");

            // 判断网络
            if (NetUtil.isNetworkAvailable(SoftwareUpdateService.this) == false) {
                // Cancelling here stops doInBackground from running, and onPostExecute is not
                // called.
                cancel(true);
                return;
            }

            if (updateThread.isAlive()) {
                updateThread.interrupt();
            }
            notificationShown = false;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            long when = System.currentTimeMillis();
            // The notification is only built here; the polling thread posts it, and only while
            // notificationShown is true.
            notification = new Notification(android.R.drawable.stat_sys_download, getString(R.string.app_name), when);
            notification.icon = android.R.drawable.stat_sys_download;
            // 设置为：点击后自动清除通知
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            //更新panel item显示
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.softwareupdate_notification);
            notification.contentView = contentView;
            Intent notificationIntent = new Intent(SoftwareUpdateService.this, SoftwareUpdateActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
            // request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(SoftwareUpdateService.this, notifyId,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingIntent;
            for (ISoftwareUpdateServiceCallBack callBack : callBacks) {
                callBack.preparationUI();
            }
        }

        @Override
        public Boolean doInBackground(String... params) {
            Logger.debug("更新", "地址：" + params[0]);

            boolean isSuccess = false;
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(READ_TIMEOUT_MS);

                Logger.debug("更新", "返回code=" + conn.getResponseCode());

                // Any status other than 200 skips the download and leaves the result false.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the length is unknown, which disables
                    // percentage updates below.
                    long filesize = conn.getContentLength();

                    // 下载数据
                    downloadPath = FilePathConstants.getDownloadDir() + File.separator + new File(params[0]).getName();
                    Logger.debug("更新", "下载文件名称:" + downloadPath);

                    File downFile = new File(downloadPath);
                    if (!downFile.exists()) {
                        downFile.createNewFile();
                    }

                    FileOutputStream fos = null;
                    InputStream is = null;
                    int len = 0;
                    byte[] buf = new byte[BUFFER_SIZE];
                    long currentlen = 0;
                    try {
                        fos = new FileOutputStream(downFile);
                        is = conn.getInputStream();

                        // The thread starts only after the stream opens, so connection or file
                        // errors before this never start it.
                        thread.start();

                        while ((len = is.read(buf)) > 0) {
                            currentlen += len;
                            fos.write(buf, 0, len);
                            if (filesize > 0) {
                                // The product is computed as a long to avoid overflow: with
                                // 2048000 bytes total and 512000 read, 512000*100/2048000 gives
                                // 25.
                                publishProgress((int) (currentlen * MAX_PROGRESS / filesize));
                            }

                            // Checked after each write, so a cancelled download leaves a partial
                            // file on disk.
                            if (cancelUpdate || isCancelled()) {
                                Logger.debug("更新", "mNotifyId=" + notifyId + " doInBackground");
                                notificationManager.cancel(notifyId);
                                break;
                            }
                        }
                        fos.flush();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // With a known length the byte count must match it exactly; for example 600 of
                    // 1000 bytes fails. With an unknown length, any bytes received without
                    // cancelling count as success.
                    isSuccess = filesize > 0 ? (currentlen == filesize) : (!cancelUpdate && currentlen > 0);
                    if (isSuccess && filesize <= 0) {
                        // No percentages were published for an unknown length, so 100 is sent so
                        // that the polling thread can reach completion.
                        publishProgress(MAX_PROGRESS);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return isSuccess;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Runs on the main thread; the stored value is what UpdateThread polls.
            progress.set(values[0]);

            for (ISoftwareUpdateServiceCallBack callBack : callBacks) {
                callBack.updateProgressUI(values[0]);
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            // On success nothing is done here, because the thread ends itself after it sees 100.
            // If the thread never started, isAlive is false and the notification is left alone.
            if (!result && thread.isAlive()) {
                thread.interrupt();
                notificationManager.cancel(notifyId);
            }
        }

    }

    /**
     * Polls the shared progress counter, redraws the notification every 500 ms, and ends on
     * completion, interruption or cancellation.
     */
    final class UpdateThread extends Thread {
        public UpdateThread() {
            super();
        }

        @Override
        public void run() {
            Logger.debug("update", "更新线程：");

            int iProgress = progress.get();
            Logger.debug("update", "更新线程：progress=" + iProgress + " MAX_PROGRESS=" + MAX_PROGRESS);

            // The loop ends only when the value is set to 101 after completion, or through one of
            // the breaks below.
            while (iProgress <= MAX_PROGRESS) {

                if (notificationShown) {
                    // 更新通知栏提示
                    notification.contentView.setProgressBar(R.id.softwareupdate_ProgressBar, MAX_PROGRESS, iProgress, false);
                    notification.contentView.setTextViewText(R.id.softwareupdate_txt_percent, String.valueOf(iProgress) + "%");
                    try {
                        notificationManager.notify(notifyId, notification);
                    } catch (Exception e) {
                    }
                }

                // 下载暂停 0.5秒，再刷新进度
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                // The callbacks run on this background thread rather than the main thread. Setting
                // 101 makes this the last pass, and message 0 asks the handler to post the
                // download event.
                if (iProgress == 100) {
                    // 下载完成
                    notificationManager.cancel(notifyId);

                    for (ISoftwareUpdateServiceCallBack callBack : callBacks) {
                        callBack.completedUI();
                    }

                    // 超过最大进度，本轮结束后退出循环
                    iProgress = 101;

                    handler.sendEmptyMessage(0);
                } else {
                    // The value seen can lag the download by up to one 500 ms sleep.
                    iProgress = progress.get();
                }

                // Checked on every pass, even after completion, and it stops the whole service.
                if (cancelUpdate) {
                    Logger.debug("update", "更新线程：" + "mIsCancelUpdate");
                    notificationManager.cancel(notifyId);

                    SoftwareUpdateService.this.stopSelf();

                    // 退出循环
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {

    }
}
