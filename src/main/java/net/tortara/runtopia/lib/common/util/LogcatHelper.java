/*
 * Copies this process's logcat output into a dated file on a background thread. getInstance keeps
 * one shared helper, whose constructor chooses and creates the log directory and records the
 * process id. startDump starts a LogDumper thread that runs logcat, keeps lines containing the
 * pid, and appends each one with a timestamp. stopDump clears a flag that the thread checks
 * between lines. After that the thread closes the logcat process, the reader and the file on its
 * own.
 */
package net.tortara.runtopia.lib.common.util;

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

    /**
     * Created by the first getInstance call and kept; later calls ignore the context they pass.
     */
    public static LogcatHelper instance;
    // 文件
    public static String logDir;

    // 设备当前pid
    public int pid;

    /**
     * Null until startDump; stopDump sets it back to null so the next startDump builds a new
     * thread and opens a new file.
     */
    public LogDumper dumper = null;

    public LogcatHelper(Context context) {
        initLogDir(context);
        pid = android.os.Process.myPid();
    }

    /**
     * 初始化日志目录：外部存储可用时使用外部目录，否则使用应用内部存储
     */
    public void initLogDir(Context context) {
        // Uses FilePathConstants.blastRootPath when external storage is mounted, otherwise the
        // app's files directory, with a miniGPS subfolder in both cases.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDir = FilePathConstants.blastRootPath + File.separator + "miniGPS";
        } else {
            logDir = context.getFilesDir().getAbsolutePath() + File.separator + "miniGPS";
        }
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 结束
     */
    public void stopDump() {
        if (dumper != null) {
            // cancel only clears the running flag, so a thread blocked in readLine keeps going
            // until logcat prints its next line.
            dumper.cancel();
            dumper = null;
        }
    }

    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    /**
     * 开启
     */
    public void startDump() {
        // Call stopDump before calling startDump again, because a Thread can be started only once.
        if (dumper == null) {
            dumper = new LogDumper(String.valueOf(pid), logDir);
        }
        dumper.start();
    }

    private class LogDumper extends Thread {
        public Process process;
        public BufferedReader reader = null;
        // 该log的Mark位， 用来帅选需要的文件
        public String tag;
        public boolean running = true;
        // 命令
        public String command = null;

        // 创建Log文件输出流
        public FileOutputStream output = null;

        public LogDumper(String pid, String dir) {
            this.tag = pid;
            try {
                // The date is taken when the dumper is built, so a dump that runs past midnight
                // keeps writing to the earlier day's file. If the file cannot be opened, output
                // stays null and run() reads lines without writing any.
                output = new FileOutputStream(new File(dir, "GPS-" + MyDate.getDate() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 日志等级：*:v , *:d , *:i , *:w , *:e , *:f , *:s
            // 显示当前mPID程序的日志
            command = "logcat *:e *:i *:w *:d | grep \"(" + this.tag + ")\"";
        }

        public void cancel() {
            running = false;
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()),
                        1024);
                String line;
                // running is checked both before and after the blocking readLine, so a cancel
                // during the wait ends the loop without writing the line just read.
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // A line is kept when the pid text appears anywhere in it. It is written as
                    // timestamp, two spaces, the line and a newline.
                    if (output != null && line.contains(tag)) {
                        StringBuilder lb = new StringBuilder();
                        lb.append(MyDate.getDateTime()).append("  ").append(line).append("\n");
                        output.write((lb.toString()).getBytes());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on normal end, on cancel and on IOException, so the logcat process is
                // always destroyed and the reader and file are always closed.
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
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = null;
                }
            }
        }

    }

    public static class MyDate {
        public static String getDateTime() {
            // Each call builds its own formatter, so the dump thread and other callers never share
            // a SimpleDateFormat instance.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = fmt.format(new Date(System
                    .currentTimeMillis()));
            return currentTime;
        }

        public static String getDate() {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            String currentTime = fmt.format(new Date(System
                    .currentTimeMillis()));
            return currentTime;
        }

    }
}
