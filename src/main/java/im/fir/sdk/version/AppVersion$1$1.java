package im.fir.sdk.version;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.utils.SystemInfoUtils;

/**
 * Parses the response as short JSON off the UI thread and reports the result back on the UI
 * thread.
 */
public class AppVersion$1$1 extends AsyncTask {
   public final AppVersion$1 resultCallback;
   public final String json;

   public AppVersion$1$1(AppVersion$1 resultCallback, String json) {
      this.resultCallback = resultCallback;
      this.json = json;
   }

   @Override
   public Object doInBackground(Object... params) {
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
         Bundle bundle = SystemInfoUtils.getAppVersionInfo(this.resultCallback.context);
         String currVersionName = bundle.getString("version_Name");
         int currVersionCode = Integer.parseInt(bundle.getString("version_Code"));
         // There is no update only when the remote code is not higher and the names match exactly.
         // Remote 5 "1.2" against installed 5 "1.2" gives false; remote 4 "1.3" gives true.
         if(version.getVersionCode() <= currVersionCode && TextUtils.equals(currVersionName, version.getVersionName())) {
            this.resultCallback.callback.onSuccess(version, false);
         } else {
            this.resultCallback.callback.onSuccess(version, true);
         }
      } else {
         // A parse failure goes to onError, not onFail.
         VersionCheckCallback versionCallback = this.resultCallback.callback;
         Exception error = new Exception("parse data error");
         versionCallback.onError(error);
      }

   }
}
