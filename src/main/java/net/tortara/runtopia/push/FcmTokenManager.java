/*
 * Uploads the device's current Firebase token through PushHelper from one lazily created shared
 * manager. The upload happens only for an active VIP user with Google Play services available, and
 * only when the token differs from the one cached in NetworkSharePreUtils.
 */
package net.tortara.runtopia.push;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import net.tortara.runtopia.app.cache.NetworkSharePreUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;

public class FcmTokenManager {
    public static FcmTokenManager instance;

    public static FcmTokenManager getInstance() {
        if (instance == null) {
            instance = new FcmTokenManager();
        }
        return instance;
    }

    /**
     * 上传Fcm token
     */
    public void uploadToken(Context context) {
        if (!UserUtil.isVipActive()) {
            return;
        }
        if (context == null) {
            return;
        }
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return;
        }

        String oldToken = NetworkSharePreUtils.getInstance(context).getFcmToken();
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        // Nothing is sent when both tokens are null or when they are equal. Any other case
        // uploads, including a null current token with a cached old one. The cache is rewritten
        // only after the server accepts the token, so a failed upload is retried on the next call.
        if (fcmToken == null && oldToken == null) {
            return;
        }
        if (fcmToken != null && fcmToken.equals(oldToken)) {
            return;
        }
        PushHelper.sendRegistrationToServer(fcmToken, PushHelper.PUSH_TYPE_TOKEN, context);
    }
}
