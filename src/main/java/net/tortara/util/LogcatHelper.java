/*
 * Copies this process's logcat output into a dated log file on a background thread. getInstance
 * lazily creates a shared helper that picks a log folder on external storage when it is mounted,
 * or in the app's files directory otherwise, and records the process id. start launches a
 * LogDumper thread that runs logcat, keeps lines containing the pid and writes each one with a
 * timestamp. stop asks that thread to end and drops it, so the next start creates a new thread and
 * a new file stream.
 */
package net.tortara.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatHelper {
    private static LogcatHelper instance = null;
    /**
     * Static, so the folder chosen by the most recent initLogDir call applies everywhere.
     */
    private static String logDir;
    private int pid;
    private LogDumper logDumper = null;

    private LogcatHelper(Context context) {
        initLogDir(context);
        pid = android.os.Process.myPid();
    }

    /**
     * If the folder can't be created, opening the log file later fails and the dumper writes
     * nothing.
     */
    public void initLogDir(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "miniGPS";
        } else {
            logDir = context.getFilesDir().getAbsolutePath() + File.separator + "miniGPS";
        }
        File fir = new File(logDir);
        //文件夹不存在时自动创建文件夹
        if (!fir.exists()) {
            fir.mkdirs();
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing helper whatever
     * they pass.
     */
    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    /**
     * Calling start again without stop calls Thread.start on the same thread, which throws
     * IllegalThreadStateException.
     */
    public void start() {
        if (logDumper == null)
            logDumper = new LogDumper(String.valueOf(pid), logDir);
        logDumper.start();
    }

    /**
     * Stopping is only a request. The thread sees the flag after its current readLine returns, so
     * it can stay blocked until logcat emits another line.
     */
    public void stop() {
        if (logDumper != null) {
            logDumper.requestStop();
            logDumper = null;
        }
    }

    private class LogDumper extends Thread {
        private Process process;
        private BufferedReader reader = null;
        /**
         * Cleared by requestStop and checked both before and after each read.
         */
        private boolean running = true;
        String command = null;
        private FileOutputStream outputStream = null;
        private String processId;

        public LogDumper(String pid, String dir) {
            processId = pid;
            try {
                // One file name per day. A second dumper on the same day truncates that file,
                // because FileOutputStream opens without append. If opening fails, outputStream
                // stays null and run reads but discards every line.
                outputStream = new FileOutputStream(new File(dir, "GPS-" + MyDate.getDate() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            command = "logcat *:e *:i *:w *:d | grep \"(" + processId + ")\"";
        }

        public void requestStop() {
            running = false;
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line = "";
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    // Skips empty lines and any line that doesn't contain the process id as text.
                    if (line.length() == 0 || outputStream == null || !line.contains(processId)) {
                        continue;
                    }
                    // Each kept line becomes the current yyyy-MM-dd HH:mm:ss stamp, two spaces,
                    // the logcat text and a newline.
                    line = MyDate.getDateTime() + "  " + line + "\n";
                    outputStream.write(line.getBytes());
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether the loop ended through stop, end of output or an IOException, and
                // releases the logcat process and both streams.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
            }
        }


    }

    /**
     * Formats the current time with the device's default time zone and locale, building a new
     * formatter on each call.
     */
    public static class MyDate {
        public static String getDate() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String dateTime = formatter.format(curDate);
            return dateTime;
        }

        public static String getDateTime() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String dateTime = formatter.format(curDate);
            return dateTime;
        }

    }
}
