/*
 * Builds content for a Messenger share and shows it through the SDK's MessageDialog. The setters
 * store each field once but do not check for conflicts between kinds. show() calls buildContent,
 * which prefers a generic template when title, description, url and imageUri are all set, then
 * tries bitmap, video, link and image URL. The result reaches the callback through the share
 * service's CallbackManager when it has one. When no content can be built, the callback's onError
 * is called instead.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.MessageDialog;

import net.tortara.runtopia.lib.common.util.Logger;

public class MessengerShare implements ISocialMediaShare {
    public final Activity activity;
    public final FacebookCallback<Sharer.Result> callback;
    public String description;
    public String title;
    public String buttonTitle;
    public Uri url;
    public Uri imageUri;
    public Bitmap bitmap;
    public Uri videoUri;

    public MessengerShare(@NonNull Activity activity, FacebookCallback<Sharer.Result> callback) {
        if (!FacebookSdk.isInitialized()) {
            // Same 60000 offset as FacebookShare.REQUEST_CODE, so both helpers agree on the share
            // request code; it has no effect if the SDK is already initialized.
            FacebookSdk.sdkInitialize(activity, 60000);
        }
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The order differs from FacebookShare: a link is chosen before an image URL. Example: url and
     * imageUri set without a title give link content and drop the image, where FacebookShare would
     * share the photo.
     */
    private ShareContent buildContent() {
        ShareContent content = null;
        if (isGenericTemplateReady()) {
            content = buildGenericTemplate();
        } else if (bitmap != null) {
            content = buildPhotoContent(true);
        } else if (videoUri != null) {
            content = buildVideoContent();
        } else if (url != null) {
            content = buildLinkContent();
        } else if (imageUri != null) {
            content = buildPhotoContent(false);
        }
        return content;
    }

    public MessengerShare setTitle(String title) {
        if (title == null) {
            throw new IllegalArgumentException("text must not be null.");
        }
        if (this.title != null) {
            throw new IllegalStateException("text already set.");
        }
        this.title = title;
        return this;
    }

    /**
     * The button title is not among the fields isGenericTemplateReady checks, so a template can be
     * built while it is still null.
     */
    public MessengerShare setButtonTitle(String buttonTitle) {
        if (buttonTitle == null) {
            throw new IllegalArgumentException("text must not be null.");
        }
        if (this.buttonTitle != null) {
            throw new IllegalStateException("text already set.");
        }
        this.buttonTitle = buttonTitle;
        return this;
    }

    @Override
    public void show() {
        // The share service's manager, as FacebookShare is given it: ShareService.onActivityResult2
        // passes Messenger's result to it, so the callback registered below is invoked.
        CallbackManager manager = ShareService.getInstance().getCallbackManager() != null
                ? ShareService.getInstance().getCallbackManager() : CallbackManager.Factory.create();
        ShareContent content = buildContent();

        MessageDialog messageDialog = new MessageDialog(activity);
        // The callback is registered before show so the dialog's result can reach it.
        if (content != null) {
            if (callback != null) {
                messageDialog.registerCallback(manager, callback);
            }
            messageDialog.show(content);
        } else {
            if (content != null) {
                if (!MessageDialog.canShow(content.getClass())) {
                    Logger.error("hero", "  无法分享content出去哟 " + content.getClass());
                }
            }
            // The error is reported with a null exception, so the callback's onError must accept
            // null.
            if (callback != null) {
                callback.onError(null);
            }
        }
    }

    public MessengerShare setUrl(Uri url) {
        if (url == null) {
            throw new IllegalArgumentException("url must not be null.");
        }
        if (this.url != null) {
            throw new IllegalStateException("url already set.");
        }
        this.url = url;
        return this;
    }

    public MessengerShare setVideoUri(Uri videoUri) {
        if (videoUri == null) {
            throw new IllegalArgumentException("videoUri must not be null.");
        }
        if (this.videoUri != null) {
            throw new IllegalStateException("videoUri already set.");
        }
        this.videoUri = videoUri;
        return this;
    }

    /**
     * The url is the default action's target and the button title its label. The image URL, title
     * and description fill the element's image, title and subtitle.
     */
    private ShareMessengerGenericTemplateContent buildGenericTemplate() {
        ShareMessengerURLActionButton button = new ShareMessengerURLActionButton.Builder()
                .setTitle(buttonTitle)
                .setUrl(url)
                .build();
        ShareMessengerGenericTemplateElement element = new ShareMessengerGenericTemplateElement.Builder()
                .setTitle(title)
                .setSubtitle(description)
                .setImageUrl(imageUri)
                .setDefaultAction(button)
                .build();
        return new ShareMessengerGenericTemplateContent.Builder()
                .setPageId("YOUR_FACEBOOK_PAGE_ID")
                .setGenericTemplateElement(element)
                .build();
    }

    /**
     * true takes the bitmap field and false the image URL; buildContent passes true only when a
     * bitmap is set.
     */
    private SharePhotoContent buildPhotoContent(boolean isBitmap) {
        SharePhoto photo;
        if (isBitmap) {
            photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
        } else {
            photo = new SharePhoto.Builder()
                    .setImageUrl(imageUri)
                    .build();
        }
        return new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
    }

    /**
     * The video is shared from its local URI.
     */
    private ShareVideoContent buildVideoContent() {
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(videoUri)
                .build();
        return new ShareVideoContent.Builder()
                .setContentTitle("test")
                .setVideo(video)
                .build();
    }

    private ShareLinkContent buildLinkContent() {
        return new ShareLinkContent.Builder()
                .setContentUrl(url)
                .build();
    }

    public MessengerShare setDescription(String description) {
        if (description == null) {
            throw new IllegalArgumentException("text must not be null.");
        }
        if (this.description != null) {
            throw new IllegalStateException("text already set.");
        }
        this.description = description;
        return this;
    }

    public MessengerShare setImageUri(Uri imageUri) {
        if (imageUri == null) {
            throw new IllegalArgumentException("imageUri must not be null.");
        }
        if (this.imageUri != null) {
            throw new IllegalStateException("imageUri already set.");
        }
        this.imageUri = imageUri;
        return this;
    }

    public MessengerShare setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap must not be null.");
        }
        if (this.bitmap != null) {
            throw new IllegalStateException("bitmap already set.");
        }
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Requires all four fields and ignores buttonTitle and bitmap, so a bitmap set alongside them
     * is not shared.
     */
    public boolean isGenericTemplateReady() {
        return description != null && imageUri != null
                && url != null && title != null;
    }
}
