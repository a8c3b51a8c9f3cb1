/*
 * Sends text, an image or a video to the Twitter app through an ACTION_SEND intent restricted to
 * that package. Each setter stores its content and sets CUR_SHARE_TYPE: 1 for text, 3 for
 * setMediaPath and 4 for setLocalFile. show checks that the app is installed, and buildIntent then
 * turns the current type into an intent. Remote media are downloaded first and the intent is
 * started from the download callback, so buildIntent returns null for them and show starts nothing
 * itself.
 */
package net.tortara.runtopia.share.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

import net.tortara.runtopia.lib.common.util.ToastUtils;

public class TwitterAction extends ShareAction {

    public String mediaPath;

    public TwitterAction(Activity activity) {
        super(activity);
    }

    /**
     * Returns null when the type is unknown, when the path is empty or the file is missing, and
     * also for remote media. Only text and existing local files yield an intent for show to start.
     */
    private Intent buildIntent() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.twitter.android");
        switch (CUR_SHARE_TYPE) {
            case 1:
                intent.putExtra(Intent.EXTRA_TEXT, describe);
                intent.setType("text/plain");
                return intent;
            case 4:
            case 3:
                if (TextUtils.isEmpty(mediaPath)) {
                    ToastUtils.showToastText(mActivity, "share failed.");
                    return null;
                }
                if (mediaPath.startsWith("http") || mediaPath.startsWith("https")) {
                    downloadImageAsFile(mediaPath, new OnImageAsFileListener() {
                        @Override
                        public void convertFailure() {
                            ToastUtils.showToastText(mActivity, "share failed.");
                        }

                        @Override
                        public void convertSuccess(String imgPath) {
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, getUriFromFile(new File(imgPath)));
                            mActivity.startActivity(intent);
                        }
                    });
                } else {
                    if (!new File(mediaPath).exists()) {
                        ToastUtils.showToastText(mActivity, "share failed.");
                        return null;
                    }
                    String type = CUR_SHARE_TYPE == 4 ? "video/*" : "image/*";
                    intent.setType(type);
                    intent.putExtra(Intent.EXTRA_STREAM, getUriFromFile(new File(mediaPath)));
                    return intent;
                }
                break;
            default:
                break;
        }
        return null;
    }

    public TwitterAction setText(@NonNull String text) {
        CUR_SHARE_TYPE = 1;
        super.describe(text);
        return this;
    }

    public TwitterAction setLocalFile(@NonNull String mediaPath) {
        // Paths starting with http are refused with a toast, leaving the previous type and path
        // unchanged.
        if (mediaPath.startsWith("http") || mediaPath.startsWith("https")) {
            ToastUtils.showToastText(mActivity, "share failed.");
            return this;
        }
        CUR_SHARE_TYPE = 4;
        this.mediaPath = mediaPath;
        return this;
    }

    @Override
    public void show() {
        if (!isInstallVerification("com.twitter.android")) {
            return;
        }
        final Intent intent = buildIntent();
        if (intent == null) return;
        mActivity.startActivity(intent);
    }

    /**
     * Accepts both local and http paths; remote ones are downloaded when show runs.
     */
    public TwitterAction setMediaPath(@NonNull String mediaPath) {
        CUR_SHARE_TYPE = 3;
        this.mediaPath = mediaPath;
        return this;
    }
}
