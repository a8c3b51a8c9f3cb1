/*
 * Shares one image or video to Instagram by sending an ACTION_SEND intent aimed straight at
 * Instagram's activity. The setters take one of the two URIs, once, and refuse to hold both.
 * show() then builds the intent and starts it for a result, and does nothing when no URI is set or
 * no Instagram activity can take it.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class InstagramShare implements ISocialMediaShare {
    public final Activity activity;
    public Uri imageUri;
    public Uri videoUri;

    public InstagramShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always false, so no request code is treated as an Instagram result, including the 3000 that
     * show() passes.
     */
    public static boolean isInstagramResultCode(int requestCode) {
        return false;
    }

    public InstagramShare setImageUri(Uri imageUri) {
        if (imageUri == null) {
            throw new IllegalArgumentException("imageUri must not be null.");
        }
        if (this.imageUri != null) {
            throw new IllegalStateException("imageUri already set.");
        }
        if (videoUri != null) {
            throw new IllegalStateException("you must not set both imageUri and videoUri.");
        }
        this.imageUri = imageUri;
        return this;
    }

    public InstagramShare setVideoUri(Uri videoUri) {
        if (videoUri == null) {
            throw new IllegalArgumentException("videoUri must not be null.");
        }
        if (this.videoUri != null) {
            throw new IllegalStateException("videoUri already set.");
        }
        if (imageUri != null) {
            throw new IllegalStateException("you must not set both imageUri and videoUri.");
        }
        this.videoUri = videoUri;
        return this;
    }


    @Override
    public void show() {
        Intent intent = buildIntent();
        if (intent != null) {
            activity.startActivityForResult(intent, 3000);
        }
    }

    private Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri shareUri;
        // The MIME type follows whichever URI is set; the setters ensure only one of them can be.
        if (videoUri != null) {
            intent.setType(ISocialMediaShare.MIME_TYPE_VIDEO);
            shareUri = videoUri;
        } else if (imageUri != null) {
            intent.setType(ISocialMediaShare.MIME_TYPE_IMAGE);
            shareUri = imageUri;
        } else {
            return null;
        }

        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Lists only activities that accept the default category for this type and stream. The
        // first one whose package starts with Instagram's name becomes the explicit target, so no
        // chooser appears; if none matches, e.g. Instagram is not installed, null is returned.
        List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : activities) {
            if (info.activityInfo.packageName.startsWith(ISocialMediaShare.INSTAGRAM_PACKAGE_NAME)) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return intent;
            }
        }

        return null;
    }


}
