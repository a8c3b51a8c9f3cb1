/*
 * Builds a feedback post for the POST_FEEDBACK URL. It sends device model, platform code 0, app
 * and OS versions, content, picture and the user's email (empty when no user info). A route id and
 * a type are sent only when they are positive.
 */
package net.tortara.runtopia.lib.http.task.user;

import android.content.Context;
import android.os.Build;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;

public class PostFeedbackTask extends BaseHttpTask {

	public PostFeedbackTask(Context context, String content, String pic, long routeId, int type) {
		try {
			mParams.put("device", Build.MODEL);
			mParams.put("platform", 0);
			mParams.put("app_version", CommonUtil.getAppVersionName(context));
			mParams.put("sys_version", Build.VERSION.RELEASE);
			mParams.put("content", content);
			mParams.put("email", MyApplication.getUserInfo() == null ? "" : MyApplication.getUserInfo().getEmail());
			mParams.put("pic", pic);

			// A routeId of 0 or below means no route, so the key is omitted.
			if (routeId > 0)
				mParams.put("route_id", routeId);

            // A type of 0 or below is omitted, so the server gets no "type" key instead of a zero.
            if (type > 0) {
                mParams.put("type", type);
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.POST_FEEDBACK;
	}
}
