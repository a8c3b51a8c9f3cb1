/*
 * Posts a user's contact phone numbers to ServerUrl.CONTACT_FRIENDS with the user id appended, the
 * same URL GetContactFriendTask builds. One constructor copies a String array into a new
 * JSONArray. The other passes caller-built arrays for ids and external_infos straight into
 * mParams.
 */
package net.tortara.runtopia.lib.http.task.discover;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadContactPhonesTask extends BaseHttpTask {
    public long userId;
    public UploadContactPhonesTask(String[] contactPhones, long userId) {
        super();
        try {
            this.userId = userId;
            JSONArray numArray = new JSONArray();
            // A null or empty array still sends ids as an empty JSON array instead of omitting the
            // key.
            if (contactPhones != null && contactPhones.length > 0) {
                for (String tel : contactPhones) {
                    numArray.put(tel);
                }
            }
            mParams.put("ids", numArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.CONTACT_FRIENDS + this.userId;
    }

    /**
     * Only this form sends external_infos; the String-array constructor never sets that key.
     */
    public UploadContactPhonesTask(JSONArray contactPhones,JSONArray externInfos, long userId) {
        super();
        try {
            this.userId = userId;
            mParams.put("ids", contactPhones);
            mParams.put("external_infos", externInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
