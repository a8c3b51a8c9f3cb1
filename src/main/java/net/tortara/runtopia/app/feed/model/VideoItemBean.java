/*
 * Holds a video attached to a feed item. LitePal stores the remote id, cover and url. A local
 * cover and a local file path are kept on the object but not saved to the table. createTransVideo
 * builds an instance from whichever of these values are present.
 */
package net.tortara.runtopia.app.feed.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class VideoItemBean extends DataSupport implements Serializable {

    @SerializedName("id")
    public long video_id;


    public String cover;


    public String url;

    /*本地封面*/
    @Column(ignore = true)
    public String localCover;

    /*本地视频路径*/
    @Column(ignore = true)
    public String localUrl;
    public FeedItemBean feedItemBean;

    /**
     * Column(ignore = true) makes LitePal skip localCover and localUrl, so they are empty after a
     * save and reload. Java serialization still carries them.
     */
    public String getLocalCover() {
        return localCover;
    }

    public void setLocalCover(String localCover) {
        this.localCover = localCover;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * 生成本地模拟数据
     */
    public static VideoItemBean createTransVideo(long video_id, String cover, String localCover, String url, String localUrl) {
        // Each argument is applied only when set: a video_id of 0, or a null or empty string,
        // leaves that field at its default. Example: createTransVideo(0, "", "a.jpg", null,
        // "b.mp4") gives video_id 0, cover null, localCover "a.jpg", url null and localUrl
        // "b.mp4". An empty cover therefore comes back as null, not as "".
        VideoItemBean itemBean = new VideoItemBean();
        if (video_id != 0) {
            itemBean.setVideo_id(video_id);
        }
        if (!TextUtils.isEmpty(cover)) {
            itemBean.setCover(cover);
        }
        if (!TextUtils.isEmpty(localCover)) {
            itemBean.setLocalCover(localCover);
        }
        if (!TextUtils.isEmpty(url)) {
            itemBean.setUrl(url);
        }
        if (!TextUtils.isEmpty(localUrl)) {
            itemBean.setLocalUrl(localUrl);
        }
        return itemBean;
    }


}
