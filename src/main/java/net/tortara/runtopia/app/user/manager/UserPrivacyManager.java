/*
 * Keeps the user's privacy settings in step across a stored PrivacyControl row, the in-memory
 * UserInfo and the server. The settings are activity privacy, stranger-message blocking and
 * community invisibility. loadPrivacy prefers the stored row: if one exists, it is pushed into
 * UserInfo and uploaded. Otherwise the server copy is fetched, saved and pushed into UserInfo.
 * When that fetch fails and saveDefault is true, a default PrivacyControl is stored instead.
 */
package net.tortara.runtopia.app.user.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.user.UserGetPrivacyTask;
import net.tortara.runtopia.lib.http.task.user.UserPutPrivacyTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.usersetting.PrivacyControl;
import net.tortara.runtopia.lib.ui.MyApplication;

public class UserPrivacyManager {

    /**
     * The local copy takes precedence: an existing stored row is sent to the server, overwriting
     * the server's values.
     */
    public static void loadPrivacy(Context ctx, long userId) {
        PrivacyControl privacyControl = UserUtil.getPrivacyControl(userId);
        if (privacyControl == null) {
            fetchPrivacy(ctx, userId, true);
        } else {
            if(MyApplication.getUserInfo() != null) {
                MyApplication.getUserInfo().setMyPrivacyInfo(privacyControl);
            }
            uploadPrivacy(ctx, userId, privacyControl);
        }
    }
    /**
     * Sends the three flags from control. Offline it shows the no_net toast; a server data error
     * or request error shows feedback_fail_submit; success only logs.
     */
    public static void uploadPrivacy(final Context context, final long userId, PrivacyControl control) {
        if (NetUtil.isNetworkConnected(context)) {
            new UserPutPrivacyTask(userId, control.isActivity_private(),
                    control.isBlock_stranger_msg(), control.isInvisible_community())
                    .doJsonRequest(Request.Method.PUT, context, null, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T o, String msg) {
                            Logger.debug("uploadUserPrivacySetting", "uploadUserPrivacySetting onSuccess");
                        }

                        @Override
                        public <T> void onDataError(T o, String msg) {
                            ToastUtils.showToastFromRes(context, R.string.feedback_fail_submit);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            ToastUtils.showToastFromRes(context, R.string.feedback_fail_submit);
                        }
                    });
        }else{
            ToastUtils.showToastFromRes(context, R.string.no_net);
        }
    }
    /**
     * saveDefault decides whether a failed fetch stores a default. With false, a failure leaves
     * the store and UserInfo unchanged, and offline nothing happens at all.
     */
    public static void fetchPrivacy(final Context ctx, final long userId , final boolean saveDefault) {
        if (NetUtil.isNetworkConnected(ctx)) {
            UserGetPrivacyTask task = new UserGetPrivacyTask(userId);
            task.doJsonRequest(Request.Method.GET, ctx, PrivacyControl.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String msg) {
                   if(o != null){
                       PrivacyControl control = (PrivacyControl) o;
                       // The user id comes from the caller, not the response, so the saved row is
                       // tied to the requested user.
                       control.setUserId(userId);
                       if(MyApplication.getUserInfo() != null) {
                           MyApplication.getUserInfo().setMyPrivacyInfo(control);
                       }
                       control.save();
                   }
                }

                @Override
                public <T> void onDataError(T o, String msg) {
                    if(saveDefault) {
                        // A new PrivacyControl with default field values stands in for the
                        // server's settings and is saved whether or not UserInfo exists.
                        PrivacyControl control = new PrivacyControl();// 使用默认的privacy setting
                        control.setUserId(userId);
                        UserInfo userInfo = MyApplication.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setMyPrivacyInfo(control);
                        }
                        control.save();
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    if(saveDefault) {
                        PrivacyControl control = new PrivacyControl();// 使用默认的privacy setting
                        control.setUserId(userId);
                        // In this branch the default is saved only when UserInfo exists, unlike
                        // the data-error branch above.
                        if (MyApplication.getUserInfo() != null) {
                            MyApplication.getUserInfo().setMyPrivacyInfo(control);
                            control.save();
                        }
                    }
                }
            });
        }
    }
}
