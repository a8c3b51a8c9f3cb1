/*
 * Turns one-shot setter fields into a `WXMediaMessage` and sends it through a lazily created
 * `IWXAPI` shared by all instances. The request targets the scene fixed at construction. The
 * setters keep plain text and media apart. `buildMediaMessage` picks a single media object in the
 * order url, video, bitmap, text. A bitmap also becomes a JPEG thumbnail. `buildRequest` then tags
 * the request with a transaction string named after the media type and adds the scene.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.BitmapUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WechatShare implements ISocialMediaShare {
    /**
     * `SHARE_TYPE_0` and `SHARE_TYPE_1` are the only two values `WXShareType` allows for scene.
     * The chosen value is copied unchanged into `req.scene`.
     */
    public static final int SHARE_TYPE_0 = 0;

    public static final int SHARE_TYPE_1 = 1;

    @WXShareType
    public final int scene;
    public final Context context;

    public WechatShare(Context context, @WXShareType int scene) {
        this.scene = scene;
        this.context = context;
    }

    public String text;
    public String url;
    public String videoUrl;
    public Bitmap bitmap;

    public String title;
    public String description;

    /**
     * When true, the caller's bitmap is recycled once the thumbnail is made. This only happens on
     * SDK above 18 and only when scaling produced a new bitmap. The caller must not draw that
     * bitmap afterwards.
     */
    public boolean recycleBitmap = false;
    /**
     * Static, so the first `getApi` call creates one instance that all later shares reuse.
     */
    public static IWXAPI api;
    public static final int THUMB_SIZE = 150;

    /**
     * The first call creates the api and registers the app id read from resources. Later calls
     * return that same instance and ignore their context argument.
     */
    public static IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id));
            api.registerApp(context.getString(R.string.wechat_app_id));
        }
        return api;
    }

    /**
     * Fails if any of bitmap, url or video is already set. Each media setter in turn fails once
     * text is set, so text and media exclude each other in either call order.
     */
    public ISocialMediaShare setText(String text) {
        if (text == null)
            throw new IllegalArgumentException("text must not be null.");
        if (this.text != null)
            throw new IllegalStateException("text already set.");
        if (bitmap != null || url != null || videoUrl != null)
            throw new IllegalStateException("you can not shareToFriend both text and media(like bitmap,url) type ");
        this.text = text;
        return this;
    }

    public WechatShare setTitle(String title) {
        if (title == null)
            throw new IllegalArgumentException("text must not be null.");
        if (this.title != null)
            throw new IllegalStateException("text already set.");
        if (text != null)
            throw new IllegalStateException("you can not shareToFriend both text and media(like bitmap,url) type ");
        this.title = title;
        return this;

    }

    public WechatShare setDescription(String description) {
        if (description == null)
            throw new IllegalArgumentException("text must not be null.");
        if (this.description != null)
            throw new IllegalStateException("text already set.");
        if (text != null)
            throw new IllegalStateException("you can not shareToFriend both text and media(like bitmap,url) type ");
        this.description = description;
        return this;

    }

    public WechatShare setUrl(String url) {
        if (url == null)
            throw new IllegalArgumentException("url must not be null.");
        if (this.url != null)
            throw new IllegalStateException("url already set.");
        if (text != null)
            throw new IllegalStateException("you can not shareToFriend both text and media(like bitmap,url) type ");
        this.url = url;
        return this;
    }

    public WechatShare setBitmap(Bitmap bitmap) {
        if (bitmap == null)
            throw new IllegalArgumentException("imageUri must not be null.");
        if (this.bitmap != null)
            throw new IllegalStateException("bitmap already set.");
        if (text != null)
            throw new IllegalStateException("you can not shareToFriend both text and media(like bitmap,url) type ");
        this.bitmap = bitmap;
        return this;
    }

    public WechatShare setVideo(String videoPath) {
        if (videoPath == null)
            throw new IllegalArgumentException("imageUri must not be null.");
        if (this.videoUrl != null)
            throw new IllegalStateException("video already set.");
        if (text != null)
            throw new IllegalStateException("you can not shareToFriend both text and media(like video,bitmap,url) type ");
        this.videoUrl = videoPath;
        return this;
    }

    /**
     * Unguarded, so it may be called at any point before `show` and takes effect in
     * `createThumbData`.
     */
    public WechatShare setRecycleBitmap(boolean recycleBitmap) {
        this.recycleBitmap = recycleBitmap;
        return this;
    }

    @Override
    public void show() {
        // The message is built once, wrapped with the scene and a transaction tag, and handed to
        // the shared api.
        WXMediaMessage message = buildMediaMessage();
        SendMessageToWX.Req req = buildRequest(message);
        IWXAPI api = getApi(context);
        api.sendReq(buildRequest(message));
    }

    private WXMediaMessage buildMediaMessage() {
        WXMediaMessage message = new WXMediaMessage();
        // Only one media object is chosen, by priority. With url and bitmap both set, the message
        // becomes a webpage and the bitmap only supplies the thumbnail. If nothing is set,
        // `mediaObject` stays null.
        if (!TextUtils.isEmpty(url)) {
            WXWebpageObject webPage = new WXWebpageObject(url);
            message.mediaObject = webPage;
        } else if (!TextUtils.isEmpty(videoUrl)) {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = videoUrl;
            message.mediaObject = videoObject;
        } else if (bitmap != null) {
            WXImageObject msgCircle = new WXImageObject(bitmap);
            message.mediaObject = msgCircle;
        } else if (!TextUtils.isEmpty(text)) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            message.mediaObject = textObject;
        }
        // Null or empty title and description both become "".
        message.title = TextUtils.isEmpty(title) ? "" : title;

        message.description = TextUtils.isEmpty(description) ? "" : description;

        // Only the bitmap feeds the thumbnail, so url, video or text shares without a bitmap carry
        // no thumbData.
        if (bitmap != null)
            message.thumbData = createThumbData(message, bitmap);


        return message;
    }

    private byte[] createThumbData(WXMediaMessage message, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        // Scaled to exactly 150 by 150 with filtering off, without keeping the aspect ratio. A 300
        // by 600 source becomes 150 by 150.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, false);
        // `createScaledBitmap` can hand back the source itself when the sizes already match. The
        // `thumb != bitmap` test keeps the source from being recycled in that case.
        if (recycleBitmap && thumb != bitmap && Build.VERSION.SDK_INT > 18) {
            bitmap.recycle();
        }
        // Compressed at JPEG quality 50. The resulting bytes no longer depend on the thumb bitmap,
        // which is why the thumb can be recycled next.
        byte[] bytes = BitmapUtil.compressToJpegBytes(thumb, 50);
        if (Build.VERSION.SDK_INT > 18) {
            thumb.recycle();
        }

        return bytes;

    }

    /**
     * The transaction is "text", "img", "webpage" or "video" followed by the current milliseconds.
     * If `mediaObject` is null, the transaction is left unset.
     */
    private SendMessageToWX.Req buildRequest(WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        if (message.mediaObject instanceof WXTextObject) {
            req.transaction = buildTransaction("text");
        } else if (message.mediaObject instanceof WXImageObject) {
            req.transaction = buildTransaction("img");
        } else if (message.mediaObject instanceof WXWebpageObject) {
            req.transaction = buildTransaction("webpage");
        } else if (message.mediaObject instanceof WXVideoObject) {
            req.transaction = buildTransaction("video");
        }

        req.message = message;
        req.scene = scene;
        return req;
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond value as the transaction string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static boolean isSupported(int socialType) {
        return false;
    }

    /**
     * Source retention means this limit on scene is checked only by lint at build time. At runtime
     * any int is accepted.
     */
    @IntDef({SHARE_TYPE_0, SHARE_TYPE_1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WXShareType {

    }

}
