/*
 * Handles a tap on a push notification: it reports the message's status, builds an intent for the
 * screen to open, and starts that activity. A link URL in the extras takes precedence. Without
 * one, the target is chosen from the message's type and user id.
 */
package net.tortara.runtopia.lib.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.IntentCreateUtils;
import net.tortara.runtopia.lib.model.push.PushMessage;
import net.tortara.runtopia.push.PushHelper;

public class GcmPushReceiver extends BroadcastReceiver {

    public GcmPushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("info1", "onReceive: 收到点击事件..................");
        // A null intent or a missing PushMessage ends handling before any status is reported.
        if (intent == null) return;
        PushMessage message = (PushMessage) intent.getSerializableExtra(PushHelper.EXTRA_PUSH_MESSAGE);
        final String url = intent.getStringExtra(PushHelper.EXTRA_REF_URL);
        if (message == null)
            return;

        PushHelper.reportPushStatus(context, message, false);
        Intent target;
        if (TextUtils.isEmpty(url))
            target = IntentCreateUtils.getIntentByType(message.type, message.userId, context);
        else
            target = CommonUtil.buildIntentFromUrl(context, url, null, "");

        if (target == null)
            return;
        // NEW_TASK is needed because the receiver's context is not an activity.
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message id is passed on only when it is non-zero.
        if (message.msgId != 0) {
            target.putExtra("gcm_pushid", message.msgId);
        }
        context.startActivity(target);
    }
}
