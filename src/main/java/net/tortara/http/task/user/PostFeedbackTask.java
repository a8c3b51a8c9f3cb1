/*
 * Posts user feedback text and a picture link along with device model, Android release, app
 * version and the user's email.
 */
package net.tortara.http.task.user;

import android.content.Context;
import android.os.Build;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;

import org.json.JSONException;

public class PostFeedbackTask extends BaseHttpTask {

    public PostFeedbackTask(Context context, String content, String pic_url) {

        try {
            mParams.put("device", Build.MODEL);
            // Platform is sent as the fixed code 0.
            mParams.put("platform", 0);
            mParams.put("app_version", CommonUtil.getAppVersionName(context));
            mParams.put("sys_version", Build.VERSION.RELEASE);
            mParams.put("content", content);
            // With no user info the email is sent as an empty string instead of calling getEmail
            // on null.
            mParams.put("email", MyApplication.getUserInfo()==null?"":MyApplication.getUserInfo().getEmail());
            mParams.put("pic", pic_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.POST_FEEDBACK;
    }
}
