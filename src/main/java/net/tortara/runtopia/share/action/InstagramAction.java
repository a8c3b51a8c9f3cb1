/*
 * Shares one image or one video to the Instagram app by sending an ACTION_SEND intent aimed at its
 * package. setImagePath or setVideoPath stores the source and share type. show checks that
 * Instagram is installed, then shareMedia resolves the source to a local file, downloading and
 * saving a remote one first, and passes a FileProvider URI to the intent.
 */
package net.tortara.runtopia.share.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

import net.tortara.runtopia.lib.common.util.ToastUtils;

public class InstagramAction extends ShareAction {

    /**
     * Path or URL of the single item, set by setImagePath or setVideoPath.
     */
    public String mediaSource;

    public InstagramAction(Activity mActivity) {
        super(mActivity);
    }

    //分享视频资源
    public InstagramAction setVideoPath(@NonNull String videoPath) {
        // A video path beginning with http is refused with a toast, and the earlier type and
        // source stay unchanged.
        if (videoPath.startsWith("http") || videoPath.startsWith("https")) {
            ToastUtils.showToastText(mActivity, "shareToFriend failed");
            return this;
        }
        CUR_SHARE_TYPE = SHARE_TYPE_VIDEO_SINGLE;
        this.mediaSource = videoPath;
        return this;
    }

    @Override
    public void show() {
        if (!isInstallVerification(ShareAction.PACKAGE_INSTAGRAM)) {
            return;
        }
        shareMedia();
    }

    /**
     * instagram分享图片和视频的实现
     */
    private void shareMedia() {
        // Only the single-image and single-video types are accepted, and the source must be
        // non-empty.
        if ((CUR_SHARE_TYPE != SHARE_TYPE_IMAGE_SINGLE && CUR_SHARE_TYPE != SHARE_TYPE_VIDEO_SINGLE) || TextUtils.isEmpty(mediaSource)) {
            ToastUtils.showToastText(mActivity, "shareToFriend failed");
            return;
        }
        // A remote source is loaded as a bitmap and saved as a JPEG before sharing; the progress
        // dialog stays up until one of the two callbacks runs.
        if (mediaSource.startsWith("http") || mediaSource.startsWith("https")) {
            showProgreessDialog();
            downloadImageAsFile(mediaSource, new OnImageAsFileListener() {
                @Override
                public void convertSuccess(String path) {
                    dismissProgressDialog();
                    File f = new File(path);
                    if (!f.exists()) {
                        ToastUtils.showToastText(mActivity, "shareToFriend failed");
                        return;
                    }
                    dispatchShare(InstagramAction.this, f, (CUR_SHARE_TYPE == SHARE_TYPE_IMAGE_SINGLE ? MIME_TYPE_IMAGE : MIME_TYPE_VIDEO));
                }

                @Override
                public void convertFailure() {
                    dismissProgressDialog();
                    ToastUtils.showToastText(mActivity, "shareToFriend failed");
                }
            });
        } else {
            File f = new File(mediaSource);
            if (!f.exists()) {
                ToastUtils.showToastText(mActivity, "shareToFriend failed");
                return;
            }
            dispatchShare(InstagramAction.this, f, (CUR_SHARE_TYPE == SHARE_TYPE_IMAGE_SINGLE ? MIME_TYPE_IMAGE : MIME_TYPE_VIDEO));
        }
    }

    public static void dispatchShare(InstagramAction instagramAction, File f, String mimeType) {
        instagramAction.sendIntent(f, mimeType);
    }

    private void sendIntent(File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_INSTAGRAM);
        // The file is sent as a content URI, and the read-permission flag lets Instagram open it.
        intent.putExtra(Intent.EXTRA_STREAM, getUriFromFile(file));
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }

    //分享图片资源
    public InstagramAction setImagePath(@NonNull String imagePath) {
        CUR_SHARE_TYPE = SHARE_TYPE_IMAGE_SINGLE;
        this.mediaSource = imagePath;
        return this;
    }
}
