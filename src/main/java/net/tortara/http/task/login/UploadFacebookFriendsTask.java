/*
 * Uploads a user's friend ids to an endpoint that ends with that user's id. The first constructor
 * builds the ids array from a String array. The second takes prebuilt arrays of ids and external
 * infos. Both store userId for getUrl.
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadFacebookFriendsTask extends BaseHttpTask {
    private int userId;

    public UploadFacebookFriendsTask(String[] ids,int userId) {
        try {
            this.userId=userId;
            JSONArray jsArray = new JSONArray();
            // A null or empty ids array still produces an ids key, holding an empty JSON array.
            // For example, {"a","b"} becomes ["a","b"] in the same order.
            if(ids!=null&& ids.length>0){
                for(String id:ids){
                    jsArray.put(id);
                }
            }
            mParams.put("ids",jsArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both arrays are placed into mParams as given, with no filtering or conversion.
     */
    public UploadFacebookFriendsTask(JSONArray jsonArray,JSONArray jsonArrayExternalInfo,int userId) {
        try {
            this.userId=userId;
            mParams.put("ids",jsonArray);
            mParams.put("external_infos",jsonArrayExternalInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.UPLOAD_FACEBOOK_FRIENDS+userId;
    }
}
