/*
 * Builds a feedback submission: the constructor fills mParams with device model, platform code 0,
 * app and OS versions, the feedback text, picture and type. It also adds the signed-in user's
 * email and, when one is given, a route id. The result is sent to the COMMIT_FEEDBACK URL.
 */
package net.tortara.runtopia.lib.http.task.user;

import android.content.Context;
import android.os.Build;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;

public class CommitFeedbackTask extends BaseHttpTask {

	public CommitFeedbackTask(Context context, String content, String pic, long routeId, int feedbackType) {
		try {
			mParams.put("device", Build.MODEL);
			mParams.put("platform", 0);
			mParams.put("app_version", CommonUtil.getAppVersionName(context));
			mParams.put("sys_version", Build.VERSION.RELEASE);
			mParams.put("content", content);
			// With no user info the email is sent as an empty string rather than left out.
			mParams.put("email", MyApplication.getUserInfo() == null ? "" : MyApplication.getUserInfo().getEmail());
			mParams.put("pic", pic);
			mParams.put("type", feedbackType);

			// A routeId of 0 or below means no route, so the key is left out entirely.
			if (routeId > 0)
				mParams.put("route_id", routeId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.COMMIT_FEEDBACK;
	}

}
