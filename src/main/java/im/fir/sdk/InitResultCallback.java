/*
 * Handles the response to the init event that FIR.sendEventOnce sends. On success it logs the
 * result and commits false under prefKey in the "BUGHD" preferences, so later calls skip that
 * event. Failure and the other hooks do nothing, which leaves the flag true so the event is sent
 * again.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.LogUtils;

public final class InitResultCallback extends FIRResultCallback{

    public final Context context;
    public final String prefKey;

    public InitResultCallback(Context context, String prefKey){
        this.context = context;
        this.prefKey = prefKey;
    }

    @Override
    public final void start() {

    }

    @Override
    public final void onSuccess(String result) {
		LogUtils.d("init success: "+result.toString());

        // value is a Boolean, so only the putBoolean branch below runs.
        Boolean value = false;

        Context context = this.context;
        String key = this.prefKey;

        String type = value.getClass().getSimpleName();
        SharedPreferences settings = context.getSharedPreferences("BUGHD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if("String".equals(type)) {
            editor.putString(key, (String) (Object) value);
        } else if("Integer".equals(type)) {
            editor.putInt(key, (Integer) (Object) value);
        } else if("Boolean".equals(type)) {
            editor.putBoolean(key, value);
        } else if("Float".equals(type)) {
            editor.putFloat(key, (Float) (Object) value);
        } else if("Long".equals(type)) {
            editor.putLong(key, (Long) (Object) value);
        }

        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();

    }

    @Override
    public final void onFailure(String rawResponse, int statusCode) {

    }

    @Override
    public final void finish() {

    }
}
