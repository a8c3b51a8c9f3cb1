/*
 * Keeps the user's privacy settings in three places: a local LitePal row, the in-memory user info
 * and the server. loadPrivacy is the entry point. A stored local record is made current and pushed
 * to the server. A missing one is fetched with createIfError set, so a default record is created
 * when the request fails. fetchPrivacy and uploadPrivacy send nothing when offline, and only
 * uploadPrivacy tells the user, with a toast.
 */
package net.tortara.manager.user;

import android.content.Context;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.user.UserGetPrivacyTask;
import net.tortara.http.task.user.UserPutPrivacyTask;
import net.tortara.modle.usersetting.PrivacyControl;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;

public class UserPrivacyManager {
    /**
     * With createIfError false, a failed request leaves both the local row and the in-memory
     * settings untouched.
     */
    public static void fetchPrivacy(final Context context, final int userId, final boolean createIfError) {
        if (NetUtil.isNetworkConnected(context)) {
            new UserGetPrivacyTask(userId).doJsonRequest(0, context, PrivacyControl.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T response, String warn) {
                    PrivacyControl control = (PrivacyControl) response;
                    if (null != control) {
                        // The id is set before saving so the stored row is tied to the requested
                        // user, which is what later local lookups by user id find.
                        control.setUserId(userId);
                        MyApplication.getUserInfo().setMyPrivacyInfo(control);
                        control.save();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (!createIfError) {
                        return;
                    }
                    PrivacyControl control = new PrivacyControl();
                    control.setUserId(userId);
                    MyApplication.getUserInfo().setMyPrivacyInfo(control);
                    control.save();
                }

                @Override
                public <T> void onDataError(T response, String warn) {
                    if (!createIfError) {
                        return;
                    }
                    PrivacyControl control = new PrivacyControl();
                    control.setUserId(userId);
                    MyApplication.getUserInfo().setMyPrivacyInfo(control);
                    control.save();
                }
            });
        }
    }

    /**
     * Sends the three flags of control, which must be non-null when online. Success is only
     * logged, while a failed request or an offline device shows a toast.
     */
    public static void uploadPrivacy(final Context context, final int userId, PrivacyControl control) {
        if (NetUtil.isNetworkConnected(context)) {
            new UserPutPrivacyTask(userId, control.isActivity_private(), control.isBlock_stranger_msg(), control.isInvisible_community()).doJsonRequest(2, context, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T response, String warn) {
                    Logger.log("uploadUserPrivacySetting", "uploadUserPrivacySetting onSuccess");
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showToastRes(context, R.string.feedback_fail_submit);
                }

                @Override
                public <T> void onDataError(T response, String warn) {
                    ToastUtils.showToastRes(context, R.string.feedback_fail_submit);
                }
            });
        } else {
            ToastUtils.showToastRes(context, R.string.no_net);
        }
    }

    /**
     * Prefers the local record and re-uploads it, so the server is brought in line with the device
     * rather than the reverse.
     */
    public static void loadPrivacy(Context context, int userId) {
        PrivacyControl control = UserUtil.findPrivacyControl(userId);
        if (null == control) {
            fetchPrivacy(context, userId, true);
        } else {
            MyApplication.getUserInfo().setMyPrivacyInfo(control);
            uploadPrivacy(context, userId, control);
        }
    }
}
