package im.fir.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import im.fir.sdk.FIR;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Written from its callers (FIR, CrashHandler): builds the JSON the SDK sends or saves, and saves
 * crash reports to disk.
 */
public final class ReportUtils {

    private static JSONObject app;

    /** Collects the app's version facts once before a count is built. */
    public static void prepare(Context context) {
        Bundle info = SystemInfoUtils.getAppVersionInfo(context);
        app = BundleUtils.toJsonObject(info);
    }

    private static JSONObject base(Context context, String extraId, String type) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("extra_id", extraId);
        json.put("key", FIR.generalKey);
        json.put("sdk_version", FIR.sdkVersion);
        json.put("created_at", System.currentTimeMillis() / 1000);
        json.put("app", app != null ? app : BundleUtils.toJsonObject(SystemInfoUtils.getAppVersionInfo(context)));
        return json;
    }

    public static String buildEventPayload(Context context, String extraId) {
        try {
            return base(context, extraId, "init").toString();
        } catch (JSONException e) {
            LogUtils.e(e.toString());
            return "{}";
        }
    }

    public static String buildCountPayload(Context context, String extraId) {
        try {
            return base(context, extraId, "count").toString();
        } catch (JSONException e) {
            LogUtils.e(e.toString());
            return "{}";
        }
    }

    /** kind: 1 for a report the app makes itself (FIR.reportCrash), 0 for an uncaught crash. */
    public String buildCrashReport(Context context, Throwable throwable, String extraId, int kind) {
        try {
            JSONObject json = base(context, extraId, "crash");
            json.put("custom", kind);
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            json.put("name", throwable.getClass().getName());
            json.put("reason", String.valueOf(throwable.getMessage()));
            json.put("stack", trace.toString());
            Map extras = FIR.getExtras();
            json.put("extras", extras != null ? new JSONObject(extras) : new JSONObject());
            return json.toString();
        } catch (JSONException e) {
            LogUtils.e(e.toString());
            return "{}";
        }
    }

    public static void saveCrashLog(String dir, String extraId, String payload) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, extraId));
            out.write(payload.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.e("an error occured while writing file... " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
