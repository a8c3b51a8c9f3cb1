/*
 * Sends a single link, image or video to the Messenger app through the Facebook SDK MessageDialog.
 * A setter records the share type and source. show checks that Messenger is installed, builds the
 * content for that type and passes it to the dialog. A remote image works differently: it is
 * downloaded asynchronously and building returns null, so show goes no further. The download
 * callback then shows the dialog itself with the loaded bitmap.
 */
package net.tortara.runtopia.share.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.MessageDialog;

import java.io.File;

import net.tortara.runtopia.lib.common.util.ToastUtils;

public class MessengerAction extends ShareAction {
    public String imagePath; //分享图片
    public String videoPath; //分享视频
    //批量分享图片和视频资源暂时不支持

    public MessengerAction(Activity mActivity) {
        super(mActivity);
        // Initializes the Facebook SDK only when it is not yet initialized, as FacebookAction
        // does.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity, 60000);
        }
    }

    @Override
    public void show() {
        if (!isInstallVerification(ShareAction.PACAKGE_MESSENGER)) {
            return;
        }
        ShareContent shareContent = buildShareContent();
        showShareDialog(shareContent);
    }

    /**
     * 显示分享窗口
     */
    private void showShareDialog(ShareContent shareContent) {
        // Null content ends here without showing anything; this covers a remote image still
        // downloading and a missing or empty source.
        if (shareContent == null) {
            return;
        }
        FacebookDialogBase<ShareContent, Sharer.Result> messageDialog = new MessageDialog(mActivity); //MessageDialog встраивает шара в приложение facebook messenger
        // A new manager is created for each dialog and registered with a null callback, so no
        // share result reaches this class.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        if (shareContent != null) {
            messageDialog.registerCallback(callbackManager, null);
            messageDialog.show(shareContent);
        }
    }

    /**
     * 生成分享内容
     */
    private ShareContent buildShareContent() {
        ShareContent content = null;
        // Types other than link, single image and single video leave content null, so show does
        // nothing.
        switch (CUR_SHARE_TYPE) {
            case SHARE_TYPE_LINE:
                content = buildLinkContent();
                break;
            case SHARE_TYPE_IMAGE_SINGLE:
                content = buildImageContent();
                break;
            case SHARE_TYPE_VIDEO_SINGLE:
                content = buildVideoContent();
                break;
        }
        return content;
    }

    /**
     * 生成分享链接的内容
     */
    private ShareLinkContent buildLinkContent() {
        CUR_SHARE_TYPE = SHARE_TYPE_LINE;
        return new ShareLinkContent.Builder()
                .setContentUrl(this.url) //设置要分享的url
                .build();
    }

    /**
     * 生成分享图片的内容
     */
    private SharePhotoContent buildImageContent() {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        // A path beginning with http is treated as remote: the method returns null at once and the
        // share continues in the download callback.
        if (imagePath.toString().startsWith("http") || imagePath.toString().startsWith("https")) {
            showProgreessDialog();
            downloadImageAsBitmap(imagePath, new OnImageAsBitmapListener() {
                @Override
                public void convertSuccess(Bitmap bitmap) {
                    dismissProgressDialog();
                    if (bitmap == null) {
                        ToastUtils.showToastText(mActivity, "shareToFriend failed.");
                        return;
                    }
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    dispatchShare(MessengerAction.this, content);
                }

                @Override
                public void convertFailure() {
                    dismissProgressDialog();
                    ToastUtils.showToastText(mActivity, "shareToFriend failed.");
                }
            });
            return null;
        } else {
            // A local image is passed as a file URI, not as a decoded bitmap.
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(Uri.fromFile(new File(imagePath)))
                    .build();
            return new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
        }
    }

    public static void dispatchShare(MessengerAction messengerAction, ShareContent shareContent) {
        messengerAction.showShareDialog(shareContent);
    }

    /**
     * 生成分享视频的内容
     */
    private ShareVideoContent buildVideoContent() {
        // An empty path or a missing file gives a toast and null content.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showToastText(mActivity, "shareToFriend failed.");
            return null;
        }
        File f = new File(videoPath);
        if (!f.exists()) {
            ToastUtils.showToastText(mActivity, "shareToFriend failed.");
            return null;
        }
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(Uri.fromFile(f))
                .build();
        ShareVideoContent content =
                new ShareVideoContent.Builder()
                        .setContentTitle("test")
                        .setVideo(video)
                        .build();
        return content;
    }

    /**
     * 设置分享链接
     */
    public MessengerAction setLinkUrl(@NonNull Uri uri) {
        // url stores the link on the base class, where buildLinkContent reads it.
        this.CUR_SHARE_TYPE = SHARE_TYPE_LINE;
        url(uri);
        return this;
    }

    /**
     * 设置分享图片
     */
    public MessengerAction setImagePath(@NonNull String imagePath) {
        this.CUR_SHARE_TYPE = SHARE_TYPE_IMAGE_SINGLE;
        this.imagePath = imagePath;
        return this;
    }

    /**
     * 设置分享视频的本地资源
     */
    public MessengerAction setVideoPath(@NonNull String videoPath) {
        this.CUR_SHARE_TYPE = SHARE_TYPE_VIDEO_SINGLE;
        this.videoPath = videoPath;
        return this;
    }
}
