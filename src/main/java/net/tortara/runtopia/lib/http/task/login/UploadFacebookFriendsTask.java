/*
 * Builds an upload of friend ids, either from a String array turned into a JSONArray or from
 * ready-made id and info arrays. The user id is not sent as a parameter but is appended to the
 * UPLOAD_FACEBOOK_FRIENDS URL.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * facebook 好友上传
 */
public class UploadFacebookFriendsTask extends BaseHttpTask {
    public long userId;

    /**
     * @param extern  好友的外部id
     * @param user_id 用户id,拼接在请求地址后
     */
    public UploadFacebookFriendsTask(String[] extern,long user_id) {
        try {
            this.userId = user_id;
            JSONArray externJSONArray=new JSONArray();

            // A null or empty array still sends ids, as an empty JSON array.
            if (extern!=null&&extern.length>0){
                for (String ex:extern){
                    externJSONArray.put(ex);
                }
            }
            mParams.put("ids",externJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public UploadFacebookFriendsTask(JSONArray ids,JSONArray nameList,long user_id) {
        try {
            this.userId = user_id;
            mParams.put("ids",ids);
            mParams.put("external_infos",nameList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        // For user_id 42, the URL is the base constant followed by 42.
        return ServerUrl.UPLOAD_FACEBOOK_FRIENDS+ userId;
    }
}
