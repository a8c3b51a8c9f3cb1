/*
 * Holds the fields of one share and checks them. isValid returns true only when an image is given
 * by URL or local path, content, title and url are all non-empty, and shareType is 0 or 1.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import android.text.TextUtils;

/**
 * 每个字段 说明清楚
 */

public class ShareInfo {

    public String content;          //分享的文案
    public String title;            //分享的标题
    public String url;              //分享的链接
    public String imagePath;        //分享图的本地地址path
    public String imageUrl;         //分享图的网络地址
    public int shareType=0; //分享类型，只有 0 和 1 有效
    public String requestUrl;       //url 为空时，从这里请求分享链接
    public int requestMethod;       //请求分享链接的 HTTP 方法

    /**
     * The image check comes first, and an empty string counts the same as null.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath)) {
            return false;
        } else if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return false;
        } else if (shareType==1||shareType==0) {
            return true;
        } else {
            return false;
        }
    }
}
