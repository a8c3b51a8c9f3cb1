/*
 * Appends diagnostic output for the auto-pause logic to two files in app-specific storage. The log
 * method writes timestamped lines to a text file, and writeLog writes raw CSV text. Paths are
 * fixed in the constructor, and every write opens its file in append mode, writes, and closes it
 * again. Both write methods are synchronized on the instance, so calls on one instance from
 * different threads do not interleave, and both skip null or empty text.
 */
package net.tortara.runtopia.lib.sport.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogForRideAutoPause {

    public Context context;
    public boolean enabled = false;
    public String logFilePath;
    public String csvFilePath;
    public DateFormat dateFormat;

    /**
     * When disabled, it returns before setting any path, and log and writeLog return early, so the
     * null paths are never touched. File names come from the clock hour at construction. An
     * instance built during hour 14 writes ..._14_log.txt and ..._14_log.csv for its whole life,
     * and any instance built in the same hour appends to the same pair.
     */
    public LogForRideAutoPause(Context context, boolean isDebug){
        enabled = isDebug;
        if (!enabled){
            return;
        }
        this.context = context;

        logFilePath = getLogDir(this.context);
        File dir = new File(logFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // This is the locale's default time-only format, so log lines carry no date.
        dateFormat = SimpleDateFormat.getTimeInstance();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH");
        String filename = formatter.format(new Date(System.currentTimeMillis()))+"_log.txt";
        logFilePath = logFilePath + File.separator + filename;

        csvFilePath = getLogDir(this.context);
        dir = new File(csvFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dateFormat = SimpleDateFormat.getTimeInstance();
        formatter = new SimpleDateFormat("yyyy-MM-dd_HH");
        filename = formatter.format(new Date(System.currentTimeMillis()))+"_log.csv";
        csvFilePath = csvFilePath + File.separator + filename;
    }

    public synchronized void log(String txt) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(txt)) {
            return;
        }

        // A createNewFile failure is only printed; FileWriter in append mode still creates a
        // missing file when its directory exists.
        File filename = new File(logFilePath);
        if (!filename.exists()) {
            try {
                filename.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Date date = new Date(System.currentTimeMillis());
        String logStr = dateFormat.format(date) + "  " + txt;

        try {
            // The file is opened and closed on every call, so each line reaches the file before
            // returning; exceptions are printed and never reach the caller.
            FileWriter filerWriter = new FileWriter(filename, true);
            PrintWriter printWriter = new PrintWriter(filerWriter);
            printWriter.println(logStr);
            printWriter.close();
            filerWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void writeLog(String txt, boolean endline){
        if (!enabled){
            return;
        }

        if (TextUtils.isEmpty(txt)) {
            return;
        }

        File filename = new File(csvFilePath);
        if (!filename.exists()) {
            try {
                filename.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileWriter filerWriter = new FileWriter(filename, true);
            PrintWriter printWriter = new PrintWriter(filerWriter);
            // With endline false the line stays open, so a CSV row can be built from several calls
            // and ended by one call with endline true.
            if (endline){
                printWriter.println(txt);
            }
            else {
                printWriter.print(txt);
            }

            printWriter.close();
            filerWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getLogDir(Context context) {
        File file;

        // 如果有SD卡
        File externalFilesDir = null;
        // getExternalFilesDir can still return null, hence the separate null check before falling
        // back to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalFilesDir = context.getApplicationContext().getExternalFilesDir(null);
        }
        if (externalFilesDir != null) {
            file = new File(externalFilesDir.getAbsolutePath() + File.separator + "Quorvia" + File.separator + "autopause");
        } else {
            // 没有sd卡,则使用应用内部存储目录
            String filesDirPath = context.getApplicationContext().getFilesDir().getAbsolutePath();
            file = new File(filesDirPath + File.separator + "Quorvia" + File.separator + "autopause");
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

}
