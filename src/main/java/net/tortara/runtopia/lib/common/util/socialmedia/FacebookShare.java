/*
 * Builds a Facebook share from one kind of content and shows it through the SDK's ShareDialog.
 * Each setter accepts its value once and refuses to mix a video or bitmap with the other kinds.
 * show() then calls buildContent, which picks a single content type by priority: an Open Graph
 * story when title, description, url and imageUri are all set, otherwise a bitmap photo, a video,
 * an image URL photo or a plain link. The result goes to the given callback through a
 * CallbackManager, and the SDK only reports to a manager that receives the activity's results.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShare implements ISocialMediaShare {
    /**
     * Request code offset handed to sdkInitialize, so the SDK's request codes start here instead
     * of at its default.
     */
    public static final int REQUEST_CODE = 60000;

    public final Activity activity;
    public final CallbackManager callbackManager;
    public final FacebookCallback<Sharer.Result> callback;
    /**
     * Set-once content fields, each filled by its own setter and read only when show() builds the
     * content; null means unset.
     */
    public String description;
    public String title;
    public Uri url;
    public Uri imageUri;
    public Bitmap bitmap;
    public Uri videoUri;

    public FacebookShare(@NonNull Activity activity, CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // The offset applies only when nothing has initialized the SDK yet; an earlier
        // initialization keeps its own offset.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity, REQUEST_CODE);
        }
        this.activity = activity;
        this.callback = callback;
        this.callbackManager = callbackManager;
    }
    /**
     * The share dialog's request code under the offset the SDK was initialized with: 60001 after
     * REQUEST_CODE, 64207 after the SDK's default; REQUEST_CODE itself returns false.
     */
    public static boolean isShareResultCode(int requestCode) {
        return requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
    }

    /**
     * Called only when hasOpenGraphFields is true, so url and imageUri are non-null here and
     * toString cannot fail. The object is stored on the action under "post", and the preview
     * property name must match that key.
     */
    private ShareOpenGraphContent buildOpenGraphContent() {
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", "net_tortara:post")
                .putString("og:title", title)
                .putString("og:description", description)
                .putString("og:url",url.toString())
                .putString("og:image", imageUri.toString())
                .build();
        final ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("net_tortara:shareToFriend")
                .putObject("post", object)
                .build();
        return new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("post")
                .setAction(action)
                .build();
    }

    /**
     * Rejected after a bitmap or video. The order of calls matters: title plus url followed by
     * setBitmap is still allowed, because setBitmap checks only for complete Open Graph fields;
     * buildContent then shares just the photo and ignores title and url.
     */
    public FacebookShare setTitle(String title) {
        if (title == null) {
            throw new IllegalArgumentException("text must not be null.");
        }
        if (this.title != null) {
            throw new IllegalStateException("text already set.");
        }
        if (bitmap != null || videoUri != null) {
            throw new IllegalStateException("you can only set one of image, video, and content(url,title,describe..)");
        }
        this.title = title;
        return this;
    }

    /**
     * Rejected once a bitmap is set or all four Open Graph fields are complete. Fewer text fields
     * may already be present, e.g. a title, which buildContent then uses as the video's content
     * title.
     */
    public FacebookShare setVideoUri(Uri videoUri) {
        if (videoUri == null) {
            throw new IllegalArgumentException("videoUri must not be null.");
        }
        if (this.videoUri != null) {
            throw new IllegalStateException("videoUri already set.");
        }
        if (bitmap != null || hasOpenGraphFields()) {
            throw new IllegalStateException("you can only set one of image, video, and content(url,title,describe..)");
        }
        this.videoUri = videoUri;
        return this;
    }


    @Override
    public void show() {
        ShareDialog shareDialog = new ShareDialog(activity);
        // Prefers the injected manager so the caller can forward activity results to it; otherwise
        // a new one is created only to register the callback.
        CallbackManager manager = callbackManager != null ? callbackManager : CallbackManager.Factory.create();


        ShareContent content = buildContent();
        // Nothing is shown when no content could be built or the dialog reports that it cannot
        // show the built content type.
        if (content != null && ShareDialog.canShow(content.getClass())) {
            if (callback != null) {
                shareDialog.registerCallback(manager,callback);
            }
            shareDialog.show(content);
        }
    }

    public FacebookShare setUrl(Uri url) {
        if (url == null) {
            throw new IllegalArgumentException("url must not be null.");
        }
        if (this.url != null) {
            throw new IllegalStateException("url already set.");
        }
        if (videoUri != null || bitmap != null) {
            throw new IllegalStateException("you can only set one of image, video, and content(url,title,describe..)");
        }
        this.url = url;
        return this;
    }

    /**
     * Checks run in priority order and the first match wins. Example: a bitmap with a url but no
     * title gives photo content, and the url is dropped. Returns null when nothing is set, and
     * show() then displays nothing.
     */
    private ShareContent buildContent() {
        ShareContent content = null;
        if (hasOpenGraphFields()) {
            content = buildOpenGraphContent();
        } else if (bitmap != null) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            content = new SharePhotoContent.Builder().addPhoto(photo).build();
        } else if (videoUri != null) {
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(videoUri)
                    .build();
            content = new ShareVideoContent.Builder()
                    .setContentTitle(title)
                    .setVideo(video)
                    .build();
        } else if (imageUri != null) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(imageUri)
                    .build();
            content = new SharePhotoContent.Builder().addPhoto(photo).build();
        } else if (url != null) {
            content = new ShareLinkContent.Builder()
                    .setContentUrl(url)
                    .build();
        }
        return content;
    }

    /**
     * Conflicts only with a video, so a description may sit beside a bitmap; buildContent reads it
     * only for Open Graph content.
     */
    public FacebookShare setDescription(String description) {
        if (description == null) {
            throw new IllegalArgumentException("text must not be null.");
        }
        if (this.description != null) {
            throw new IllegalStateException("text already set.");
        }
        if (videoUri != null) {
            throw new IllegalStateException("you can only set one of image, video, and content(url,title,describe..)");
        }
        this.description = description;
        return this;
    }

    public FacebookShare setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("imageUri must not be null.");
        }
        if (this.bitmap != null) {
            throw new IllegalStateException("bitmap already set.");
        }
        if (videoUri != null || hasOpenGraphFields()) {
            throw new IllegalStateException("you can only set one of image, video, and content(url,title,describe..)");
        }
        this.bitmap = bitmap;
        return this;
    }

    /**
     * May accompany url, title and description, since it is the fourth Open Graph field. On its
     * own it becomes a photo shared by URL.
     */
    public FacebookShare setImageUri(Uri imageUri) {
        if (imageUri == null) {
            throw new IllegalArgumentException("imageUri must not be null.");
        }
        if (this.imageUri != null) {
            throw new IllegalStateException("imageUri already set.");
        }
        if (videoUri != null) {
            throw new IllegalStateException("you can only set one of image, video, and content(url,title,describe..)");
        }
        this.imageUri = imageUri;
        return this;
    }

    /**
     * True only when all four fields are non-null. It chooses Open Graph content in buildContent
     * and, once true, blocks setBitmap and setVideoUri.
     */
    public boolean hasOpenGraphFields(){
        if (description == null || title == null
                || url == null || imageUri == null) {
            return false;
        }
        return true;
    }
}
