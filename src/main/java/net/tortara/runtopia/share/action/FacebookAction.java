/*
 * Shares a link, or up to seven images and videos together, to the Facebook app through the
 * Facebook SDK share dialog. A caller picks the content with shareLink, shareImage(s),
 * shareVideo(s) or shareImagesAndVideos, which record the share type and sources on this object,
 * and then calls show. show checks that the Facebook app is installed and routes by type. Links go
 * straight to the dialog. For media, counts and files are checked, videos are added as local file
 * URIs, and images are loaded into bitmaps off the main thread before the built content reaches
 * showShareDialog. The stored callback receives the dialog's result.
 */
package net.tortara.runtopia.share.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * facebook分享
 */
public class FacebookAction extends ShareAction {
    /**
     * Result listener for the dialog; when it is null, showShareDialog shows the dialog without
     * registering any callback.
     */
    public FacebookCallback<Sharer.Result> shareCallback;

    public String[] imagePaths; //图片原始资源：本地地址和url均可
    public String[] videoPaths; //视频原始资源：必须全部为本地地址

    /**
     * Initializes the Facebook SDK only when it is not yet initialized; the second argument is the
     * callback request code offset passed to sdkInitialize.
     */
    public FacebookAction(Activity mActivity) {
        super(mActivity);
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity, 60000);
        }
    }

    @Override
    public void show() {
        // If the Facebook app is missing, a toast is shown and nothing is shared.
        if (!isInstallVerification(ShareAction.PACAKGE_FACEBOOK)) {
            return;
        }
        shareByType();
    }

    /**
     * 判断分享的类型
     */
    private void shareByType() {
        // Only the link and mixed-media types are handled; any other CUR_SHARE_TYPE makes show do
        // nothing.
        switch (CUR_SHARE_TYPE) {
            case SHARE_TYPE_LINE:
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(url) //设置要分享的url
                        .build();
                showShareDialog(content);
                break;
            case SHARE_TYPE_IMAGE_MIX_VIDEO_MULTILE:
                shareMedia();
                break;
        }
    }

    /**
     * facebook分享图片和视频
     */
    private void shareMedia() {
        // Without storage permission the share stops here with no message from this class.
        if (!isStoragePermissions()) {
            return;
        }

        // Null and zero-length arrays both count as empty; when both are empty no branch below
        // runs and nothing is shown.
        boolean imageEmpty = imagePaths == null || imagePaths.length == 0;

        boolean videoEmpty = videoPaths == null || videoPaths.length == 0;

        ShareMediaContent.Builder mediaBuilder = new ShareMediaContent.Builder();

        // Each branch caps the number of items at seven before building anything; for example 5
        // images plus 3 videos gives 8, which is refused with a toast.
        if (!imageEmpty && videoEmpty) {
            //分享多张图片
            if (imagePaths.length > 7) {
                ToastUtils.showToastText(mActivity, "images count max is 7");
                return;
            }
            shareImageMedia(mediaBuilder);
        } else if (imageEmpty && !videoEmpty) {
            //分享多个视频
            if (videoPaths.length > 7) {
                ToastUtils.showToastText(mActivity, "videos count max is 7");
                return;
            }
            shareVideoMedia(mediaBuilder);
        } else if (!imageEmpty && !videoEmpty) {
            //图片+视频
            if (videoPaths.length + imagePaths.length > 7) {
                ToastUtils.showToastText(mActivity, "images and video total max count is 7.");
                return;
            }

            //视频addMedium
            for (String path : videoPaths) {
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showToastText(mActivity, "shareToFriend failed.");
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    ToastUtils.showToastText(mActivity, "shareToFriend failed.");
                    return;
                }

                ShareVideo video = new ShareVideo.Builder()
                        .setLocalUrl(Uri.fromFile(file))
                        .build();

                mediaBuilder.addMedium(video);
            }
            shareImageMedia(mediaBuilder);
        }
    }

    /**
     * 分享单个视频资源
     */
    public FacebookAction shareVideo(@NonNull String videoPath, FacebookCallback callback) {
        // Wraps the single path in a one-element array so the multi-video flow handles it.
        return shareVideos(new String[]{videoPath}, callback);
    }

    /**
     * 分享mutile 视频资源
     *
     * @desc 视频只能地址
     */
    public FacebookAction shareVideos(@NonNull String[] videoPaths, FacebookCallback callback) {
        // Only videoPaths is replaced here; imagePaths keeps whatever an earlier setter stored on
        // this object, so show may share both.
        this.CUR_SHARE_TYPE = SHARE_TYPE_IMAGE_MIX_VIDEO_MULTILE;
        setCallback(callback);
        this.videoPaths = videoPaths;
        return this;
    }

    /**
     * 分享单个本地图片
     */
    public FacebookAction shareImage(@NonNull String imagePath, FacebookCallback callback) {
        return shareImages(new String[]{imagePath}, callback);
    }

    /**
     * 分享多个片索，url和本地地址都可以
     */
    public FacebookAction shareImages(@NonNull String[] imagePaths, FacebookCallback callback) {
        this.CUR_SHARE_TYPE = SHARE_TYPE_IMAGE_MIX_VIDEO_MULTILE;
        setCallback(callback);
        this.imagePaths = imagePaths;
        // Clearing videoPaths keeps videos from an earlier setter out of an image-only share.
        this.videoPaths = null;
        return this;
    }

    /**
     * 分享图片和视频
     *
     * @param imagePaths 图片资源：本地图片资源和网络上图片均可
     * @param videoPaths 视频资源：必须是本地资源
     */
    public FacebookAction shareImagesAndVideos(@NonNull String[] imagePaths, @NonNull String[] videoPaths, FacebookCallback callback) {
        this.CUR_SHARE_TYPE = SHARE_TYPE_IMAGE_MIX_VIDEO_MULTILE;
        setCallback(callback);
        this.imagePaths = imagePaths;
        this.videoPaths = videoPaths;
        return this;
    }

    /**
     * 分享链接
     */
    public FacebookAction shareLink(@NonNull Uri linkUrl, FacebookCallback callback) {
        CUR_SHARE_TYPE = SHARE_TYPE_LINE;
        // The cast is needed because url returns the ShareAction base type; it holds because url
        // returns this object.
        return (FacebookAction) setCallback(callback).url(linkUrl);
    }

    /**
     * 设置分享回调
     */
    public FacebookAction setCallback(FacebookCallback<Sharer.Result> callback) {
        this.shareCallback = callback;
        return this;
    }

    /**
     * 显示分享窗口
     */
    private void showShareDialog(ShareContent shareContent) {
        // Null content, or content whose class ShareDialog reports it cannot show, ends here with
        // no toast.
        if (shareContent == null || !ShareDialog.canShow(shareContent.getClass())) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog(mActivity);
        // The share service's manager, as FacebookShare is given it: ShareService.onActivityResult2
        // passes the dialog's result to it, so the callback registered below is invoked.
        CallbackManager callbackManager = ShareService.getInstance().getCallbackManager() != null
                ? ShareService.getInstance().getCallbackManager() : CallbackManager.Factory.create();
        if (ShareDialog.canShow(shareContent.getClass())) {
            if (shareCallback != null) {
                shareDialog.registerCallback(callbackManager, shareCallback);
            }
            // AUTOMATIC mode lets the SDK choose how to present the dialog.
            shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
        }
    }

    private void shareImageMedia(ShareMediaContent.Builder mediaBuilder) {
        // loadBitmaps calls back on the main thread, and onFinish is reached only when every image
        // path produced a bitmap.
        loadBitmaps(imagePaths, new OnAsBitmapListener() {
            @Override
            public void onError() {
                ToastUtils.showToastText(mActivity, "shareToFriend failed.");
            }

            @Override
            public void onFinish(List<Bitmap> bitmaps) {
                // Photos are appended after any videos already on the builder, in the order of
                // imagePaths.
                for (Bitmap bitmap : bitmaps) {
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    mediaBuilder.addMedium(photo);
                }
                dispatchShare(FacebookAction.this, mediaBuilder.build());
            }
        });
    }

    /**
     * Forwards to the private showShareDialog of the given action.
     */
    public static void dispatchShare(FacebookAction facebookAction, ShareContent shareContent) {
        facebookAction.showShareDialog(shareContent);
    }

    private void shareVideoMedia(ShareMediaContent.Builder mediaBuilder) {
        // Same checks as the mixed branch: any empty path or missing file stops the share with a
        // toast.
        for (String path : videoPaths) {
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToastText(mActivity, "shareToFriend failed.");
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                ToastUtils.showToastText(mActivity, "shareToFriend failed.");
                return;
            }

            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(Uri.fromFile(file))
                    .build();

            mediaBuilder.addMedium(video);
        }
        showShareDialog(mediaBuilder.build());
    }

    //批量加载图片
    private void loadBitmaps(String[] path, OnAsBitmapListener onAsBitmapListener) {
        // With no paths or no listener nothing is loaded, no progress dialog appears and no
        // callback runs.
        if (path == null || path.length == 0 || onAsBitmapListener == null) {
            return;
        }
        showProgreessDialog();
        // Collects only non-null bitmaps; at completion their count is compared with the number of
        // paths to detect any failed load.
        final List<Bitmap> bitmaps = new ArrayList<>();
        // The map step runs on the IO scheduler because Glide's blocking get must not run on the
        // main thread; results and completion are delivered on the main thread.
        Observable.from(path).subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String url) {
                        Bitmap bitmap = null;
                        try {
                            // Loads at the source's full size; an interrupted or failed load is
                            // logged and leaves bitmap null.
                            bitmap = Glide.with(mActivity).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            bitmaps.add(bitmap);
                        }
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                        // For example, 3 paths with one failed load give 2 bitmaps, so onError is
                        // called instead of onFinish.
                        if (bitmaps.size() == path.length) {
                            onAsBitmapListener.onFinish(bitmaps);
                        } else {
                            onAsBitmapListener.onError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        onAsBitmapListener.onError();
                    }

                    @Override
                    public void onNext(Bitmap s) {
                    }
                });
    }

    /**
     * Callback for loadBitmaps, invoked on the main thread after the progress dialog is dismissed.
     */
    public interface OnAsBitmapListener {
        void onError();

        void onFinish(List<Bitmap> bitmaps);
    }
}
