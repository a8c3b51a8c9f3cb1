/*
 * Sends a third-party login to the server. It copies token, external id, source, nick, gender and
 * device details from a UserInfo into mParams. Email, birthday and avatar are added only when
 * non-empty. The timezone is read from the device at construction time rather than from the
 * UserInfo.
 */
package net.tortara.http.task.login;

import android.text.TextUtils;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.modle.UserInfo;
import net.tortara.util.UserUtil;

import org.json.JSONException;

public class LoginTask extends BaseHttpTask {

    public LoginTask(UserInfo userInfo) {
        try {
            mParams.put("token", userInfo.getToken());
            mParams.put("external_user_id", userInfo.getExternal_user_id());
            mParams.put("source", userInfo.getSource());
            mParams.put("nick", userInfo.getNick());
            // TextUtils.isEmpty is true for both null and "", so these three keys are left out in
            // either case rather than sent empty.
            if(!TextUtils.isEmpty(userInfo.getEmail())){
                mParams.put("email", userInfo.getEmail());
            }
            if(!TextUtils.isEmpty(userInfo.getBirthday())){
                mParams.put("birthday", userInfo.getBirthday());
            }
            if(!TextUtils.isEmpty(userInfo.getAvatar())) {
                mParams.put("avatar", userInfo.getAvatar());
            }

            mParams.put("gender", userInfo.getGender());
            // Timezone is the only field here not taken from userInfo; it reflects the device when
            // the task is created.
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", userInfo.getLanguage());
            mParams.put("device", userInfo.getDevice());
            mParams.put("os", userInfo.getOs());
            mParams.put("os_version", userInfo.getOs_version());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.LOGIN;
    }
}
