/*
 * Builds an `ACTION_SEND` intent holding text, an optional link, and at most one image or video
 * stream. The intent is pinned to the first installed activity whose package name starts with a
 * fixed prefix, then launched for a result. Callers set fields through one-shot chained setters
 * and then call `show`. `show` casts the stored context to `Activity`, so the context must be an
 * activity. When no matching activity is installed, `show` does nothing.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class TwitterShare implements ISocialMediaShare {

    public String text;
    public String url;

    public Uri imageUri;

    public Uri videoUri;

    /**
     * Only refuses a second non-null value. A null argument is accepted and leaves text unset, so
     * a later call can still set it.
     */
    public TwitterShare setText(String text) {
        if (this.text != null)
            throw new IllegalStateException("text already set.");
        this.text = text;
        return this;
    }

    @Override
    public void show() {
        // `buildIntent` returns null when no matching activity resolves, so nothing is launched.
        // Request code 3456 lets the activity tell this result apart in `onActivityResult`.
        Intent shareIntent = buildIntent();
        if (shareIntent != null)
            ((Activity) context).startActivityForResult(shareIntent, 3456);
    }

    /**
     * Used both for the `PackageManager` lookup and as the `Activity` that starts the share.
     */
    public final Context context;

    public TwitterShare(Context context) {
        this.context = context;
    }

    /**
     * Rejects null, a second call, and any call after a video is set. Image and video are
     * therefore mutually exclusive whatever the call order.
     */
    public TwitterShare setImageUri(Uri imageUri) {
        if (imageUri == null)
            throw new IllegalArgumentException("imageUri must not be null.");
        if (this.imageUri != null)
            throw new IllegalStateException("imageUri already set.");
        if (this.videoUri != null)
            throw new IllegalStateException("you must not set both imageUri and videoUri.");
        this.imageUri = imageUri;
        return this;
    }

    public TwitterShare setVideoUri(Uri videoUri) {
        if (videoUri == null)
            throw new IllegalArgumentException("videoUri must not be null.");
        if (this.videoUri != null)
            throw new IllegalStateException("videoUri already set.");
        if (this.imageUri != null)
            throw new IllegalStateException("you must not set both imageUri and videoUri.");
        this.videoUri = videoUri;
        return this;
    }

    /**
     * Rejects null and a second call. The url is joined to the text rather than attached as a
     * stream.
     */
    public TwitterShare setUrl(String url) {
        if (url == null)
            throw new IllegalArgumentException("url must not be null.");
        if (this.url != null)
            throw new IllegalStateException("url already set.");
        this.url = url;
        return this;
    }
    private Intent buildIntent() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // Text and url are joined with one space only when both are present. For example, text
        // "Run done" and url "u" give "Run done u", while url alone gives "u".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            sb.append(text);
        }

        if (url != null) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(url);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());

        shareIntent.setType("text/plain");

        if (imageUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
        } else if (videoUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.setType("video/*");
        }

        PackageManager manager = context.getPackageManager();
        // `MATCH_DEFAULT_ONLY` keeps only activities accepting `CATEGORY_DEFAULT`. The first match
        // in list order wins, and `setClassName` makes the intent explicit, so no chooser appears.
        List<ResolveInfo> list = manager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return shareIntent;
            }
        }

        return null;
    }

    /**
     * Ignores socialType and returns false for every value.
     */
    public static boolean isSupported(int socialType) {
        return false;
    }

}
