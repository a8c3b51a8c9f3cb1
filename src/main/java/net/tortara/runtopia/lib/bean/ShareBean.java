/*
 * Holds the text, image, link and video fields of a piece of shared content, plus the target
 * platforms, which arrive as a List<Integer> and are turned into an int[] when needed.
 */
package net.tortara.runtopia.lib.bean;

import java.util.List;

/**
 * 分享功能
 */

public class ShareBean {

    /**
     * share_title : 分享的内容标题
     * share_desc : 分享的内容描述
     * img_url : 小图标的url地址
     * share_url : 分享文章，用户具体点击进去查看的分享域名
     */

    public String share_title;
    public String share_desc;
    public String img_url;
    public String share_url;
    public String video_url;

    public List<Integer> platforms; //转数组int[]
    public int[] platformsArray;

    /**
     * Returns platformsArray if it is already set; otherwise unboxes platforms into a new int[]
     * and caches it, so [1, 3] becomes {1, 3}. Because the cached array wins, later changes to
     * platforms are not reflected. With no cached array, platforms must be non-null and hold no
     * null elements, or the call throws NullPointerException.
     */
    public int[] convertPlatformArrays() {
        if (platformsArray != null) {
            return platformsArray;
        }

        Integer[] integers = platforms.toArray(new Integer[platforms.size()]);

        platformsArray = new int[integers.length];
        for (int i = 0; i < integers.length; i++) {
            platformsArray[i] = integers[i];
        }
        return platformsArray;
    }

    public ShareBean() {
    }

    public String getImg_url() {
        return img_url;
    }

    /**
     * Returns only the stored array and does no conversion, so it is null until
     * convertPlatformArrays, setPlatformsArray or the five-argument constructor supplies one.
     */
    public int[] getPlatformsArray() {
        return platformsArray;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setPlatformsArray(int[] platformsArray) {
        this.platformsArray = platformsArray;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public ShareBean(String share_title, String share_desc, String img_url, String share_url, int[] platformsArray) {
        this.share_title = share_title;
        this.share_desc = share_desc;
        this.img_url = img_url;
        this.share_url = share_url;
        this.platformsArray = platformsArray;
    }
}
