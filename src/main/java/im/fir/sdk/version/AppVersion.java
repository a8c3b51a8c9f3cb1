/*
 * Holds one release's version name, code, change log and download URL, and runs update checks
 * against the installed app. checkVersion sends a TYPE_DEFAULT request through DataClient with a
 * CheckVersionCallback, whose success body is parsed by ShortJsonParseTask using the flat format
 * of parseShortJson. checkVersionShort sends a TYPE_SHORT request with a
 * CheckVersionShortCallback, whose body is parsed by AppJsonParseTask using the nested format of
 * parseAppJson. Each parse task builds a new AppVersion off the UI thread. It then compares that
 * result with the installed version from SystemInfoUtils.getAppVersionInfo and reports to the
 * caller's VersionCheckCallback. Start, finish and failure pass straight through to the same
 * callback.
 */
package im.fir.sdk.version;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.data.DataClient;
import im.fir.sdk.utils.SystemInfoUtils;
import im.fir.sdk.utils.TaskUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App版本实体，检查当前是否有更新
 * 使用方法：
 * <code>
 * AppVersion  appVersion = new AppVersion();
 * appVersion.checkVersion(this, getString(R.string.app_id), getString(R.string.api_token), new VersionCheckCallback() {
 *  @Override
 *  public void onSuccess(AppVersion versionInfo, boolean isNewVersion) {
 *      Log.e("check:", versionInfo.toString() + " isNewVersion: " + isNewVersion);
 *  }
 * <p/>
 *  @Override
 *  public void onFail(String message, int type) {
 *      Log.e("check Fail:", "message：" + message + "type：" + type);
 *  }
 * <p/>
 *  @Override
 *  public void onStart() {
 *      Log.e("check:", "onStart check");
 *  }
 * <p/>
 *  @Override
 *  public void onFinish() {
 *      Log.d("check:", "onFinish check");
 *  }
 *
 * <p/>
 *  @Override
 *  public void onError(Throwable throwable) {
 *      Log.e("check:", "onError check");
 *  }
 * });
 * </code>
 */
public class AppVersion {

    /**
     * The fields are filled only by the parse methods through private setters. A field the server
     * omits holds "NULL" (text) or 0.
     */
    public String versionName; //版本名称
    public String changeLog;   //更新日志
    public String updateUrl;   //更新地址
    public int versionCode;    //版本Code

    /**
     * Passed to DataClient.requestVersion to pick the request kind: checkVersion sends
     * TYPE_DEFAULT and checkVersionShort sends TYPE_SHORT.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SHORT = 1;

    /*
     * short Json 转为 Appversion实体
     */
    public static AppVersion fromShortJson(Context c, String shortJson) {
        return parseShortJson(c, shortJson);
    }

    /*
     * JSON串 转为实体
     */
    public static AppVersion fromAppJson(Context c, String jsonStr) {
        return parseAppJson(c, jsonStr);
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        // Each field is printed on its own line; absent values show as "NULL" or 0.
        return "versionName: " + versionName + "\n  versionCode:" + versionCode +
                "\n changeLog: " + changeLog + "\n updateUrl: " + updateUrl + " \n";
    }

    /**
     * The response arrives in CheckVersionCallback, which parses it off the UI thread and compares
     * it with the installed version.
     */
    public void checkVersion(Context c, String appId, String appSecret, VersionCheckCallback callback) {
        // getInstance is called before the static requestVersion, and its return value is not
        // used.
        DataClient.getInstance();
        DataClient.requestVersion(new CheckVersionCallback(this, c, callback), appId, appSecret, TYPE_DEFAULT);
    }

    /*
     * 版本更新地址 getter
     */
    public String getUpdateUrl() { return updateUrl; }

    private void setUpdateUrl(String updateUrl) { this.updateUrl = updateUrl; }

    private void setVersionName(String versionName) { this.versionName = versionName; }

    /*
     * Short Json Parser 返回VersionName, Changelog, UpdateURL, VersionCode
     */
    public static AppVersion parseShortJson(Context c, String json) {
        // The defaults are the text "NULL" and 0, so a missing key still gives a usable object
        // rather than nulls.
        String log = "NULL";
        String versionName = "NULL";
        String updateUrl = "NULL";
        int vc = 0;

        try {
            // Flat format: changelog, versionShort, installUrl and version are all top-level keys.
            JSONObject obj = new JSONObject(json);

            //changeLog
            String changelogKey = "changelog";
            if (obj.has(changelogKey) && !obj.isNull(changelogKey)) {
                log = obj.getString(changelogKey);
            }
            //versionName
            String versionNameKey = "versionShort";
            if (obj.has(versionNameKey) && !obj.isNull(versionNameKey)) {
                versionName = obj.getString(versionNameKey);
            }
            //update url
            String urlKey = "installUrl";
            if (obj.has(urlKey) && !obj.isNull(urlKey)) { updateUrl = obj.getString(urlKey); }

            String vcKey = "version";
            // version is read as a string, so both "12" and 12 work before parseInt gives 12. A
            // non-numeric value throws NumberFormatException, which the JSONException handler
            // below does not catch.
            String _vc = "0";
            if (obj.has(vcKey) && !obj.isNull(vcKey)) {
                _vc = obj.getString(vcKey);
            }
            vc = Integer.parseInt(_vc);

            //返回实体
            AppVersion appVersion = new AppVersion();
            appVersion.setChangeLog(log);
            appVersion.setUpdateUrl(updateUrl);
            appVersion.setVersionCode(vc);
            appVersion.setVersionName(versionName);

            return appVersion;

        } catch (JSONException e) {
            e.printStackTrace();
            // null means the body was not valid JSON or had a mistyped key; the parse task reports
            // this through onError.
            return null;
        }
    }

    /*
     * 检查ShortURL
     */
    public void checkVersionShort(Context c, String jsonUrl, VersionCheckCallback callback) {
        DataClient.getInstance();
        // The JSON URL goes where checkVersion passes the app id, with null as the second
        // credential.
        DataClient.requestVersion(new CheckVersionShortCallback(this, c, callback), jsonUrl, null, TYPE_SHORT);
    }

    public String getChangeLog() { return changeLog; }

    private void setChangeLog(String changeLog) { this.changeLog = changeLog; }

    public int getVersionCode() { return versionCode; }

    private void setVersionCode(int versionCode) { this.versionCode = versionCode; }

    /*
     * App Json Parser 返回版本信息：{VersionName, changelog, VersionCode, UpdateUrl}
     */
    public static AppVersion parseAppJson(Context c, String json) {

        String versionName = "NULL";
        String changeLog = "NULL";
        String updateUrl = "NULL";
        int versionCode = 0;

        try {
            // Nested format: {"app": {"changelog", "latestApk": {"versionName", "versionCode",
            // "downloadUrl": {"url"}}}}.
            JSONObject obj = new JSONObject(json);

            String appKey = "app";
            JSONObject appObj = null;
            if (obj.has(appKey) && !obj.isNull(appKey)) {
                appObj = obj.getJSONObject(appKey);
            } else {
                // 没有app节点时返回默认值实体
                AppVersion appVersion = new AppVersion();
                appVersion.setChangeLog(changeLog);
                appVersion.setUpdateUrl(updateUrl);
                appVersion.setVersionCode(versionCode);
                appVersion.setVersionName(versionName);
                return appVersion;
            }

            String latestApkKey = "latestApk";
            JSONObject latestApkObj = null;

            // latestApk is required: if it is absent, getJSONObject throws JSONException and the
            // method returns null.
            latestApkObj = appObj.getJSONObject(latestApkKey);

            //versionName
            String versionNameKey = "versionName";
            if (latestApkObj.has(versionNameKey) && !latestApkObj.isNull(versionNameKey)) {
                versionName = latestApkObj.getString(versionNameKey);
            }

            //update url
            String downloadUrlKey = "downloadUrl";
            JSONObject getUrl = null;
            String urlKey = "url";
            if (latestApkObj.has(downloadUrlKey) && !latestApkObj.isNull(downloadUrlKey)) {
                // If downloadUrl is present, it must be an object that contains "url"; otherwise
                // JSONException leads to null.
                getUrl = latestApkObj.getJSONObject(downloadUrlKey);
                updateUrl = getUrl.getString(urlKey);
            }

            //versionCode
            String versionCodeKey = "versionCode";
            if (latestApkObj.has(versionCodeKey) && !latestApkObj.isNull(versionCodeKey)) {
                versionCode = latestApkObj.getInt(versionCodeKey);
            }

            //changeLog
            String changelogKey = "changelog";
            // changelog is read from the app object, not from latestApk.
            if (appObj.has(changelogKey) && !appObj.isNull(changelogKey)) {
                changeLog = appObj.getString(changelogKey);
            }

            //返回实体
            AppVersion appVersion = new AppVersion();
            appVersion.setChangeLog(changeLog);
            appVersion.setUpdateUrl(updateUrl);
            appVersion.setVersionCode(versionCode);
            appVersion.setVersionName(versionName);

            return appVersion;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Relays start, finish and failure to the caller's callback unchanged. Success JSON goes to
     * ShortJsonParseTask through TaskUtils for parsing.
     */
    public static class CheckVersionCallback extends FIRResultCallback {
        /**
         * The context is kept so the parse task can read the installed app's version.
         */
        public final Context context;
        public final VersionCheckCallback callback;
        public final AppVersion appVersion;

        public CheckVersionCallback(AppVersion appVersion, Context context, VersionCheckCallback callback) {
            this.appVersion = appVersion;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void finish() {
            this.callback.onFinish();
        }

        @Override
        public void onFailure(String message, int code) {
            this.callback.onFail(message, code);
        }

        @Override
        public void onSuccess(String json) {
            // Parsing is handed to an AsyncTask, so doInBackground runs it on a worker thread and
            // onPostExecute reports on the main thread.
            TaskUtils.execute(new ShortJsonParseTask(this, json));
        }

        @Override
        public void start() {
            this.callback.onStart();
        }
    }

    public static class ShortJsonParseTask extends AsyncTask {
        public final CheckVersionCallback resultCallback;
        public final String json;

        public ShortJsonParseTask(CheckVersionCallback resultCallback, String json) {
            this.resultCallback = resultCallback;
            this.json = json;
        }

        @Override
        public Object doInBackground(Object... params) {
            // The context argument is not used by the parser itself; a null result becomes the
            // onError path below.
            AppVersion version = AppVersion.fromShortJson(this.resultCallback.context, this.json);
            Object result;
            if(version != null) {
                result = version;
            } else {
                result = null;
            }

            return result;
        }

        @Override
        public void onPostExecute(Object o) {
            if(o != null) {
                AppVersion version = (AppVersion)o;
                // The bundle's version_Name and version_Code describe the installed host app.
                Bundle bundle = SystemInfoUtils.getAppVersionInfo(this.resultCallback.context);
                String currVersionName = bundle.getString("version_Name");
                int currVersionCode = Integer.parseInt(bundle.getString("version_Code"));
                // isNewVersion is false only when the remote code is not above the installed code
                // and the names match. With 5/"1.0" installed: remote 5/"1.0" gives false, remote
                // 6/"1.0" gives true, and remote 4/"1.1" also gives true because the names differ.
                if(version.getVersionCode() <= currVersionCode && TextUtils.equals(currVersionName, version.getVersionName())) {
                    this.resultCallback.callback.onSuccess(version, false);
                } else {
                    this.resultCallback.callback.onSuccess(version, true);
                }
            } else {
                VersionCheckCallback versionCallback = this.resultCallback.callback;
                // A body that could not be parsed goes to onError, while server or network
                // failures arrive earlier through onFail with a message and code.
                Exception error = new Exception("parse data error");
                versionCallback.onError(error);
            }

        }
    }

    /**
     * Relays start, finish and failure to the caller's callback unchanged. Success JSON is parsed by
     * AppJsonParseTask.
     */
    public static class CheckVersionShortCallback extends FIRResultCallback {
        public final AppVersion appVersion;
        public final VersionCheckCallback callback;
        public final Context context;

        public CheckVersionShortCallback(AppVersion appVersion, Context context, VersionCheckCallback callback) {
            this.appVersion = appVersion;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void finish() {
            this.callback.onFinish();
        }

        @Override
        public void onFailure(String message, int code) {
            this.callback.onFail(message, code);
        }

        @Override
        public void onSuccess(String json) {
            AsyncTask task = new AppJsonParseTask(this, json);
            Object[] params = new Object[0];
            // On API 11 and above the task runs on the shared thread pool, so it does not wait
            // behind other serially queued AsyncTasks. Older versions use plain execute.
            if(Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                task.execute(params);
            }

        }

        @Override
        public void start() {
            this.callback.onStart();
        }
    }

    /**
     * Same as ShortJsonParseTask, but parses with fromAppJson and expects the "app"/"latestApk" shape.
     */
    public static class AppJsonParseTask extends AsyncTask {
        public final CheckVersionShortCallback resultCallback;
        public final String json;

        public AppJsonParseTask(CheckVersionShortCallback resultCallback, String json) {
            this.resultCallback = resultCallback;
            this.json = json;
        }

        @Override
        public Object doInBackground(Object... params) {
            // Uses the nested app/latestApk parser. A missing "app" object still gives a non-null
            // default result here.
            AppVersion version = AppVersion.fromAppJson(this.resultCallback.context, this.json);
            Object result;
            if(version != null) {
                result = version;
            } else {
                result = null;
            }

            return result;
        }

        @Override
        public void onPostExecute(Object o) {
            if(o != null) {
                AppVersion version = (AppVersion)o;
                Bundle bundle = SystemInfoUtils.getAppVersionInfo(this.resultCallback.context);
                String currVersionName = bundle.getString("version_Name");
                int currVersionCode = Integer.parseInt(bundle.getString("version_Code"));
                // Same rule as ShortJsonParseTask: a remote version that is lower but has a
                // different name still counts as new.
                if(version.getVersionCode() <= currVersionCode && TextUtils.equals(currVersionName, version.getVersionName())) {
                    this.resultCallback.callback.onSuccess(version, false);
                } else {
                    this.resultCallback.callback.onSuccess(version, true);
                }
            } else {
                VersionCheckCallback versionCallback = this.resultCallback.callback;
                Exception error = new Exception("parse data error");
                // null from parsing becomes onError with a generic exception; the underlying
                // JSONException was only printed.
                versionCallback.onError(error);
            }

        }
    }
}
