package im.fir.sdk.version;

import android.content.Context;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.utils.TaskUtils;

/**
 * Relays start, finish and failure to the caller's callback unchanged. Success JSON goes to
 * AppVersion$1$1 through TaskUtils for parsing.
 */
public class AppVersion$1 extends FIRResultCallback {
   public final Context context;
   public final VersionCheckCallback callback;
   public final AppVersion appVersion;

   public AppVersion$1(AppVersion appVersion, Context context, VersionCheckCallback callback) {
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
      TaskUtils.execute(new AppVersion$1$1(this, json));
   }

   @Override
   public void start() {
      this.callback.onStart();
   }
}
