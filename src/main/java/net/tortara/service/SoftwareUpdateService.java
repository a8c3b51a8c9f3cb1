/*
 * Downloads an update APK in the background and drives a progress notification and bound
 * listeners. A start intent supplies the URL; onStart creates a new UpdateThread and then a
 * DownloadAsyncTask that captures it. The task streams the file into the APK directory and
 * publishes percentages into the shared progress counter, while the thread polls that counter
 * every half second to redraw the notification when it is shown. When the thread sees 100 it fires
 * completedUI and messages the handler, which posts an install event on EventBus. Bound clients
 * register callbacks and switch the notification or cancel the update through the binder.
 */
package net.tortara.service;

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
import net.tortara.event.UserEvent;
import net.tortara.http.NetUtil;
import net.tortara.ui.SoftwareUpdateActivity;
import net.tortara.util.FilePathConstants;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 软件更新服务类
 */
public class SoftwareUpdateService extends Service {
    // 超时时长
    private static final int CONNECT_TIMEOUT = 30 * 1000;// 30秒
    private static final int READ_TIMEOUT = 30 * 1000;// 30秒
    // 缓冲区字节数
    private static final int BUFFER_SIZE = 1024 * 4;
    private static int sRetryCount = 0;
    private static int sFailureCount = 0;
    private static final int MAX_PROGRESS = 100;// 最大的进度
    private Notification notification;// 通知栏对象
    private NotificationManager notificationManager;// 通知栏管理器
    private String downloadPath;
    private String versionUrl;//  更新服务器路径
    private UpdateThread updateThread; // 更新线程
    private DownloadAsyncTask downloadTask;
    /**
     * Written by onProgressUpdate on the main thread and read by UpdateThread, so both sides see
     * one value; it holds a percentage from 0 to 100.
     */
    private AtomicInteger progress = new AtomicInteger(0);// 对int integer操作一边线程安全
    /**
     * Invoked from onPreExecute and onProgressUpdate on the main thread, and from UpdateThread for
     * completedUI.
     */
    private List<ISoftwareUpdateServiceCallBack> callbacks = new ArrayList<ISoftwareUpdateServiceCallBack>(); // 通知进度
    private SoftwareUploadBinder binder = new SoftwareUploadBinder();
    /**
     * Used both as the notification id and as the PendingIntent request code.
     */
    private int notifyId = 0;
    /**
     * Set only through the binder; UpdateThread redraws the notification only while this is true.
     */
    private boolean notificationShown = false;
    // 是否取消更新
    private boolean updateCancelled = false;
    // 软件升级状态，用于版本提示
    private int updateState = 1;
    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each start restarts the download: a running polling thread is interrupted and any
        // previous task is cancelled.
        if (intent != null) {
            versionUrl = intent.getStringExtra("versionurl_string_key");
            updateState = intent.getIntExtra("version_update_state_key", 1);
            updateCancelled = false;
            if (updateThread != null && updateThread.isAlive()) {
                updateThread.interrupt();
            }
            // Must be assigned before the task is constructed, because DownloadAsyncTask copies
            // updateThread into its thread field at construction.
            updateThread = new UpdateThread();
            // Reset so the new thread does not read a percentage left over from an earlier run and
            // finish at once.
            progress.set(0);
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
            downloadTask = new DownloadAsyncTask();
            downloadTask.execute(versionUrl);
        }
    }

    /**
     * 更新的线程
     */
    final class UpdateThread extends Thread {
        /**
         * Progress is polled rather than pushed; m is the last value read, and setting it to 101
         * is what ends the loop after completion.
         */
        public void run() {
            Logger.d("update", "更新线程：");
            int m = SoftwareUpdateService.this.progress.get();
            Logger.d("update", "更新线程：progress=" + m + " MAX_PROGRESS=" + MAX_PROGRESS);
            while (m <= MAX_PROGRESS) {
                // The views exist only after onPreExecute has built them, and ShowNotification
                // checks for that before setting the flag.
                if (notificationShown) {
                    notification.contentView.setProgressBar(R.id.softwareupdate_ProgressBar, MAX_PROGRESS, m, false);
                    notification.contentView.setTextViewText(R.id.softwareupdate_txt_percent, String.valueOf(m) + "%");
                    try {
                        notificationManager.notify(notifyId, notification);
                    } catch (Exception e) {
                        // 此更新失败
                    }
                }
                // An interrupt during the sleep (from onStart, a failed onPostExecute or
                // onDestroy) ends the thread with no completion callbacks.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // Completion runs one poll after 100 is read: for example 100 is read, drawn on
                // the next pass, then after another sleep the notification is cancelled and
                // listeners are told.
                if (m == MAX_PROGRESS) {
                    // 下载完成
                    notificationManager.cancel(notifyId);
                    for (ISoftwareUpdateServiceCallBack callback : callbacks) {
                        callback.completedUI();
                    }
                    // Pushes m past the loop bound so the loop ends; message 0 makes the handler
                    // post the install event.
                    m = MAX_PROGRESS + 1;
                    // 更新
                    handler.sendEmptyMessage(0);
                } else {
                    m = SoftwareUpdateService.this.progress.get();
                }
                // Checked after every poll, so CancelUpdate stops the service within about half a
                // second.
                if (updateCancelled) {
                    Logger.d("update", "更新线程：mIsCancelUpdate");
                    notificationManager.cancel(notifyId);
                    stopSelf();
                    break;
                }
            }

        }
    }

    /**
     * 下载的异步任务
     */
    final class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * The polling thread this task starts once data flows and interrupts if the download
         * fails.
         */
        final UpdateThread thread = updateThread;

        @Override
        protected void onPreExecute() {
            Logger.d("版本更新", "onPreExecute");
            // With no connection the task is cancelled and neither the notification nor the
            // preparation callbacks are set up.
            if (!NetUtil.isNetworkConnected(SoftwareUpdateService.this)) {
                //无网络链接，取消下载任务
                this.cancel(true);
                return;
            }
            if (updateThread.isAlive()) {
                updateThread.interrupt();
            }
            // A new notification is built below but stays hidden until a client calls
            // ShowNotification.
            notificationShown = false;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int icon = android.R.drawable.stat_sys_download;
            CharSequence tickerText = getString(R.string.app_name);
            long when = System.currentTimeMillis();
            notification = new Notification(icon, tickerText, when);
            notification.icon = icon;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            RemoteViews mContentView = new RemoteViews(SoftwareUpdateService.this.getPackageName(), R.layout.softwareupdate_notification);
            notification.contentView = mContentView;
            Intent notificationIntent = new Intent(SoftwareUpdateService.this, SoftwareUpdateActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the notification opens SoftwareUpdateActivity; FLAG_UPDATE_CURRENT keeps one
            // PendingIntent for this request code and refreshes its extras.
            PendingIntent contentIntent = PendingIntent.getActivity(SoftwareUpdateService.this, notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;
            // 准备下载的UI
            for (ISoftwareUpdateServiceCallBack callback : callbacks) {
                callback.preparationUI();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return download(params);
        }

        /**
         * 下载..
         */
        protected Boolean download(String... params) {
            HttpURLConnection connection = null;
            // params[0] is the versionUrl passed to execute in onStart.
            Logger.d("更新", "地址：" + params[0]);
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                Logger.d("更新", "返回code=" + connection.getResponseCode());
                // Any status other than 200 skips the file entirely and ends in return false.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength gives -1 when the server sends no length, which turns off
                    // percentage updates in the loop.
                    long fileSize = connection.getContentLength();
                    long downLoaderSize = 0;
                    // The file name is the last segment of the URL, so a URL ending in
                    // /files/app.apk is saved as app.apk in the APK directory, overwriting any
                    // earlier copy.
                    downloadPath = FilePathConstants.getApkPath() + File.separator + new File(params[0]).getName();
                    Logger.d("更新", "下载文件名称:" + downloadPath);
                    File file = new File(downloadPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int length;
                    FileOutputStream fos = null;
                    InputStream is = null;
                    try {
                        // The polling thread starts only after the output file opens, so a failure
                        // before this point never starts it.
                        fos = new FileOutputStream(file);
                        is = connection.getInputStream();
                        // 启动更新程序
                        thread.start();
                        while ((length = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                            downLoaderSize += length;
                            // downLoaderSize/fileSize 获取百分比
                            if (fileSize > 0) {
                                // Multiplying before dividing keeps integer precision: 500,000 of
                                // 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
                                this.publishProgress((int) ((downLoaderSize * 100) / fileSize));
                            }
                            // Breaking here leaves a partial file, which then fails the
                            // completeness check below.
                            if (updateCancelled || isCancelled()) {
                                Logger.d("更新", "mNotifyId=" + notifyId + " doInBackground");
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
                    // With a known length the byte count must match exactly; with no length any
                    // data counts as success unless the update was cancelled.
                    if (fileSize > 0 ? downLoaderSize == fileSize : (!updateCancelled && downLoaderSize > 0)) {
                        if (fileSize <= 0) {
                            // No percentage was published without a length, so 100 is sent here to
                            // let UpdateThread reach completion.
                            this.publishProgress(MAX_PROGRESS);
                        }
                        return true;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Reached on a non-200 status, any exception, or a short or cancelled download.
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Stored before the callbacks run so UpdateThread and listeners see the same value.
            progress.set(values[0]);
            for (ISoftwareUpdateServiceCallBack callback : callbacks) {
                callback.updateProgressUI(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the thread is left running to pick up 100 and finish; on failure it is
            // stopped and the notification removed.
            if (!result && thread.isAlive()) {
                thread.interrupt();
                notificationManager.cancel(notifyId);
            }
        }
    }

    /**
     * Created while the service is constructed, so messages are handled on the main thread rather
     * than on UpdateThread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Logger.d("更新", "走更新handler what=" + msg.what);
            switch (msg.what) {
                // 下载完成之后，发送安装事件
                case 0:
                    // 去下载地址
                    String apkFilePath = FilePathConstants.getApkPath() + File.separator + (new File(versionUrl)).getName();
                    Logger.d("更新", "要安装的:" + apkFilePath);
                    postUserEvent(apkFilePath);
                    break;
                // Opens the system package installer for the downloaded file and stops the service
                // whether or not the launch succeeds.
                case 1:
                    try {
                        // 去下载地址
                        String apkFilePath1 = FilePathConstants.getApkPath() + File.separator + (new File(versionUrl)).getName();
                        Uri uri = Uri.fromFile(new File(apkFilePath1));
                        Logger.d("更新", "安装文件路径：uri =" + uri);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(intent);
                        stopSelf();
                    } catch (Exception e) {
                        ToastUtils.showToast(SoftwareUpdateService.this, e.toString());
                        stopSelf();
                    }
                    break;
            }
        }
    };

    private class SoftwareUploadBinder extends Binder implements ISoftwareUpdateService {
        @Override
        public void RegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
            // Duplicates are kept, so a callback registered twice is invoked twice; remove drops
            // one occurrence.
            callbacks.add(callback);
        }

        @Override
        public void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
            callbacks.remove(callback);
        }

        @Override
        public void ShowNotification() {
            // Has no effect until onPreExecute has created both the manager and the notification.
            if (notificationManager != null && notification != null) {
                notificationShown = true;
            }
        }

        @Override
        public void HideNoitfication() {
            // Stops further redraws but leaves a notification that is already posted in place.
            notificationShown = false;
        }

        @Override
        public void SetContext(Context context) {
        }

        @Override
        public void CancelUpdate() {
            // Read by both the download loop and UpdateThread, which cancel the notification and
            // stop the service.
            updateCancelled = true;
            Logger.d("更新", "服务 CancelUpdate");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with unregister in onDestroy so the bus does not hold the service after it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting makes the thread's sleep throw, which ends run.
        if (updateThread != null) {
            updateThread.interrupt();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives EventBus a subscriber method so the register call in onCreate succeeds; received
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {

    }

    /**
     * 发送消息，下载完后安装apk事件
     */
    private void postUserEvent(String apkFilePath) {
        // Carries the installable APK path and its source URL under event type 19.
        UserEvent event = new UserEvent(19, apkFilePath, versionUrl);
        EventBus.getDefault().post(event);
    }
}
