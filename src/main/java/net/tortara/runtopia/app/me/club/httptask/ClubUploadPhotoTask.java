/*
 * Adds a photo to one album. The album id goes into the URL path and the picture address is sent
 * as pic_url in the JSON parameters.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class ClubUploadPhotoTask extends BaseHttpTask {
    public long albumId;

    /**
     上传图片

     @param albumId 相册id
     @param picUrl  图片地址
     */
    public ClubUploadPhotoTask(long albumId, String picUrl) {
        super();
        this.albumId = albumId;
        try {
            // picUrl is put as given, with no empty check of the kind the create and update tasks
            // make.
            mParams.put("pic_url", picUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.CLUB_UPLOAD_PHOTO_URL, String.valueOf(albumId));
    }
}
