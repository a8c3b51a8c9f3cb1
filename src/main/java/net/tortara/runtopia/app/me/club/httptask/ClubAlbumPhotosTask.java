/*
 * Builds the request for the photos of one album. The album id goes into the URL path, while the
 * paging values lastId and limit are sent in the JSON parameters held in mParams.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class ClubAlbumPhotosTask extends BaseHttpTask {
    public long albumId;

    /**
     获取相册下的图片

     @param albumId 相册id
     @param lastId  last_id 参数
     @param limit   数量
     */
    public ClubAlbumPhotosTask(long albumId, long lastId, int limit) {
        super();
        try {
            this.albumId = albumId;
            mParams.put("last_id ", lastId);
            mParams.put("limit ", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    @Override
    public String getUrl() {
        // The stored id is turned into decimal text to fill the template slot, so albumId 42
        // becomes "42" in the path.
        return String.format(ServerUrl.CLUB_ALBUM_PHOTOS_URL, String.valueOf(albumId));
    }
}
