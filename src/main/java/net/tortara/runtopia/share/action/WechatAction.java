/*
 * Shares a webpage card to WeChat, sent either to a chat or to the timeline depending on scene.
 * setWebpageContent or setWebpage stores the title, description, page URL and thumbnail path. show
 * checks that the app is installed, and buildShareMessage assembles a WXMediaMessage with a
 * thumbnail. sendToWeChat then registers with the WeChat API and sends a request built by
 * buildRequest. A remote thumbnail is downloaded asynchronously and the message is sent from the
 * callback, while a local one is read and sent at once.
 */
package net.tortara.runtopia.share.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;

public class WechatAction extends ShareAction {
    /**
     * Copied straight into the request; buildShareMessage accepts only SCENE_SESSION or
     * SCENE_TIMELINE.
     */
    public int scene;

    public static final int SCENE_SESSION = 0; // 聊天界面
    public static final int SCENE_TIMELINE = 1; // 朋友圈
    public static final int THUMB_SIZE = 150; // 缩略图像素大小

    public String title;
    public String webpageUrl;
    public String describe;
    public String thumbPath;

    /**
     * When true, compressThumb recycles the caller's bitmap after scaling it, so the caller must
     * not use that bitmap afterwards.
     */
    public boolean recycleSource = false;

    /**
     * Static, so it holds the client created by the latest sendToWeChat call across all instances.
     */
    public static IWXAPI api;

    public WechatAction(Activity activity, int scene) {
        super(activity);
        this.scene = scene;
    }


    private WXMediaMessage buildMediaMessage() {
        WXMediaMessage mediaMessage = new WXMediaMessage();

        if (url != null) {
            WXWebpageObject webpageObject = new WXWebpageObject(url.toString());
            mediaMessage.mediaObject = webpageObject;
        } else if (videoUri != null) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = videoUri.toString();
            mediaMessage.mediaObject = video;
        } else if (bitmap != null) {
            WXImageObject imageObject = new WXImageObject(bitmap);
            mediaMessage.mediaObject = imageObject;
        } else if (!TextUtils.isEmpty(describe)) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = describe;
            mediaMessage.mediaObject = textObject;
        }
        mediaMessage.title = TextUtils.isEmpty(title) ? "" : title;
        mediaMessage.description = !TextUtils.isEmpty(describe) ? describe : "";
        if (bitmap != null) {
            mediaMessage.thumbData = compressThumb(bitmap);
        }
        return mediaMessage;
    }

    @Override
    public void show() {
        if (!isInstallVerification("com.tencent.mm")) {
            return;
        }
        // buildShareMessage returns null both on failure and while a remote thumbnail is still
        // downloading. sendToWeChat ignores null, and in the download case the callback sends the
        // message later.
        sendToWeChat(buildShareMessage());
    }

    private void sendToWeChat(WXMediaMessage mediaMessage) {
        if (mediaMessage == null) {
            return;
        }
        // A client is created and registered with the app id from resources on every send.
        api = WXAPIFactory.createWXAPI(mActivity, mActivity.getString(R.string.wechat_app_id));
        api.registerApp(mActivity.getString(R.string.wechat_app_id));
        SendMessageToWX.Req req = buildRequest(mediaMessage);
        api.sendReq(req);
    }

    private SendMessageToWX.Req buildRequest(WXMediaMessage mediaMessage) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction prefix follows the media object type. If nothing matches, for example a
        // message with no media object, transaction is left unset.
        if (mediaMessage.mediaObject instanceof WXTextObject) {
            req.transaction = createTransaction("text");
        } else if (mediaMessage.mediaObject instanceof WXImageObject) {
            req.transaction = createTransaction("img");
        } else if (mediaMessage.mediaObject instanceof WXWebpageObject) {
            req.transaction = createTransaction("webpage");
        } else if (mediaMessage.mediaObject instanceof WXVideoObject) {
            req.transaction = createTransaction("video");
        }
        req.message = mediaMessage;
        req.scene = scene;
        return req;
    }


    private WXMediaMessage buildShareMessage() {
        final WXMediaMessage mediaMessage = new WXMediaMessage();
        int targetScene = scene;

        if (targetScene == SCENE_SESSION || targetScene == SCENE_TIMELINE) {
            // Without a page URL the message carries only a title, a description and a thumbnail,
            // with no media object.
            if (!TextUtils.isEmpty(webpageUrl))
                mediaMessage.mediaObject = new WXWebpageObject(webpageUrl);
            mediaMessage.title = TextUtils.isEmpty(title) ? "" : title;
            mediaMessage.description = !TextUtils.isEmpty(describe) ? describe : "";
            // An empty thumbnail path returns null without a toast, so nothing is sent.
            if (TextUtils.isEmpty(thumbPath)) {
                return null;
            }
            // A remote thumbnail shows a progress dialog and is downloaded. This branch falls
            // through to return null, and sending happens in convertSuccess once the thumbnail is
            // attached.
            if (thumbPath.startsWith("http") || thumbPath.startsWith("https")) {
                showProgreessDialog();
                downloadImageAsBitmap(thumbPath, new OnImageAsBitmapListener() {
                    @Override
                    public void convertFailure() {
                        dismissProgressDialog();
                        ToastUtils.showToastText(mActivity, "shareToFriend failed");
                    }

                    @Override
                    public void convertSuccess(Bitmap thumbImg) {
                        dismissProgressDialog();
                        if (thumbImg == null) {
                            ToastUtils.showToastText(mActivity, "shareToFriend link is emnpt.");
                            return;
                        }
                        mediaMessage.thumbData = compressThumb(thumbImg);
                        sendToWeChat(mediaMessage);
                    }
                });
            } else {
                // A local path must exist. BitmapFactory.decodeFile can still return null for an
                // unreadable image, and compressThumb turns that into null thumbData.
                if (!new File(thumbPath).exists()) {
                    ToastUtils.showToastText(mActivity, "share failed");
                    return null;
                }
                mediaMessage.thumbData = compressThumb(BitmapFactory.decodeFile(thumbPath));
                return mediaMessage;
            }
        } else {
            // Any scene other than 0 or 1 is rejected with a toast and returns null.
            ToastUtils.showToastText(mActivity, "share failed");
        }
        return null;
    }


    /**
     * Scales the bitmap to a fixed 150 by 150 square, ignoring aspect ratio, then passes it with
     * quality 50 to BitmapUtil.compressToJpegBytes. For example, a 600x400 bitmap becomes a
     * 150x150 thumbnail. Returns null for a null bitmap.
     */
    private byte[] compressThumb(Bitmap bmp) {
        if (bmp == null) return null;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                THUMB_SIZE, false);
        // The source is recycled only when it is a different object from the scaled thumbnail and
        // the API level is above 18.
        if (recycleSource && thumbBmp != bmp && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bmp.recycle();
        }
        byte[] result = BitmapUtil.compressToJpegBytes(thumbBmp, 50);
        // On API levels above 18 the thumbnail is recycled after encoding; only the returned byte
        // array is kept.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thumbBmp.recycle();
        }
        return result;
    }

    /**
     * Joins the type with the current time in milliseconds, so "img" and 1234 give "img1234"; a
     * null type yields the time alone.
     */
    private String createTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 设置分享的标题、描述、网页地址、缩略图
     */
    public WechatAction setWebpageContent(String title, String content, @NonNull String webpageUrl, @NonNull String thumpUrl) {
        // An empty page URL ignores the call and keeps any values set earlier.
        if (TextUtils.isEmpty(webpageUrl))
            return this;
        this.title = title;
        this.describe = content;
        this.webpageUrl = webpageUrl;
        this.thumbPath = thumpUrl;
        return this;
    }

    /**
     * 设置分享的标题、网页地址、缩略图
     */
    public WechatAction setWebpage(String title, @NonNull String webpageUrl, @NonNull String thumpUrl) {
        if (TextUtils.isEmpty(webpageUrl))
            return this;
        // Delegates with a null description, which clears any description set earlier.
        setWebpageContent(title, null, webpageUrl, thumpUrl);
        return this;
    }

    public int getScene() {
        return this.scene;
    }
}
