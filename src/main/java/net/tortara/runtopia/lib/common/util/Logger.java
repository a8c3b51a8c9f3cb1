/*
 * A static logging front end over android.util.Log whose output is gated by the level number. Each
 * method prints only when level is above its own threshold: json2 above 0, info and logAll above
 * 1, debug above 2, warn above 3, error above 4. The default of 5 therefore prints everything, and
 * 0 prints nothing. logConcat and errorWithMethod build one string and pass it through error.
 * writeToFile and writeHex append to daily files for each device under actionsDir.
 */
package net.tortara.runtopia.lib.common.util;

import android.util.Log;

import com.tencent.mars.xlog.L2F;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    /**
     * 默认的日志等级
     */
    public static int level = 5;

    /**
     * The largest number of characters sent in one Log.e call by logAll.
     */
    public static int chunkSize = 2000;

    static {
        // Runs at class load: when Constans.isDebug is false, level becomes 0 and every Log output
        // here is off. The L2F.a call in debug and the file writers are not gated by level.
        if (!Constans.isDebug) {
            level = 0;
        }
    }

    /**
     * 输出调试日志
     *
     * @param tag
     * @param message
     */
    public static void debug(String tag, String message) {
        if (level > 2 && message != null) {
            Log.d(tag, message);
        }
        // Runs on every call, whatever the level and even when the message is null.
        L2F.a(tag, message);
    }

    /**
     * 输出错误日志
     *
     * @param tag
     * @param message
     */
    public static void error(String tag, String message) {
        if (level > 4 && message != null) {
            Log.e(tag, message);
        }
    }

    /**
     * 输出信息
     *
     * @param tag
     * @param message
     */
    public static void info(String tag, String message) {
        if (level > 1 && message != null) {
            Log.i(tag, message);
        }
    }

    /**
     * json格式debug
     * @param tag
     * @param message
     */
    public static void json2(String tag, String message) {
        if (level > 0 && message != null) {
            com.orhanobut.logger.Logger.t(tag).json(message);
        }
    }

    /**
     * 输出警告
     *
     * @param tag
     * @param message
     */
    public static void warn(String tag, String message) {
        if (level > 3 && message != null) {
            Log.w(tag, message);
        }
    }

    /**
     * Empty; the argument is ignored.
     */
    public static void reserved(String json) {
    }

    /**
     * 错误日志输出
     *
     * @param TAG
     * @param info
     */
    public static void logConcat(String TAG, String... info) {
        // A call with no parts logs nothing; otherwise the parts are joined with no separator, so
        // ("a", "b") logs "ab" at error level.
        if (info.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String in : info) {
            sb.append(in);
        }
        error(TAG, sb.toString());
    }

    /**
     * 分段打印出log日志
     */
    public static void logAll(String log) {
        if (level > 1) {
            // Example with chunkSize 2000 and a 4500-character log: logAll__0 gets 0–2000 and
            // logAll__1 gets 2000–4000. Then maxChunk reaches 6000, which is at least 4500, so
            // logAll__2 gets 4000–4500. The loop caps output at 100 chunks, so text past 200000
            // characters is not printed.
            int i = 0;
            int max = 100;
            int maxChunk = chunkSize;
            int max111 = log.length();
            while (i < max) {
                if (max111 <= maxChunk) {
                    Log.e("logAll__" + i, log.substring(maxChunk - chunkSize, max111));
                    break;
                }
                Log.e("logAll__" + i, log.substring(maxChunk - chunkSize, maxChunk));
                maxChunk += chunkSize;
                i++;
            }
        }
    }

    public final static String baseDir = FilePathConstants.blastRootPath;
    /**
     * The directory must already exist, because writeToFile creates only the file; if creation
     * fails, the write is skipped.
     */
    public final static String actionsDir = baseDir + File.separator + "runtopiasports" + File.separator + "actions";

    public static String defaultTag = "acmeshoe-run";

    public static void writeToFile(StringBuilder content, String blueToothName) {
        if (content == null || content.length() <= 0) return;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String time = format.format(new Date(System
                .currentTimeMillis()));
        // One file per device name per day, named name_yyyyMMdd; each call appends the content and
        // a line break.
        String logType = blueToothName + "_" + time;
        File file = new File(actionsDir + File.separator + logType);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            FileWriter writer = new FileWriter(file, true);
            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.println(content);
            printWriter.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeHex(byte[] array, String blueToothName) {
        if (array == null || array.length <= 0) return;
        //输出16进制数
        StringBuilder stringBuilder = new StringBuilder();
        for (Byte b : array) {
            // Each byte is masked to 0–255 and written as lowercase hex without padding, followed
            // by a space, so 0x05 becomes "5 ". A 0xbf byte starts a new line before it is
            // written.
            int i = b & 0xFF;
            if (i == 0xbf) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(Integer.toHexString(i));
            stringBuilder.append(" ");
        }
        writeToFile(stringBuilder, blueToothName);
    }

    /** An error with the name of the method it happened in. */
    public static void errorWithMethod(String tag, String method, String message) {
        // Example: ("T", "load", "failed") logs "load: failed" at error level under tag T.
        error(tag, method + ": " + message);
    }
}
