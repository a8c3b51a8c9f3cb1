/*
 * Builds the third-party login request from a UserInfo. The token, external user id, source and
 * nick are always put. Email, birthday and avatar are added only when they are non-empty. Gender,
 * the device time zone, language, device, OS details and the separately passed device id follow.
 * getUrl returns LOGIN.
 */
package net.tortara.runtopia.lib.http.task.login;

import android.text.TextUtils;

import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.UserInfo;

import org.json.JSONException;

public class LoginTask extends BaseHttpTask{

    public LoginTask(UserInfo info,String only_id) {
        try {
            mParams.put("token",info.getToken());
            mParams.put("external_user_id",info.getExternal_user_id());
            mParams.put("source",info.getSource());
            mParams.put("nick",info.getNick());
            // TextUtils.isEmpty is true for both null and an empty string, so either case leaves
            // the key out of the request.
            if (!TextUtils.isEmpty(info.getEmail())){
                mParams.put("email",info.getEmail());
            }
            if (!TextUtils.isEmpty(info.getBirthday())){
                mParams.put("birthday",info.getBirthday());
            }
            if (!TextUtils.isEmpty(info.getAvatar())){
                mParams.put("avatar",info.getAvatar());
            }
            mParams.put("gender",info.getGender());
            // The time zone comes from UserUtil, not from info.
            mParams.put("timezone",UserUtil.getTimeZoneName());
            mParams.put("language",info.getLanguage());
            mParams.put("device",info.getDevice());
            mParams.put("os",info.getOs());
            mParams.put("os_version",info.getOs_version());
            mParams.put("only_id", only_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.LOGIN;
    }
}
