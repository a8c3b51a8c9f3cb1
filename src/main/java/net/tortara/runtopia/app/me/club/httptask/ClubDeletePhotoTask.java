/*
 * Builds a request that deletes several photos from one album. The album id goes into the URL
 * path, and the photo ids are converted from strings into a JSON array of numbers under pic_ids.
 */
package net.tortara.runtopia.app.me.club.httptask;

import java.util.ArrayList;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONArray;
import org.json.JSONException;

public class ClubDeletePhotoTask extends BaseHttpTask {
    public long albumId;

    /**
     删除图片

     @param albumId 图片集id
     @param picIds  图片id列表
     */
    public ClubDeletePhotoTask(long albumId, ArrayList<String> picIds) {
        super();
        try {

            this.albumId = albumId;
            JSONArray jsonArray = new JSONArray();

            for (String item : picIds) {
                // Each id string is parsed as a long, so "105" is sent as the number 105 rather
                // than as text.
                jsonArray.put(Long.valueOf(item).longValue());
            }
            // The whole array goes under one key, so an empty picIds list still sends an empty
            // array.
            mParams.put("pic_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.CLUB_DELETE_PHOTO_URL, String.valueOf(albumId));
    }
}
