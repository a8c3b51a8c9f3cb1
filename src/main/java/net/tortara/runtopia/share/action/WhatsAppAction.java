/*
 * Sends text or an image to WhatsApp through ACTION_SEND intents restricted to its package. The
 * setters store text or a media path and set CUR_SHARE_TYPE. After checking that the app is
 * installed, show dispatches on that type: 1 goes to shareText, 3 or 4 go to shareMedia, and other
 * values do nothing. shareMedia downloads remote paths to a file under a progress dialog and
 * checks that local ones exist; both routes end in shareImageFile.
 */
package net.tortara.runtopia.share.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import net.tortara.runtopia.lib.common.util.ToastUtils;

public class WhatsAppAction extends ShareAction {
    public String text;
    public String mediaPath;

    public WhatsAppAction(Activity activity) {
        super(activity);
    }

    private void shareText() {
        // Empty or null text is refused with a toast instead of opening an empty share.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastText(mActivity, "share failed");
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setPackage("com.whatsapp");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        mActivity.startActivity(sendIntent);
    }

    public WhatsAppAction setText(String text) {
        CUR_SHARE_TYPE = 1;
        this.text = text;
        return this;
    }

    @Override
    public void show() {
        if (!isInstallVerification("com.whatsapp"))
            return;
        switch (CUR_SHARE_TYPE) {
            case 1:
                shareText();
                break;
            case 3:
            case 4:
                shareMedia();
                break;
            default:
                break;
        }
    }

    private void shareMedia() {
        if (TextUtils.isEmpty(mediaPath)) {
            ToastUtils.showToastText(mActivity, "share failed");
            return;
        }
        // Any path beginning with http counts as remote.
        if (mediaPath.startsWith("http") || mediaPath.startsWith("https")) {
            showProgreessDialog();
            downloadImageAsFile(mediaPath, new OnImageAsFileListener() {
                @Override
                public void convertFailure() {
                    dismissProgressDialog();
                    ToastUtils.showToastText(mActivity, "shareToFriend link is emnpt.");
                }

                @Override
                public void convertSuccess(String imgPath) {
                    dismissProgressDialog();
                    shareImageFile(imgPath);
                }
            });
        } else {
            if (!new File(mediaPath).exists()) {
                ToastUtils.showToastText(mActivity, "share failed");
                return;
            }
            shareImageFile(mediaPath);
        }
    }

    private void shareImageFile(String imgPath) {
        Intent share = new Intent();
        share.setPackage("com.whatsapp");
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, getUriFromFile(new File(imgPath)));
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(share);
    }

    public WhatsAppAction setLocalMedia(@Nullable String mediaPath) {
        // Null and http paths are refused with a toast, leaving the type and path from earlier
        // calls.
        if (mediaPath == null || mediaPath.startsWith("http") || mediaPath.startsWith("https")) {
            ToastUtils.showToastText(mActivity, "share failed");
            return this;
        }
        CUR_SHARE_TYPE = 4;
        this.mediaPath = mediaPath;
        return this;
    }

    /**
     * Accepts null and remote paths; a null or empty path is caught later by shareMedia with a
     * toast.
     */
    public WhatsAppAction setMediaPath(@Nullable String mediaPath) {
        CUR_SHARE_TYPE = 3;
        this.mediaPath = mediaPath;
        return this;
    }
}
