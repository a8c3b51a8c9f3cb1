/*
 * Appends timestamped debug lines to per-day text files under external storage, and later posts
 * older files to the server, deleting each one once its upload succeeds. Subclasses decide whether
 * writing is allowed and supply the directory, the file name and the upload type. This base class
 * builds the directory chain, writes a device and user header when a file is first created, caps
 * file size and drives uploads. A write always runs checkIsWrite, then checkFile, then the append.
 * uploadLog scans the subclass directory and picks files by the date embedded in their names.
 */
package net.tortara.runtopia.lib.common.file_log;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.user.IMLogUploadTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 本地调试日志
 */

public abstract class FileLogHelper {

    /**
     * Root of every log directory; as a static final it is computed once when the class loads,
     * from MyApplication.getExternalPath() at that moment.
     */
    public static final String BASE_PATH = MyApplication.getExternalPath() + "/Blast";
    /**
     * Type tags are sent with uploads through getType(), and some subclasses also use them as
     * directory names; TYPE_SMART_VOICE holds "heart_rate", so the smart voice directory is named
     * heart_rate.
     */
    public static final String TYPE_IM = "im";
    public static final String TYPE_NETWORK = "network";
    public static final String TYPE_GENIE = "genie";
    public static final String TYPE_GPS = "gps";
    public static final String TYPE_SPORT = "sport";
    public static final String TYPE_SMART_WATCH = "smart_watch";
    public static final String TYPE_SMART_VOICE = "heart_rate";

    /**
     * Makes sure the current file exists before a write. The header is written only when the file
     * is newly created, so each file starts with one header line and later calls only append
     * entries. An empty getFileName() stops after the directories are made.
     */
    private void checkFile() {
        File parentFile = new File(getFilePathParent());
        if (!parentFile.exists()) {
            // mkdirs creates any missing parents, as a second guard after the single-level mkdir
            // calls in getFilePathParent.
            parentFile.mkdirs();
        }

        String fileName = getFileName();
        if (TextUtils.isEmpty(fileName)) {
            return ;
        }
        File file = new File(getFilePathParent(), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();

                // 新建文件时先写入设备与用户信息作为文件头
                StringBuilder builder = new StringBuilder();
                builder.append(DateUtils.formatDateTime(new Date()) + "：");
                builder.append("version-3.6.8(168) ");
                builder.append("phone-" + Build.MODEL + "(" + Build.MANUFACTURER + ")  ");
                builder.append("android-" + Build.VERSION.RELEASE + ")  ");
                builder.append("net-" + NetUtil.getNetworkInfo(MyApplication.getInstance()) + "  ");
                UserInfo userInfo = MyApplication.getUserInfo();

                // A missing user info is written as a literal placeholder, so the header line is
                // still produced.
                builder.append("user-" + (userInfo == null ? "{用户信息UserInfo 是null的}" : userInfo.getSomeUserInfo()) + "\r\n");
                // The stream is opened in append mode and closed in finally so it is released even
                // if the write fails. An IOException only prints a trace, and the caller's append
                // still runs afterwards.
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                try {
                    fileOutputStream.write(builder.toString().getBytes());
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates BASE_PATH, then BASE_PATH/Log, then getFilePath(), one level at a time, because
     * mkdir only creates the last segment and each level needs its parent first. This works only
     * while getFilePath() sits directly under BASE_PATH/Log. Any error is printed and the path is
     * still returned.
     */
    private String getFilePathParent() {
        try {
            File path = new File(FileLogHelper.BASE_PATH);
            if (!path.exists()) {
                path.mkdir();
            }

            String filePath = FileLogHelper.BASE_PATH + File.separator + "Log";
            File fileOne = new File(filePath);
            if (!fileOne.exists()) {
                fileOne.mkdir();
            }

            File file = new File(getFilePath());
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getFilePath();
    }

    /**
     * Shorthand that always appends the current network info and a line break.
     */
    public void recordLog (String comments) {
        recordLog(comments, true);
    }

    /**
     * Builds an entry from the formatted time, a full-width colon and the text. When
     * isNetConnected is true, " net-", the network info and "\r\n" follow. With false nothing
     * follows the text, so the caller must end the line itself or the next entry continues on the
     * same line.
     */
    public void recordLog (String comments, boolean isNetConnected) {
        if (!checkIsWrite()) {
            Logger.debug("hero", "  日志不允许写入  " + this);
            return;
        }

        checkFile();

        StringBuilder builder = new StringBuilder();
        builder.append(DateUtils.formatDateTime(new Date()));
        builder.append("：");
        builder.append(comments);

        if (isNetConnected) {
            builder.append(" net-");
            builder.append(NetUtil.getNetworkInfo(MyApplication.getInstance()));
            builder.append("\r\n");
        }

        try {
            // The file name is computed again from the current date, and the size is checked
            // before writing. With the default 1,048,576-byte limit, a file at 1,048,000 bytes
            // still takes a 2,000-byte entry and ends over the limit; later entries that day are
            // dropped without notice.
            File file = new File(getFilePath(), getFileName());
            if (file.length() < fileLimitSize()) {
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                try {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    fileOutputStream.write(builder.toString().getBytes());
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as recordLog(String, boolean), but writes the text without the time
     * and colon prefix.
     */
    public void recordLogWithoutTime (String comments, boolean isNetConnected) {
        if (!checkIsWrite()) {
            Logger.debug("hero", "  日志不允许写入  " + this);
            return;
        }

        checkFile();

        StringBuilder builder = new StringBuilder();
        builder.append(comments);

        if (isNetConnected) {
            builder.append(" net-");
            builder.append(NetUtil.getNetworkInfo(MyApplication.getInstance()));
            builder.append("\r\n");
        }

        try {
            File file = new File(getFilePath(), getFileName());
            if (file.length() < fileLimitSize()) {
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                try {
                    fileOutputStream.write(builder.toString().getBytes());
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the exception's stack trace as one timestamped entry through recordLog(String), so
     * network info and a line break follow it. printStackTrace(PrintWriter) already renders the
     * "Caused by" chain. The trace is also printed to standard error.
     */
    public void recordLog (Exception e) {
        if (!checkIsWrite()) {
            Logger.debug("hero", " 记录exception  不需要记录");
            return;
        }

        Logger.error("hero", "   想要记录的log  ");
        e.printStackTrace();
        checkFile();

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);

        Throwable throwable = e.getCause();
        while(throwable != null)    {
            e.printStackTrace();
            throwable = throwable.getCause();
        }

        printWriter.flush();
        printWriter.close();

        recordLog(writer.toString());
    }

    /**
     * Uploads every file in getFilePath() whose name carries a date older than getUploadTime(),
     * with one request per file. Nothing is deleted here; only the success callback removes a
     * file, so a failed upload stays for the next call.
     */
    public void  uploadLog () {
        if (TextUtils.isEmpty(getFilePath())) {
            return;
        }

        File path = new File(getFilePath());
        if (!path.exists() || !path.isDirectory()) {
            return;
        }

        File[] files = path.listFiles();
        long currentTimeMillis = System.currentTimeMillis();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file != null && file.exists()) {
                    String fileName = file.getName();
                    if (!TextUtils.isEmpty(fileName) && fileName.contains("_")) {
                        // 文件名最后一个下划线后是 yyyy-MM-dd 格式的日期
                        int index = fileName.lastIndexOf("_");
                        // Takes the ten characters after the last underscore. With the default
                        // 86,400,000 ms, a file whose date parses to 30 hours before now is
                        // uploaded, while one parsed to 10 hours before now is not.
                        String timeStr = fileName.substring(index + 1, index + 11);
                        long timeMillis = DateUtils.parseToMillis(timeStr, "yyyy-MM-dd");
                        if (currentTimeMillis - timeMillis > getUploadTime()) {
                            uploadFile(file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the file with the subclass type as a POST. Only onSuccess deletes the file; onError
     * and onDataError do nothing, which leaves the file on disk for a later uploadLog.
     */
    private void uploadFile (final File file) {
        if (!file.exists()) {
            return;
        }

        new IMLogUploadTask(getType(), file).doJsonRequest(Request.Method.POST, MyApplication.getInstance(), null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String tag) {
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }

            @Override
            public <T> void onDataError(T t, String tag) {

            }
        });

    }

    /**
     * Gate checked before each write; false makes every recordLog variant return without touching
     * disk.
     */
    public abstract boolean checkIsWrite ();

    public abstract String getType ();

    /**
     * Directory for this log kind. It must be one level below BASE_PATH/Log for getFilePathParent
     * to create it, and uploadLog lists it.
     */
    public abstract String getFilePath ();

    /**
     * The segment after the last underscore must start with a ten-character yyyy-MM-dd date for
     * uploadLog to parse. An empty name skips file creation.
     */
    public abstract String getFileName ();

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    public long getUploadTime () {
        return 24 * 60 * 60 * 1000;
    }

    /**
     * 1024 * 1024 = 1,048,576 bytes; a file at or above this size takes no more entries.
     */
    public long fileLimitSize () {
        return 1024 * 1024;
    }
}
