/*
 * Common contract for the share helpers here: each one collects its content through setters, and
 * show() launches the share. The constants are MIME types for send intents and app package names,
 * which InstagramShare uses to match its target.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

public interface ISocialMediaShare {

    public static final String TAG = "ISocialMediaShare";

    public static final String MIME_TYPE_IMAGE = "image/*";
    public static final String MIME_TYPE_VIDEO = "video/*";
    public static final String MIME_TYPE_PLAIN_TEXT = "text/plain";

    public static final String FACEBOOK_PACAKGE_NAME = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    public static final String MESSENGER_PACAKGE_NAME = "com.facebook.orca";
    public static final String WHATSAPP_PACAKGE_NAME = "com.whatsapp";
    public static final String WECHAT_PACAKGE_NAME = "com.tencent.mm";
    public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    /**
     * show share dialog
     */
    void show();

}
