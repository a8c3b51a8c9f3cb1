/*
 * Routes shares of feed posts, recorded runs and server-described links to Facebook, Messenger,
 * Twitter, Instagram, WeChat, WhatsApp and the system chooser, all through one process-wide
 * instance. The public feed, sport and ShareInfo methods first make sure a share link exists. When
 * it is missing they ask the server for it and store the answer back on the model. They then fetch
 * any media they need with Glide and hand it to a platform share object, which is built with
 * chained setters and ended with show(). initCallbackManager must run before Facebook shares so
 * they carry a callback manager, and onActivityResult2 must receive the host activity's results.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.ShareURL;
import net.tortara.runtopia.app.feed.model.SportItemBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.diskcache.BlastURL;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares feed items, sport records and links to the supported social apps.
 */
public class ShareService {
    /**
     * Type codes double as bit positions in shareFlags: type 1 maps to bit value 2, type 6 maps to
     * 64, and bit 0 is never used.
     */
    public static final int TYPE_FACEBOOK = 1;
    public static final int TYPE_TWITTER = 2;
    public static final int TYPE_INSTAGRAM = 3;
    public static final int TYPE_WECHAT = 4;
    public static final int TYPE_MESSENGER = 5;
    public static final int TYPE_WHATSAPP = 6;
    /**
     * Created by initCallbackManager and handed to each FacebookShare. It stays null until that
     * call, and onActivityResult2 skips forwarding while it is null.
     */
    public CallbackManager callbackManager;
    /**
     * Bit set of installed apps, filled only by OR operations in detectInstalledShareApps. Nothing
     * in this class clears a bit, so an app removed after detection stays marked. Example: with
     * Twitter and WhatsApp installed the value is (1 << 2) | (1 << 6) = 4 + 64 = 68.
     */
    public int shareFlags = 0;

    // ========================================================================
    // Installed-share-app detection
    // ========================================================================

    public static ShareService getInstance() {
        // The holder class is loaded, and INSTANCE created, the first time this line runs. Every
        // caller therefore shares one object, with its shareFlags and callbackManager.
        return SingletonHolder.getInstance();
    }

    /**
     * Creates the Facebook callback manager and detects which social apps are installed.
     */
    public void initCallbackManager() {
        // A repeat call replaces the manager. Share objects built before that call keep the old
        // manager, while onActivityResult2 forwards results to the new one.
        callbackManager = CallbackManager.Factory.create();
        // Detection adds bits to the existing flags instead of resetting them, so calling this
        // again can only add apps.
        detectInstalledShareApps();
    }

    /**
     * mode is one of the TYPE_ constants. With shareFlags 68, mode 2 tests 68 & 4 and returns
     * true, while mode 3 tests 68 & 8 and returns false.
     */
    public boolean isShareFlagSet(int mode) {
        return (shareFlags & (1 << mode)) != 0;
    }

    /**
     * Also true before initCallbackManager has run, not only when none of the six apps is
     * installed.
     */
    public boolean hasNoShareTargets() {
        return shareFlags == 0;
    }

    /**
     * Holder class that keeps the single instance. The JVM builds it lazily during class
     * initialisation on first use, which also makes creation thread-safe.
     */
    private static class SingletonHolder {
        public static ShareService INSTANCE = new ShareService();

        public SingletonHolder() {}

        public static ShareService getInstance() {
            return INSTANCE;
        }
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Checks each app by package name against the application context, so no activity is needed.
     * Each hit sets the bit for its TYPE_ constant.
     */
    private void detectInstalledShareApps() {
        if (CommonUtil.isPackageInstalled(MyApplication.getInstance(), "com.instagram.android")) {
            shareFlags |= (1 << TYPE_INSTAGRAM);
        }
        if (CommonUtil.isPackageInstalled(MyApplication.getInstance(), "com.twitter.android")) {
            shareFlags |= (1 << TYPE_TWITTER);
        }

        if (CommonUtil.isPackageInstalled(MyApplication.getInstance(), "com.tencent.mm")) {
            shareFlags |= (1 << TYPE_WECHAT);
        }

        if (CommonUtil.isPackageInstalled(MyApplication.getInstance(), "com.facebook.katana")) {
            shareFlags |= (1 << TYPE_FACEBOOK);
        }

        if (CommonUtil.isPackageInstalled(MyApplication.getInstance(), "com.facebook.orca")) {
            shareFlags |= (1 << TYPE_MESSENGER);
        }

        if (CommonUtil.isPackageInstalled(MyApplication.getInstance(), "com.whatsapp")) {
            shareFlags |= (1 << TYPE_WHATSAPP);
        }
    }

    // ========================================================================
    // Feed-level sharing
    // ========================================================================

    /**
     * Shares a feed item to Twitter.
     */
    public void shareFeedGeneric(@NonNull final BaseCompatActivity activity,
                                 @NonNull final FeedItemBean feedItem) {

        // A local recording is shared directly. Otherwise the remote video is downloaded first
        // through shareVideoUrlToTwitter. A post with neither a local path nor a video object
        // shares nothing.
        if (feedItem.getShow_type() == 4) {  //  video detail
            String localVideoPath = feedItem.getLocal_video_path();
            if (localVideoPath == null) {
                if (feedItem.getVideo() != null) {
                    shareVideoUrlToTwitter(activity, feedItem.getVideo().getUrl());
                }
            } else {
                File videoFile = new File(localVideoPath);
                // FileProvider.getUriForFile throws IllegalArgumentException if the file lies
                // outside the paths configured for the net.tortara.provider authority.
                Uri videoUri = FileProvider.getUriForFile(activity, "net.tortara.provider", videoFile);
                shareVideoToTwitter(activity, videoUri);
            }
            return;
        }

        // image & text
        String shareUrl = feedItem.share_url;
        // The link is cached on the feed item after its first fetch, so sharing the same item
        // again skips the server request. If the request fails, the error is only logged and
        // nothing is shared.
        if (shareUrl == null) {
            // fetch share_url
            String url = ServerUrl.FEED_SHARE_URL + feedItem.getFeed_id();
            fetchShareUrl(activity, url, null, new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String data) {
                    feedItem.share_url = data;
                    // Only the link reaches Twitter; shareTextToTwitter does not pass the content
                    // argument on.
                    ShareService.this.shareTextToTwitter(activity, feedItem.share_url, feedItem.getContent()
                    );
                }
            });
            return;
        }
        shareTextToTwitter(activity, shareUrl, feedItem.getContent());
    }

    /**
     * Shares a feed item's link as text through the system chooser.
     */
    public void shareFeedToChooser(final Context context, final FeedItemBean feedItemBean) {
        // Null arguments end the call quietly instead of throwing.
        if (context == null || feedItemBean == null) {
            return;
        }
        //  video detail
        if (feedItemBean.getShow_type() == 4) {
            if (feedItemBean.getVideo() != null) {
                // A video post here shares its remote video URL as text even when a local
                // recording exists, so no download happens.
                shareTextWithDefaultTitle(context, feedItemBean.getVideo().getUrl());
            }
        }
        // image & text
        else {
            String shareUrl = feedItemBean.share_url;
            // Same caching as in shareFeedGeneric: the fetched link is written to share_url before
            // it is shared.
            if (shareUrl == null) {
                // fetch share_url
                String url = ServerUrl.FEED_SHARE_URL + feedItemBean.getFeed_id();
                fetchShareUrl(context, url, null, new CommonUtil.IWebLoadTask<String>() {
                    @Override
                    public void executeTask(String data) {
                        feedItemBean.share_url = data;
                        ShareService.this.shareTextWithDefaultTitle(context, data);
                    }
                });
            } else {
                // The chooser text becomes the app share title, a space, a newline, a space and
                // then the link.
                shareTextWithDefaultTitle(context, shareUrl);
            }
        }

    }

    /**
     * Share Feed on FB.
     */
    public void shareFeedToFacebook(@NonNull final BaseCompatActivity activity,
                                    @NonNull final FeedItemBean feedItem,
                                    final FacebookCallback callback) {
        // Same branching as shareFeedGeneric. The given callback is attached to every Facebook
        // share object this path builds, so the caller learns the outcome.
        if (feedItem.getShow_type() == 4) {  //  video detail
            String localVideoPath = feedItem.getLocal_video_path();
            if (localVideoPath == null) {
                if (feedItem.getVideo() != null) {
                    shareVideoUrlToFacebook(activity, feedItem.getVideo().getUrl(), callback);
                }
            } else {
                File videoFile = new File(localVideoPath);
                Uri videoUri = FileProvider.getUriForFile(activity, "net.tortara.provider", videoFile);
                shareVideoToFacebook(activity, videoUri, callback);
            }
            return;
        }

        // image & text
        String shareUrl = feedItem.share_url;
        if (shareUrl == null) {
            // fetch share_url
            String url = ServerUrl.FEED_SHARE_URL + feedItem.getFeed_id();
            fetchShareUrl(activity, url, null, new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String data) {
                    // Storing the link on the item lets every other feed share method reuse it
                    // without a request.
                    feedItem.share_url = data;
                    shareLinkToFacebook(feedItem.share_url, feedItem, activity, callback);
                }
            });
            return;
        }

        shareLinkToFacebook(shareUrl, feedItem, activity, callback);
    }

    /**
     * Shares a feed item to Messenger.
     */
    public void shareFeedToMessenger(@NonNull final BaseCompatActivity activity,
                                     @NonNull final FeedItemBean feedItem) {

        //  video detail
        if (feedItem.getShow_type() == 4) {
            String local_video_path = feedItem.getLocal_video_path();
            if (local_video_path == null) {
                if (feedItem.getVideo() != null) {
                    shareVideoUrlToMessenger(activity, feedItem.getVideo().getUrl(), null);
                }
            } else {

                File videoFile = new File(local_video_path);
                Uri videoUri = FileProvider.getUriForFile(activity, "net.tortara.provider", videoFile);
                shareVideoToMessenger(activity, videoUri, null);
            }
        }
        // image & text
        else {
            // Link posts become a Messenger card assembled in shareLinkToMessenger from the link,
            // the summary, the title and the cover picture.
            String share_url = feedItem.share_url;
            if (share_url == null) {
                // fetch share_url
                String url = ServerUrl.FEED_SHARE_URL + feedItem.getFeed_id();
                fetchShareUrl(activity, url, null, new CommonUtil.IWebLoadTask<String>() {
                    @Override
                    public void executeTask(String data) {
                        feedItem.share_url = data;
                        shareLinkToMessenger(feedItem.share_url, feedItem, activity, null);
                    }
                });
                return;
            }
            shareLinkToMessenger(share_url, feedItem, activity, null);
        }

    }

    /**
     * Share Feed on to WeChat with specified type.
     */
    public void shareFeedToWechatWithType(@NonNull final BaseCompatActivity activity,
                                          @NonNull final FeedItemBean feedItem, final int type) {
        // A video post always goes to WeChat by its remote URL with its cover as the thumbnail, so
        // any local recording path is ignored. type is passed to WechatShare unchanged.
        if (feedItem.getShow_type() == 4) {  //  video detail
            if (feedItem.getVideo() != null) {
                shareVideoToWechat(activity, feedItem.getVideo().getUrl(), feedItem.getVideo().getCover(),
                        feedItem.getLink_title(), feedItem.getContent(), type);
            }
            return;
        }
        // image & text
        String shareUrl = feedItem.share_url;
        if (shareUrl == null) {
            // fetch share_url
            String url = ServerUrl.FEED_SHARE_URL + feedItem.getFeed_id();
            fetchShareUrl(activity, url, null, new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String data) {
                    feedItem.share_url = data;
                    // shareFeedLinkToWechat reads feedItem.share_url instead of taking the link as
                    // an argument, so the assignment just above has to happen first.
                    ShareService.this.shareFeedLinkToWechat(activity, feedItem, type);
                }
            });
            return;
        }

        // Reached only with share_url already set, which shareFeedLinkToWechat relies on.
        shareFeedLinkToWechat(activity, feedItem, type);
    }

    /**
     * Share Feed to Instagram.
     */
    public void shareFeedToInstagram(@NonNull final BaseCompatActivity activity,
                                     @NonNull final FeedItemBean feedItem) {

        // Instagram is given media files only, never links. Videos go as a local or downloaded
        // file, and all other posts go as their cover picture.
        if (feedItem.getShow_type() == 4) {  //  video detail
            if (feedItem.getLocal_video_path() != null) {
                File videoFile = new File(feedItem.getLocal_video_path());

                Uri videoUri = FileProvider.getUriForFile(activity, "net.tortara.provider", videoFile);
                shareVideoToInstagram(activity, videoUri);
            } else {
                if (feedItem.getVideo() != null) {
                    // The download shows a cancellable progress dialog. Cancelling clears the
                    // Glide request, so the callback that opens Instagram does not run.
                    loadFileUri(activity, feedItem.getVideo().getUrl(), new CommonUtil.IWebLoadTask<Uri>() {
                        @Override
                        public void executeTask(Uri data) {
                            ShareService.this.shareVideoToInstagram(activity, data);
                        }
                    }, true);

                }
            }

            return;
        }

        // fetch image_link
        String image_link = FeedUtils.getCoverPicUrl(feedItem);
        if (image_link != null) {
            // The cover is saved as a JPEG file first because Instagram receives a content URI,
            // not a remote URL. No progress dialog is shown for this load.
            loadImageFile(activity, image_link, new CommonUtil.IWebLoadTask<File>() {
                @Override
                public void executeTask(File data) {
                    Uri fileUri = FileProvider.getUriForFile(activity, "net.tortara.provider", data);
                    ShareService.this.shareImageFileToInstagram(activity, fileUri);
                }
            }, false);
        }
    }

    // ========================================================================
    // Sport / activity-level sharing
    // ========================================================================

    /**
     * Share sport data to WeChat.
     */
    public void shareSportToWechat(@NonNull final BaseCompatActivity activity,
                                   final HistoryList historyList,
                                   String topic, Bitmap bitmap, int flags) {
        // The title shows the stored length divided by 1000 with KM appended. A length of 5230
        // gives 5230 * 1.0f / 1000 = 5.23 and the text 5.23KM; a length of 5000 gives 5.0KM.
        String title = activity.getString(
                R.string.share_sport_data_title,
                (historyList.getTotal_length() * 1.0f / 1000) + "KM");

        // With flags 1, three values go into the three text slots in order: the summary, which
        // here begins with the app title, then an empty string, then topic in the URL slot. Any
        // other flags value sends the distance title, the untitled summary and topic as the link.
        // flags is also handed on as the WechatShare type.
        if (flags == 1) {
            String summary = buildSportSummary(activity,
                    historyList.getTotal_time(),
                    historyList.getTotal_length(),
                    historyList.getAverage_pace(), true);
            String shareLink = "";
            shareWebPageToWechatRecycling(activity, summary, shareLink, topic, bitmap, flags);
        } else {
            String summary = buildSportSummary(activity,
                    historyList.getTotal_time(),
                    historyList.getTotal_length(),
                    historyList.getAverage_pace(), false);
            String shareLink = topic;
            shareWebPageToWechatRecycling(activity, title, summary, shareLink, bitmap, flags);
        }
    }

    /**
     * Share sport data to Facebook with callback.
     */
    public void shareSportToFacebook(@NonNull final BaseCompatActivity activity,
                                     final HistoryList historyList,
                                     final FacebookCallback callback) {

        // The server identifies the run only by its start time. The returned link is then shared
        // to Facebook as a plain URL share.
        String shareUrl = ServerUrl.SPORT_SHARE_URL;
        HashMap<String, Object> body = buildSportParams(historyList);

        fetchShareUrl(activity, shareUrl, body, new CommonUtil.IWebLoadTask<String>() {
            @Override
            public void executeTask(String data) {
                Uri shareLink = Uri.parse(String.valueOf(data));
                String summary = buildSportSummary(activity,
                        historyList.getTotal_time(),
                        historyList.getTotal_length(),
                        historyList.getAverage_pace(), false);
                String title = activity.getString(R.string.share_sport_data_title,
                        (historyList.getTotal_length() * 1.0f / 1000) + "KM");

                ShareService.this.shareUriToFacebook(activity, shareLink, callback);
            }
        });
    }

    /**
     * Share sport data to messenger.
     */
    public void shareSportToMessenger(@NonNull final Activity activity, @NonNull final HistoryList historyList) {

        // Posts the start time to the sport share endpoint. On success it shares a Messenger card
        // with the returned link, the untitled summary, the distance title and the route image
        // from getLocus_url.
        String shareUrl = ServerUrl.SPORT_SHARE_URL;
        HashMap<String, Object> body = buildSportParams(historyList);

        fetchShareUrl(activity, shareUrl, body, new CommonUtil.IWebLoadTask<String>() {
            @Override
            public void executeTask(String data) {
                Uri shareLink = Uri.parse(String.valueOf(data));
                String summary = buildSportSummary(activity,
                        historyList.getTotal_time(),
                        historyList.getTotal_length(),
                        historyList.getAverage_pace(), false);
                String topic = activity.getString(R.string.share_sport_data_title,
                        (historyList.getTotal_length() * 1.0f / 1000) + "KM");

                ShareService.this.shareLinkContentToMessenger(activity,
                        shareLink,
                        summary, topic,
                        Uri.parse(historyList.getLocus_url()), null);
            }
        });

    }

    /**
     * Share sport data to whatsapp.
     */
    public void shareSportToWhatsapp(@NonNull final Activity activity, @NonNull final HistoryList historyList) {

        // The returned link goes to WhatsApp as plain text with no summary.
        String shareUrl = ServerUrl.SPORT_SHARE_URL;
        HashMap<String, Object> body = buildSportParams(historyList);

        fetchShareUrl(activity, shareUrl, body, new CommonUtil.IWebLoadTask<String>() {
            @Override
            public void executeTask(String data) {
                shareTextToWhatsapp(activity, data);
            }
        });

    }

    @NonNull
    private HashMap<String, Object> buildSportParams(HistoryList historyList) {
        // Only start_time is sent, so two runs with the same start time produce the same request
        // body.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("start_time", historyList.getStart_time());
        return body;
    }

    // ========================================================================
    // ShareInfo sharing
    // ========================================================================

    /**
     * Shares a {@link ShareInfo} link to Twitter, fetching the link first if needed.
     */
    public void shareInfo(@NonNull final Activity activity, final ShareInfo shareInfo) {

        // A missing link is fetched once, using the request URL and HTTP method the ShareInfo
        // carries. It is then cached in shareInfo.url, so repeated shares skip the request.
        if (shareInfo.url != null) {
            shareInfoAsText(activity, shareInfo);
        } else {

            fetchShareUrlWithMethod(activity, shareInfo.requestUrl, null, new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String data) {
                    shareInfo.url = data;
                    ShareService.this.shareInfoAsText(activity, shareInfo);
                }
            }, shareInfo.requestMethod);
        }
    }

    /**
     * Share ShareInfo to messenger.
     */
    public void shareInfoToMessenger(@NonNull final Activity activity, final ShareInfo shareInfo) {

        // A null or invalid ShareInfo is dropped without feedback; validity is whatever
        // ShareInfo.isValid decides.
        if (shareInfo == null || !isShareInfoValid(shareInfo)) {
            return;
        }

        if (shareInfo.url != null) {
            // The link, the content as description, the title and the parsed imageUrl as the card
            // image all go into one Messenger card.
            shareLinkContentToMessenger(activity, Uri.parse(shareInfo.url), shareInfo.content, shareInfo.title, Uri.parse(shareInfo.imageUrl), null);
        } else {
            fetchShareUrlWithMethod(activity, shareInfo.requestUrl, null, new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String data) {
                    shareInfo.url = data;
                    ShareService.this.shareLinkContentToMessenger(activity, Uri.parse(shareInfo.url), shareInfo.content, shareInfo.title, Uri.parse(shareInfo.imageUrl), null);
                }
            }, shareInfo.requestMethod);
        }
    }

    /**
     * Share ShareInfo to facebook with callback.
     */
    public void shareInfoToFacebook(@NonNull final Activity activity, final ShareInfo shareInfo, final FacebookCallback callback) {

        if (shareInfo == null || !isShareInfoValid(shareInfo)) {
            return;
        }

        // Facebook receives only the link; title, content and imageUrl are not used on this path.
        if (shareInfo.url != null) {
            shareUriToFacebook(activity, Uri.parse(shareInfo.url), callback);
        } else {
            fetchShareUrlWithMethod(activity, shareInfo.requestUrl, null, new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String data) {
                    shareInfo.url = data;
                    ShareService.this.shareUriToFacebook(activity, Uri.parse(shareInfo.url), callback);
                }
            }, shareInfo.requestMethod);
        }
    }

    /**
     * Share ShareInfo to wechat with flags.
     */
    public void shareInfoToWechat(@NonNull final Activity activity, final ShareInfo shareInfo, final int flags) {

        // The image URL is turned into a 150 by 150 thumbnail before WeChat is opened, and flags
        // becomes the WechatShare type.
        if (shareInfo.url != null) {
            shareToWechatWithImageUrl(activity, shareInfo.url, shareInfo.imageUrl, shareInfo.title, shareInfo.content, flags);
        } else {
            fetchShareUrlWithMethod(activity, shareInfo.requestUrl, null, new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String data) {
                    shareInfo.url = data;
                    ShareService.this.shareToWechatWithImageUrl(activity, shareInfo.url, shareInfo.imageUrl, shareInfo.title, shareInfo.content, flags);
                }
            }, shareInfo.requestMethod);
        }
    }

    /**
     * Shares a ShareInfo link as text through the system chooser.
     */
    public void shareInfoText(@NonNull final Activity activity, final ShareInfo shareInfo) {
        // The chooser text is content, then a space, a newline and a space, then the link.
        if (shareInfo.url != null) {
            shareTextWithTitle((Context) activity, shareInfo.url, shareInfo.content);
        } else {
            fetchShareUrlWithMethod(activity, shareInfo.requestUrl, null, new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String data) {
                    shareInfo.url = data;
                    ShareService.this.shareTextWithTitle((Context) activity, shareInfo.url, shareInfo.content);
                }
            }, shareInfo.requestMethod);
        }
    }

    /**
     * Shares the ShareInfo link as text to Twitter.
     */
    private void shareInfoAsText(@NonNull final Activity activity, final ShareInfo shareInfo) {
        // Posts only the link, with no title or content text.
        shareTextToTwitter(activity, shareInfo.url, null);
    }

    // ========================================================================
    // Generic file / text sharing
    // ========================================================================

    /**
     * Shares text through the system chooser.
     */
    public void shareTextViaChooser(Context context, String data) {
        // data must not be null, because toString() is called on it below.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // From Lollipop on, the new-document flag is used; before it, the older
        // clear-when-task-reset flag. Both keep the chosen app's screen from staying in this app's
        // task. The else branch always holds whenever the first test fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, data.toString());
        // The chooser lists any app that accepts text/plain, so no particular package has to be
        // installed.
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.complete_activity_share_to_desc)));
    }

    public void shareTextWithTitle(Context context, String data, String title) {
        StringBuffer stringBuffer = new StringBuffer();
        // Example: title T and data U give the text T, a space, a newline, a space, then U. A null
        // title or null data is appended as the four letters null.
        stringBuffer.append(title).append(" \n ").append(data);
        shareTextViaChooser(context, stringBuffer.toString());
    }

    public void shareTextWithDefaultTitle(Context context, String data) {
        // The app share title resource becomes the leading line.
        shareTextWithTitle(context, data, context.getResources().getString(R.string.app_share_title));
    }

    public void shareImageViaChooser(Context context, Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.complete_activity_share_to_desc)));
    }

    public static void shareTextToWhatsapp(Activity activity, @NonNull String text) {
        Intent shareIntent = new Intent();
        // setPackage limits the intent to WhatsApp. If WhatsApp is not installed, startActivity
        // throws ActivityNotFoundException, so callers can check isShareFlagSet(TYPE_WHATSAPP)
        // first.
        shareIntent.setPackage("com.whatsapp");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        activity.startActivity(shareIntent);
    }

    public static void shareImageToWhatsapp(Activity activity, @Nullable Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setPackage("com.whatsapp");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");
        // The read-permission flag lets WhatsApp open a FileProvider content URI owned by this
        // app.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(shareIntent);
    }

    // ========================================================================
    // Platform share shortcuts
    // ========================================================================

    public void shareUriToMessenger(@NonNull Activity activity, @NonNull Uri uri) {
        // Each shortcut below builds a fresh share object per call, configures it with chained
        // setters and calls show(). The Facebook ones are the only ones that also take state from
        // this service, namely callbackManager.
        new MessengerShare(activity, null).setUrl(uri).show();
    }

    public void shareVideoToInstagram(@NonNull Activity activity, @NonNull Uri uri) {
        new InstagramShare(activity).setVideoUri(uri).show();
    }

    public void shareVideoToTwitter(@NonNull Activity activity, @NonNull Uri uri) {
        new TwitterShare(activity).setVideoUri(uri).show();
    }

    public void shareVideoToFacebook(@NonNull Activity activity, @NonNull Uri uri, FacebookCallback callback) {
        // Passing callbackManager ties the Facebook result to the forwarding in onActivityResult2.
        // It is null if initCallbackManager has not run.
        new FacebookShare(activity, callbackManager, callback).setVideoUri(uri).show();
    }

    public void shareVideoToMessenger(@NonNull Activity activity, @NonNull Uri uri, FacebookCallback callback) {
        new MessengerShare(activity, callback).setVideoUri(uri).show();
    }

    public void shareUriToFacebook(@NonNull Activity activity, @NonNull Uri uri, FacebookCallback callback) {
        new FacebookShare(activity, callbackManager, callback).setUrl(uri).show();
    }

    public void shareImageToTwitter(@NonNull Activity activity, @NonNull Uri uri) {
        new TwitterShare(activity).setImageUri(uri).show();
    }

    public void shareBitmapToMessenger(@NonNull Activity activity, Bitmap bitmap, FacebookCallback callback) {
        new MessengerShare(activity, callback).setBitmap(bitmap).show();
    }

    public void shareVideoUrlToMessenger(@NonNull BaseCompatActivity activity, @NonNull String videoUrl, FacebookCallback callback) {
        // The share object is created before the download, so the callback only sets the URI and
        // shows it. A failed or cancelled download leaves the object unused.
        final MessengerShare messengerShare = new MessengerShare(activity, callback);
        loadFileUri(activity, videoUrl, new CommonUtil.IWebLoadTask<Uri>() {
            @Override
            public void executeTask(Uri uri) {
                messengerShare.setVideoUri(uri).show();
            }
        }, true);
    }

    public void shareWebPageToWechatRecycling(@NonNull Activity activity, String title, String description, @NonNull String url, @NonNull Bitmap bitmap, int type) {
        // Identical to shareWebPageToWechat except that setRecycleBitmap(true) is set on the share
        // object.
        new WechatShare(activity, type).setTitle(title).setDescription(description).setUrl(url).setBitmap(bitmap).setRecycleBitmap(true).show();
    }

    public void shareImageToInstagram(@NonNull Activity activity, @NonNull Uri uri) {
        new InstagramShare(activity).setImageUri(uri).show();
    }

    /**
     * Shares a link to Facebook; only the link itself is passed on.
     */
    public void shareLinkContentToFacebook(@NonNull Activity activity, String title, String description, @NonNull Uri link, @NonNull Uri image,
            FacebookCallback callback) {
        new FacebookShare(activity, callbackManager, callback).setUrl(link).show();
    }

    public void shareLinkContentToMessenger(@NonNull Activity activity, @NonNull Uri link, String description, String title, Uri image,
            FacebookCallback callback) {
        // Setters run in the order image, title, description, link, while the parameters list
        // description before title.
        new MessengerShare(activity, callback).setImageUri(image).setTitle(title).setDescription(description).setUrl(link).show();
    }

    public void shareImageToMessenger(@NonNull Activity activity, Uri uri, FacebookCallback callback) {
        new MessengerShare(activity, callback).setImageUri(uri).show();
    }

    public void shareWebPageToWechat(@NonNull Activity activity, String title, String description, @NonNull String url, @NonNull Bitmap bitmap, int type) {
        new WechatShare(activity, type).setTitle(title).setDescription(description).setUrl(url).setBitmap(bitmap).show();
    }

    /**
     * Loads a drawable resource as a 150x150 thumbnail and shares the link to WeChat.
     */
    public void shareToWechatWithResImage(@NonNull final Activity activity, @NonNull final String url, int imageRes, final String title,
            final String description, final int type) {
        // Glide scales the drawable to 150 by 150 before the callback. No failure handler is
        // overridden, so a failed load shares nothing. A null description is replaced by the
        // official_url string, but an empty one is kept as is.
        Glide.with(activity).load(Integer.valueOf(imageRes)).asBitmap().override(150, 150).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                String desc = description == null ? activity.getString(R.string.official_url) : description;
                ShareService.this.shareWebPageToWechat(activity, title, desc, url, bitmap, type);
            }
        });
    }

    /**
     * Loads a remote image as a 150x150 thumbnail and shares the link to WeChat.
     */
    public void shareToWechatWithImageUrl(@NonNull final Activity activity, @NonNull final String url, String imageUrl, final String title,
            final String description, final int type) {
        // Same as shareToWechatWithResImage but loads from imageUrl. A failed load shares nothing
        // and shows no message.
        Glide.with(activity).load(imageUrl).asBitmap().override(150, 150).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                String desc = description == null ? activity.getString(R.string.official_url) : description;
                ShareService.this.shareWebPageToWechat(activity, title, desc, url, bitmap, type);
            }
        });
    }

    public void shareTextToTwitter(@NonNull Activity activity, @NonNull String text, String content) {
        // content is accepted but not set on the share, so only text is posted.
        new TwitterShare(activity).setText(text).show();
    }

    public void shareVideoUrlToFacebook(@NonNull BaseCompatActivity activity, @NonNull String videoUrl, FacebookCallback callback) {
        // Same pattern as shareVideoUrlToMessenger: the share object waits for the downloaded
        // file's URI before show() is called.
        final FacebookShare facebookShare = new FacebookShare(activity, callbackManager, callback);
        loadFileUri(activity, videoUrl, new CommonUtil.IWebLoadTask<Uri>() {
            @Override
            public void executeTask(Uri uri) {
                facebookShare.setVideoUri(uri).show();
            }
        }, true);
    }

    public void shareVideoUrlToTwitter(@NonNull BaseCompatActivity activity, @NonNull String videoUrl) {
        final TwitterShare twitterShare = new TwitterShare(activity);
        loadFileUri(activity, videoUrl, new CommonUtil.IWebLoadTask<Uri>() {
            @Override
            public void executeTask(Uri uri) {
                twitterShare.setVideoUri(uri).show();
            }
        }, true);
    }

    public void shareVideoToWechat(@NonNull BaseCompatActivity activity, final String videoUrl, @NonNull String coverUrl, final String title,
            final String description, int type) {
        final WechatShare wechatShare = new WechatShare(activity, type);
        // The cover is loaded at full size, unlike the 150 by 150 thumbnails above. The share is
        // shown only once the cover arrives; a failed cover load shares nothing.
        Glide.with(activity).load(coverUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                wechatShare.setBitmap(bitmap).setVideo(videoUrl).setTitle(title).setDescription(description).show();
            }
        });
    }

    public void shareVideoBitmapToWechat(BaseCompatActivity activity, String videoUrl, Bitmap bitmap, String title, String description, int type) {
        // Synchronous variant for callers that already hold the cover bitmap.
        new WechatShare(activity, type).setBitmap(bitmap).setVideo(videoUrl).setTitle(title).setDescription(description).show();
    }

    public void shareBitmapToFacebook(@NonNull Activity activity, @NonNull Bitmap bitmap, FacebookCallback callback) {
        new FacebookShare(activity, callbackManager, callback).setBitmap(bitmap).show();
    }

    public void shareImageToFacebook(@NonNull Activity activity, @NonNull Uri uri, FacebookCallback callback) {
        new FacebookShare(activity, callbackManager, callback).setImageUri(uri).show();
    }

    public void shareImageFileToInstagram(@NonNull Activity activity, @NonNull Uri uri) {
        new InstagramShare(activity).setImageUri(uri).show();
    }

    public void shareBitmapToWechat(@NonNull Activity activity, @NonNull Bitmap bitmap, int type) {
        // Passes shouldRecycle as true; callers wanting false call shareBitmapToWechatRecycle
        // directly.
        shareBitmapToWechatRecycle(activity, bitmap, true, type);
    }

    public void shareBitmapToWechatRecycle(@NonNull Activity activity, @NonNull Bitmap bitmap, boolean shouldRecycle, int type) {
        new WechatShare(activity, type).setBitmap(bitmap).setRecycleBitmap(shouldRecycle).show();
    }

    // ========================================================================
    // Activity-result forwarding
    // ========================================================================

    /**
     * Forwards activity results of Facebook and Messenger share requests to the callback manager.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        //  Facebook and Messenger
        if (FacebookShare.isShareResultCode(requestCode) || requestCode == CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode()) {
            // Only Facebook and Messenger results reach the callback manager. Request codes of the
            // other share classes are matched and then ignored, and any other code falls through
            // untouched.
            if (getCallbackManager() != null) {
                // The null check covers results that arrive before initCallbackManager has run.
                getCallbackManager().onActivityResult(requestCode, resultCode, data);
            }
        }
        // Twitter
        else if (TwitterShare.isSupported(requestCode)) {

        }
        // Instagram
        else if (InstagramShare.isInstagramResultCode(requestCode)) {

        }
        // WeChat
        else if (WechatShare.isSupported(requestCode)) {

        }
    }

    // ========================================================================
    // Availability helpers
    // ========================================================================

    public boolean isAnyShareTargetSupported(int shareTarget) {
        // Takes an activity request code, not a TYPE_ constant. It reports whether any of the four
        // share classes tested here claims that code.
        return FacebookShare.isShareResultCode(shareTarget) ||
                TwitterShare.isSupported(shareTarget) ||
                InstagramShare.isInstagramResultCode(shareTarget) ||
                WechatShare.isSupported(shareTarget);
    }

    // ========================================================================
    // Method forwarding
    // ========================================================================

    public FacebookCallback getFacebookCallback(BaseCompatActivity activity) {
        // A new callback is built on each call. Each one keeps a reference to the given activity
        // for its toasts.
        return createFacebookCallback(activity);
    }

    private FacebookCallback createFacebookCallback(final BaseCompatActivity activity) {
        return new FacebookCallback() {
            @Override
            public void onCancel() {
                Logger.info("Facebook Share", "shareToFriend cancel");
                ToastUtils.showToastText(activity, activity.getString(R.string.share_cancel));
            }

            @Override
            public void onError(FacebookException error) {
                // The failure toast shows even when the exception has no message; only the log
                // line needs one.
                ToastUtils.showToastText(activity, activity.getString(R.string.share_fail));
                if (error.getMessage() != null) {
                    Logger.info("Facebook Share", error.getMessage());
                }
            }

            @Override
            public void onSuccess(Object result) {
                Logger.info("Facebook Share", "shareToFriend success");
                ToastUtils.showToastText(activity, activity.getString(R.string.share_success));
            }
        };
    }

    // ========================================================================
    // Private helpers
    // ========================================================================

    // ------------------------------------------------------------------------
    // ShareInfo
    // ------------------------------------------------------------------------

    private boolean isShareInfoValid(ShareInfo shareInfo) {
        // Null-safe wrapper, so callers can test presence and validity in one expression.
        return shareInfo != null && shareInfo.isValid();
    }

    // ------------------------------------------------------------------------
    // Feed-level
    // ------------------------------------------------------------------------

    private boolean isImageOrTextShow(@NonNull FeedItemBean feedItemBean) {
        // Show types 1 and 2 count as image or text posts. Every other type is excluded, video
        // type 4 included.
        return feedItemBean.getShow_type() == 1 || feedItemBean.getShow_type() == 2;
    }

    /**
     * Builds the share text for the message.
     *
     * @param title Indicates whether able to add title. {@code true} means ok,
     *              {@code false} means not ok.
     */
    private String buildFeedShareText(@NonNull Context context, @NonNull FeedItemBean feedItemBean, boolean title) {
        // A post that carries a sport record is described by its run summary instead of its own
        // text.
        SportItemBean sport = feedItemBean.getSport();
        if (sport == null) {
            return feedItemBean.getContent();
        } else {
            return buildSportSummary(context, sport.getTotal_time(), sport.getTotal_length(), sport.getAverage_pace(), title);
        }
    }

    private String getFeedShareText(@NonNull FeedItemBean feedItemBean, @NonNull BaseCompatActivity context) {
        String feedText;
        // Example: a type 1 post with a sport record yields the untitled sport summary, while a
        // type 3 post with the same record yields its content.
        if (isImageOrTextShow(feedItemBean)) {
            feedText = buildFeedShareText(context, feedItemBean, false);
        } else {
            feedText = feedItemBean.getContent();
        }
        return feedText;
    }

    /**
     * Loads the feed image and shares the feed link to WeChat.
     */
    private void shareFeedLinkToWechat(@NonNull final BaseCompatActivity activity, @NonNull final FeedItemBean feedItem, final int type) {
        // The text is computed before the image load, so the callback only has to assemble the
        // WeChat page.
        final String text = getFeedShareText(feedItem, activity);
        // loadBitmap returns at once for an empty cover URL. A post without a cover picture is
        // therefore not shared to WeChat, and no progress dialog appears.
        loadBitmap(activity, FeedUtils.getCoverPicUrl(feedItem), new CommonUtil.IWebLoadTask<Bitmap>() {
            @Override
            public void executeTask(Bitmap bitmap) {
                // An empty link title falls back to the app share title, and empty text falls back
                // to the official_url string.
                String title = TextUtils.isEmpty(feedItem.getLink_title()) ? activity.getString(R.string.app_share_title)
                        : feedItem.getLink_title();
                String description = TextUtils.isEmpty(text) ? activity.getString(R.string.official_url) : text;
                ShareService.this.shareWebPageToWechat(activity, title, description, feedItem.share_url, bitmap, type);
            }
        }, true);
    }

    // ------------------------------------------------------------------------
    // Sport string builder
    // ------------------------------------------------------------------------

    /**
     * Builds the sport summary string.
     *
     * @param context     Android context.
     * @param totalTime   Duration.
     * @param totalLength Distance.
     * @param avgPace     Pace.
     * @param title       Whether to include the app title.
     * @return The formatted summary.
     */
    private String buildSportSummary(@NonNull Context context, long totalTime, float totalLength, long avgPace, boolean title) {
        // Layout: an optional app title with no separator after it, then duration, distance and
        // pace lines. Each line is a label, a colon and space, the formatted value, a space and a
        // unit string. The last line has no trailing newline.
        StringBuilder sb = new StringBuilder();
        if (title) {
            sb.append(context.getString(R.string.app_share_title));
        }
        sb.append(context.getString(R.string.duration))
                .append(": ")
                .append(CommonUtil.formatElapsedHms(totalTime)).append(" ")
                .append(context.getString(R.string.minute))
                .append("\n");
        // totalLength is handed to formatDistanceByUnit unchanged; the unit label that follows
        // comes from the km string resource.
        sb.append(context.getString(R.string.Distance))
                .append(": ")
                .append(CommonUtil.formatDistanceByUnit(context, (totalLength))).append(" ")
                .append(context.getString(R.string.km))
        ;
        sb.append("\n");
        sb.append(context.getString(R.string.Pace))
                .append(": ")
                .append(CommonUtil.formatPaceByUnit(context, avgPace)).append(" ")
                .append(context.getString(R.string.min_km));
        return sb.toString();
    }

    // ------------------------------------------------------------------------
    // Link sharing
    // ------------------------------------------------------------------------

    private void shareLinkToMessenger(final String shareUrl, @NonNull FeedItemBean feedItemBean, @NonNull final BaseCompatActivity activity, FacebookCallback callback) {
        final String summary = getFeedShareText(feedItemBean, activity);
        // The link title, or the app share title when it is empty, becomes the card title.
        final String topic = TextUtils.isEmpty(feedItemBean.getLink_title()) ? activity.getString(R.string.app_share_title) : feedItemBean.getLink_title();
        // Despite its name, this value is the card description: the feed text, or the official_url
        // string when that text is empty.
        final String shareLink = TextUtils.isEmpty(summary) ? activity.getString(R.string.official_url) : summary;
        // The cover picture URL becomes the card image, and the share link becomes the card link.
        final Uri data = Uri.parse(FeedUtils.getCoverPicUrl(feedItemBean));
        shareLinkContentToMessenger(activity, Uri.parse(shareUrl), shareLink, topic, data, callback);
    }

    private void shareLinkToFacebook(final String shareUrl, @NonNull FeedItemBean feedItemBean, @NonNull final BaseCompatActivity activity, FacebookCallback callback) {
        // Builds the same title and description as shareLinkToMessenger;
        // shareLinkContentToFacebook then uses only the parsed share URL.
        final String summary = getFeedShareText(feedItemBean, activity);
        final String topic = TextUtils.isEmpty(feedItemBean.getLink_title()) ? activity.getString(R.string.app_share_title) : feedItemBean.getLink_title();
        final String shareLink = TextUtils.isEmpty(summary) ? activity.getString(R.string.official_url) : summary;
        shareLinkContentToFacebook(activity, topic, shareLink, Uri.parse(shareUrl), Uri.parse(FeedUtils.getCoverPicUrl(feedItemBean)), callback);
    }

    // ------------------------------------------------------------------------
    // Media loading
    // ------------------------------------------------------------------------

    /**
     * Loads an image and saves it to a temporary share file.
     */
    private void loadImageFile(@NonNull final BaseCompatActivity activity, @NonNull String url, final CommonUtil.IWebLoadTask<File> task,
            final boolean showProgress) {
        // The target is declared before the dialog because the dialog's cancel listener clears it.
        // Clearing stops Glide from delivering the bitmap after the user cancels.
        final SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
                super.onLoadFailed(e, drawable);
                ToastUtils.showResourceToast(activity, R.string.share_fail);
                if (showProgress) {
                    activity.dismissProgressDialog();
                }
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                if (bitmap != null) {
                    // Every image share writes the same tempShare.jpg in the PicShare directory,
                    // so each share overwrites the file from the previous one.
                    File file = new File(FilePathConstants.getDirectory("PicShare"), "tempShare.jpg");
                    // Without storage write access nothing is saved, no toast is shown and the
                    // task does not run. The dialog is still dismissed below.
                    if (FilePathConstants.canWriteStorage(activity)) {
                        String savedPath = CommonUtil.saveBitmapToFileJpeg100(bitmap, file, activity);
                        // An empty returned path means the save failed, so the task is skipped and
                        // a failure toast is shown.
                        if (TextUtils.isEmpty(savedPath)) {
                            ToastUtils.showResourceToast(activity, R.string.share_fail);
                        } else {
                            task.executeTask(new File(savedPath));
                        }
                    }
                } else {
                    ToastUtils.showResourceToast(activity, R.string.share_fail);
                }
                // Dismissed after every outcome, so the dialog never stays up once a result has
                // arrived.
                if (showProgress) {
                    activity.dismissProgressDialog();
                }
            }
        };
        if (showProgress) {
            activity.showProgressDialog(null, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    Glide.clear(target);
                }
            });
        }
        // The URL is wrapped in BlastURL before it becomes the Glide model, and the load is
        // decoded as a bitmap.
        Glide.with(activity).load(new BlastURL(url)).asBitmap().into(target);
    }

    /**
     * Downloads a file and hands its content URI to the task.
     */
    public static void loadFileUri(@NonNull final BaseCompatActivity activity, @NonNull String url, final CommonUtil.IWebLoadTask task,
            final boolean showProgress) {
        // The target receives the downloaded file. Its content URI uses the same
        // net.tortara.provider authority as the other FileProvider calls, so the file must lie in
        // a path that provider exposes.
        final SimpleTarget target = new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, GlideAnimation<? super File> animation) {
                if (file != null && file.exists()) {
                    Uri uri = FileProvider.getUriForFile(activity, "net.tortara.provider", file);
                    // task is raw-typed here, so callers must supply an IWebLoadTask that expects
                    // a Uri.
                    task.executeTask(uri);
                } else {
                    ToastUtils.showResourceToast(activity, R.string.share_fail);
                }
                if (showProgress) {
                    activity.dismissProgressDialog();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
                super.onLoadFailed(e, drawable);
                ToastUtils.showResourceToast(activity, R.string.share_fail);
                if (showProgress) {
                    activity.dismissProgressDialog();
                }
            }
        };
        if (showProgress) {
            activity.showProgressDialog(null, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    Glide.clear(target);
                }
            });
        }
        // Loading is delegated to GlideLoaderUtil.loadVideoStream, which is given the target that
        // reports back here.
        GlideLoaderUtil.loadVideoStream(activity, url, target);
    }

    /**
     * Loads a bitmap and hands it to the task; does nothing for an empty URL.
     */
    public static void loadBitmap(@NonNull final BaseCompatActivity activity, @NonNull String url, final CommonUtil.IWebLoadTask<Bitmap> task,
            final boolean showProgress) {
        // Returns before any dialog or request, so the task never runs and no message is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                if (bitmap != null) {
                    task.executeTask(bitmap);
                } else {
                    ToastUtils.showResourceToast(activity, R.string.share_fail);
                }
                if (showProgress) {
                    activity.dismissProgressDialog();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
                super.onLoadFailed(e, drawable);
                ToastUtils.showResourceToast(activity, R.string.share_fail);
                if (showProgress) {
                    activity.dismissProgressDialog();
                }
            }
        };
        if (showProgress) {
            activity.showProgressDialog(null, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    Glide.clear(target);
                }
            });
        }
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so sharing the same
        // cover again can skip the network. dontAnimate hands over the bitmap without a fade.
        Glide.with(activity).load(new BlastURL(url)).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(target);
    }

    // ------------------------------------------------------------------------
    // Share URL requests
    // ------------------------------------------------------------------------

    public static void fetchShareUrlWithMethod(@NonNull Context context, @NonNull String url, HashMap<String, Object> params,
            final CommonUtil.IWebLoadTask task, int method) {
        // Errors and data errors are only logged. On failure the task never runs and this method
        // shows no message.
        requestShareUrl(context, new ICallBack() {
            @Override
            public <T> void onDataError(T o, String s) {
                Logger.error("getRuntopiaShareURL onDataError=", s);
            }

            @Override
            public void onError(VolleyError e) {
                Logger.error("getRuntopiaShareURL error=", e.getMessage());
            }

            @Override
            public <T> void onSuccess(T o, String s) {
                // String.valueOf turns a null link into the text null, which the task receives
                // like any other link.
                task.executeTask(String.valueOf(o));
            }
        }, url, params, method);
    }

    public static void fetchShareUrl(@NonNull Context context, @NonNull String url, HashMap<String, Object> params,
            CommonUtil.IWebLoadTask task) {
        // Every feed and sport link request passes the fixed method value 1 to doJsonRequest;
        // ShareInfo requests choose their own method instead.
        fetchShareUrlWithMethod(context, url, params, task, 1);
    }

    /**
     * params may be null for a request without body fields. callBack may be null; only the error
     * paths check for that.
     */
    public static void requestShareUrl(final Context context, final ICallBack callBack, final String url, HashMap<String, Object> params, int method) {
        // Anonymous task that supplies only the URL; all other request behaviour comes from
        // BaseHttpTask.
        BaseHttpTask task = new BaseHttpTask() {
            @Override
            public String getUrl() {
                return url;
            }
        };
        // Each parameter is copied into the task's JSON body. An entry that JSONObject rejects is
        // logged and skipped, while the remaining entries are still sent.
        if (params != null) {
            JSONObject requestParams = task.getParams();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    requestParams.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Logger.error("getShareURL", e.getMessage());
                }
            }
        }
        // The response is parsed as ShareURL, and only its url field is passed to the caller's
        // onSuccess.
        task.doJsonRequest(method, context, ShareURL.class, new ICallBack() {
            @Override
            public <T> void onDataError(T o, String s) {
                if (callBack != null) {
                    callBack.onDataError(o, s);
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }

            @Override
            public <T> void onSuccess(T o, String s) {
                // onSuccess does not check callBack for null. A null callBack, or a response
                // object that is not a ShareURL, ends in this catch, which logs it and shows the
                // failure toast, so the task never runs.
                try {
                    ShareURL shareURL = (ShareURL) o;
                    callBack.onSuccess(shareURL.url, s);
                } catch (Exception e) {
                    Logger.errorWithMethod("shareToFacebook", "onSuccess", e.getMessage());
                    // The failure toast uses the context given to the request, so that context is
                    // still used after the response arrives.
                    ToastUtils.showResourceToast(context, R.string.share_fail);
                }
            }
        });
    }

    // ------------------------------------------------------------------------
    // Names the callers use for the members above
    // ------------------------------------------------------------------------

}
