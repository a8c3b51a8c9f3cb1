package im.fir.sdk.version;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.callback.VersionCheckCallback;

/**
 * Relays start, finish and failure to the caller's callback unchanged. Success JSON is parsed by
 * AppVersion$2$1.
 */
public class AppVersion$2 extends FIRResultCallback {
   public final AppVersion appVersion;
   public final VersionCheckCallback callback;
   public final Context context;

   public AppVersion$2(AppVersion appVersion, Context context, VersionCheckCallback callback) {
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
      AsyncTask task = new AppVersion$2$1(this, json);
      Object[] params = new Object[0];
      // From API 11, execute runs tasks one after another, so the thread pool executor is named to
      // let parsing run alongside other tasks.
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
