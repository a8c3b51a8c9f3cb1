/*
 * Builds DialogUtil.ShareAction objects that link each button of a share dialog to a share call,
 * with one factory for each kind of content: a ShareInfo, a link with optional text or image, an
 * in-memory Bitmap, a local File, a FeedItemBean or a location-sharing bean. Each factory keeps
 * its arguments in final variables, and the anonymous action it returns reads them only when a
 * button is clicked, mostly through ShareService.getInstance() at that moment. showShareDialog
 * passes an action from createShareInfoAction to DialogUtil, which builds and shows the dialog;
 * the other factories return the action for the caller to use. Many buttons have empty bodies in
 * some factories, so each kind of content reaches only some of the platforms. The short methods at
 * the end only forward to the factories under other names.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.io.File;

import net.tortara.R;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.sports.sharelocation.ShareLocationHelper;
import net.tortara.runtopia.app.sports.sharelocation.bean.ShareStartBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * 方法很多，注意包装方法重载，方法可能只能分享到一部分平台
 */

public class ShareHelper {

    /**
     * Log tag used by the Facebook callbacks below; the other log calls in this class pass their
     * own literal tags instead.
     */
    public static final String TAG = "ShareHelper";

    /**
     * 显示分享弹窗
     * @param activity
     * @param shareInfo
     */
    public static void showShareDialog(BaseCompatActivity activity, ShareInfo shareInfo) {
        // Passes null as the listener, so onBlaseClickAction of the built action does nothing.
        // This overload builds its dialog with createDefaultSportShareDialog, unlike the overload
        // below.
        DialogUtil.createDefaultSportShareDialog(activity, createShareInfoAction(activity, shareInfo, null)).show();
    }

    /**
     * Same action as above, but clickListener is forwarded, and the dialog comes from
     * createSportShareListDialog with true as its last argument.
     */
    public static void showShareDialog(BaseCompatActivity activity, ShareInfo shareInfo, final View.OnClickListener clickListener) {
        DialogUtil.createSportShareListDialog(activity, createShareInfoAction(activity, shareInfo, clickListener), true).show();
    }

    /**
     * 根据 ShareInfo 创建分享动作
     * @param activity
     * @param shareInfo
     * @param clickListener
     * @return
     */
    public static DialogUtil.ShareAction createShareInfoAction(final BaseCompatActivity activity, final ShareInfo shareInfo, @Nullable final View.OnClickListener clickListener) {
        // Every entry calls ShareService.getInstance() at click time. The two WeChat entries make the same
        // call and differ only in the last argument, 0 or 1.
        return new DialogUtil.ShareAction() {
            @Override
            public void onWechatClickAction() {
                ShareService.getInstance().shareInfoToWechat(activity, shareInfo, 0);
            }

            @Override
            public void onMomentClickAction() {
                ShareService.getInstance().shareInfoToWechat(activity, shareInfo, 1);
            }

            @Override
            public void onFacebookClickAction() {
                // The third argument is fetched from ShareService.getInstance().getFacebookCallback(activity) on each click
                // rather than kept in the action.
                ShareService.getInstance().shareInfoToFacebook(activity, shareInfo, ShareService.getInstance().getFacebookCallback(activity));
            }

            @Override
            public void onMessengerClickAction() {
                ShareService.getInstance().shareInfoToMessenger(activity, shareInfo);
            }

            // Only shareInfo.imageUrl reaches WhatsApp; the title, content and url of the
            // ShareInfo are not sent.
            @Override
            public void onWhatsAppClickAction() {
                ShareService.getInstance().shareTextToWhatsapp(activity, shareInfo.imageUrl);
            }

            // The Twitter button passes the whole ShareInfo to the general shareInfo call, not to
            // a Twitter-specific method.
            @Override
            public void onTwitterClickAction() {
                ShareService.getInstance().shareInfo(activity, shareInfo);
            }

            // The Instagram and message buttons do nothing for a ShareInfo.
            @Override
            public void onInsClickAction() {
            }

            @Override
            public void onSysClickAction() {
                // System share passes the whole ShareInfo to shareInfoText.
                ShareService.getInstance().shareInfoText(activity, shareInfo);
            }
            @Override
            public void onMessageClickAction() {
            }
            @Override
            public void onBlaseClickAction() {
                // The listener is optional here; when it is given, it is called with a null View,
                // so it must not rely on its argument.
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
            }
        };
    }

    /**
     * 传递 分享的网址
     * @param activity
     * @param url
     * @param title
     * @param content 可能没有文案
     * @return
     */
    public static DialogUtil.ShareAction createUrlShareAction(final BaseCompatActivity activity, final String url,
                                                              final String title, @Nullable final String content) {
        // Every button reads url. Both WeChat entries also send title and the bundled share_icon
        // drawable, with null where content would go, so content reaches only the system share.
        return new DialogUtil.ShareAction() {
            @Override
            public void onWechatClickAction() {
                ShareService.getInstance().shareToWechatWithResImage(activity, url, R.drawable.share_icon, title, null, 0);
            }

            @Override
            public void onMomentClickAction() {
                ShareService.getInstance().shareToWechatWithResImage(activity, url, R.drawable.share_icon, title, null, 1);
            }

            @Override
            public void onFacebookClickAction() {
                // url is parsed into a Uri on each click. Facebook and Messenger get that Uri,
                // WhatsApp gets the bare string, and Twitter gets url together with title.
                ShareService.getInstance().shareUriToFacebook(activity, Uri.parse(url), ShareService.getInstance().getFacebookCallback(activity));
            }

            @Override
            public void onMessengerClickAction() {
                ShareService.getInstance().shareUriToMessenger(activity, Uri.parse(url));
            }

            @Override
            public void onWhatsAppClickAction() {
                ShareService.getInstance().shareTextToWhatsapp(activity, url);
            }

            @Override
            public void onTwitterClickAction() {
                ShareService.getInstance().shareTextToTwitter(activity, url, title);
            }

            // The Instagram, message and onBlaseClickAction buttons do nothing for a plain link.
            @Override
            public void onInsClickAction() {

            }

            @Override
            public void onSysClickAction() {
                // TextUtils.isEmpty treats null and "" alike. With content null or "", only url
                // goes to shareTextViaChooser; with content "Join me", url and "Join me" go to
                // shareTextWithTitle.
                if (TextUtils.isEmpty(content)) {
                    ShareService.getInstance().shareTextViaChooser((Context) activity, url);
                } else {
                    ShareService.getInstance().shareTextWithTitle((Context) activity, url, content);
                }
            }
            @Override
            public void onMessageClickAction() {
            }

            @Override
            public void onBlaseClickAction() {

            }
        };
    }

    /**
     * Shares a Bitmap held in memory. WeChat, Facebook and Messenger get the Bitmap itself, while
     * Twitter, Instagram and system share get a FileProvider Uri for a copy written to the share
     * cache directory.
     */
    public static DialogUtil.ShareAction createBitmapShareAction(final BaseCompatActivity activity, final Bitmap bitmap,
                                                                 final View.OnClickListener clickListener) {
        // A null activity or bitmap only shows the share_fail toast; the action is still returned.
        // Each button that uses the bitmap checks it again and does nothing when it is null.
        if(activity == null || bitmap==null){
            ToastUtils.showResourceToast(activity, R.string.share_fail);
        }
        return new DialogUtil.ShareAction() {
            @Override
            public void onWechatClickAction() {
                // Both WeChat buttons log the same message and pass false as the third argument;
                // only the last argument differs, 0 here and 1 in onMomentClickAction.
                Logger.debug("BitmapShare", "Wechat_time_line");
                if(bitmap!=null) {
                    ShareService.getInstance().shareBitmapToWechatRecycle(activity, bitmap, false, 0);
                }
            }

            @Override
            public void onMomentClickAction() {
                Logger.debug("BitmapShare", "Wechat_time_line");
                if(bitmap!=null) {
                    ShareService.getInstance().shareBitmapToWechatRecycle(activity, bitmap, false, 1);
                }
            }

            @Override
            public void onFacebookClickAction() {
                if(bitmap!=null) {
                    // This callback records the success action on the activity and shows a toast
                    // for success, cancel or error. On error it also logs the error message, when
                    // there is one.
                    ShareService.getInstance().shareBitmapToFacebook(activity, bitmap, new FacebookCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Logger.info(TAG, "shareToFriend success");
                            if (activity != null) {
                                activity.trackAction("运动完成页", "分享成功");
                            }
                            ToastUtils.showToastText(activity, activity.getString(R.string.share_success));
                        }

                        @Override
                        public void onCancel() {
                            Logger.info(TAG, "shareToFriend cancel");
                            ToastUtils.showToastText(activity, activity.getString(R.string.share_cancel));
                        }

                        @Override
                        public void onError(FacebookException error) {
                            ToastUtils.showToastText(activity, activity.getString(R.string.share_fail));
                            if (error.getMessage() != null) {
                                Logger.info(TAG, error.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void onMessengerClickAction() {
                Logger.error("hero", "点击了 messenger分享 分享图片到messenger");
                if(bitmap!=null) {
                    // Messenger gets the bitmap with a null callback, so no toast is shown from
                    // this class for its outcome.
                    ShareService.getInstance().shareBitmapToMessenger(activity, bitmap, null);
                }
            }

            // WhatsApp does nothing for a bitmap.
            @Override
            public void onWhatsAppClickAction() {

            }

            @Override
            public void onTwitterClickAction() {
                if(bitmap!=null) {
                    Logger.debug("BitmapShare", "twitter");
                    // Twitter, Instagram and system share all write to the same temp.png, so each
                    // share overwrites the image of the one before. Sharing only goes ahead when
                    // CommonUtil.saveBitmapToFileJpeg90 returns a non-empty string.
                    String imagePath = FilePathConstants.getShareToFriendCacheDir(activity) + File.separator + "temp.png";
                    File file = new File(imagePath);
                    if (!TextUtils.isEmpty(CommonUtil.saveBitmapToFileJpeg90(bitmap, file, activity))) {
                        Uri uri;
                        // The authority "net.tortara.provider" must match a FileProvider declared
                        // by the app, and the cache directory must be one of its configured paths;
                        // otherwise getUriForFile throws IllegalArgumentException.
                        uri = FileProvider.getUriForFile(activity, "net.tortara.provider", file);
                        ShareService.getInstance().shareImageToTwitter(activity, uri);
                    }
                }
            }

            @Override
            public void onInsClickAction() {
                if(bitmap!=null) {
                    // Same save-then-Uri steps as the Twitter button, ending in
                    // shareImageToInstagram.
                    String imagePath = FilePathConstants.getShareToFriendCacheDir(activity) + File.separator + "temp.png";
                    File file = new File(imagePath);
                    if (!TextUtils.isEmpty(CommonUtil.saveBitmapToFileJpeg90(bitmap, file, activity))) {
                        Uri uri;
                        uri = FileProvider.getUriForFile(activity, "net.tortara.provider", file);
                        ShareService.getInstance().shareImageToInstagram(activity, uri);
                    }
                }
            }

            @Override
            public void onSysClickAction() {
                if(bitmap!=null) {
                    // Same save-then-Uri steps again; the system chooser receives the image Uri.
                    String imagePath = FilePathConstants.getShareToFriendCacheDir(activity) + File.separator + "temp.png";
                    File file = new File(imagePath);
                    if (!TextUtils.isEmpty(CommonUtil.saveBitmapToFileJpeg90(bitmap, file, activity))) {
                        Uri uri;
                        uri = FileProvider.getUriForFile(activity, "net.tortara.provider", file);
                        ShareService.getInstance().shareImageViaChooser((Context) activity, uri);
                    }
                }
            }

            @Override
            public void onMessageClickAction() {
            }

            @Override
            public void onBlaseClickAction() {
                // Calls clickListener with a null View when one was given; without one, the button
                // does nothing.
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
            }
        };
    }

    /**
     * 图片要提供图片地址url,才能加上图片分享
     * @param activity
     * @param url
     * @param title
     * @param content
     * @param imageUrl
     * @return
     */
    public static DialogUtil.ShareAction createUrlShareActionWithImage(final BaseCompatActivity activity, final String url,
                                                                       final String title, final String content, final String imageUrl) {

        // WeChat still gets the bundled share_icon and null content. imageUrl reaches only
        // Messenger, and content is never read anywhere in this action.
        return new DialogUtil.ShareAction() {
            @Override
            public void onWechatClickAction() {
                ShareService.getInstance().shareToWechatWithResImage(activity, url, R.drawable.share_icon, title, null, 0);
            }

            @Override
            public void onMomentClickAction() {
                ShareService.getInstance().shareToWechatWithResImage(activity, url, R.drawable.share_icon, title, null, 1);
            }

            @Override
            public void onFacebookClickAction() {
                ShareService.getInstance().shareUriToFacebook(activity, Uri.parse(url), ShareService.getInstance().getFacebookCallback(activity));
            }

            @Override
            public void onMessengerClickAction() {
                // Messenger gets an empty string in the slot where the other link factories pass
                // content, along with title, imageUrl parsed as a Uri, and a null callback.
                ShareService.getInstance().shareLinkContentToMessenger(activity, Uri.parse(url), "", title, Uri.parse(imageUrl), null);
            }

            @Override
            public void onWhatsAppClickAction() {
                ShareService.getInstance().shareTextToWhatsapp(activity, url);
            }

            @Override
            public void onTwitterClickAction() {
                ShareService.getInstance().shareTextToTwitter(activity, url, title);
            }

            @Override
            public void onInsClickAction() {

            }

            @Override
            public void onSysClickAction() {
                // System share sends url alone, without title or content.
                ShareService.getInstance().shareTextViaChooser((Context) activity, url);
            }
            @Override
            public void onMessageClickAction() {
            }
            @Override
            public void onBlaseClickAction() {

            }
        };
    }

    /**
     * Like createUrlShareActionWithImage, but WeChat receives content as well as title. Messenger
     * receives content with a callback that shows a toast on cancel or error and does nothing on
     * success.
     */
    public static DialogUtil.ShareAction createUrlShareActionWithImage2(final BaseCompatActivity activity, final String url,
                                                                        final String title, final String content, final String imageUrl) {

        return new DialogUtil.ShareAction() {
            @Override
            public void onWechatClickAction() {
                ShareService.getInstance().shareToWechatWithResImage(activity, url, R.drawable.share_icon, title, content, 0);
            }

            @Override
            public void onMomentClickAction() {
                ShareService.getInstance().shareToWechatWithResImage(activity, url, R.drawable.share_icon, title, content, 1);
            }

            @Override
            public void onFacebookClickAction() {
                ShareService.getInstance().shareUriToFacebook(activity, Uri.parse(url), ShareService.getInstance().getFacebookCallback(activity));
            }

            @Override
            public void onMessengerClickAction() {
                ShareService.getInstance().shareLinkContentToMessenger(activity, Uri.parse(url), content, title, Uri.parse(imageUrl), new FacebookCallback() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showResourceToast(activity, R.string.share_cancel);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToastUtils.showResourceToast(activity, R.string.share_fail);
                    }
                });
            }

            @Override
            public void onWhatsAppClickAction() {
                ShareService.getInstance().shareTextToWhatsapp(activity, url);
            }

            @Override
            public void onTwitterClickAction() {
                ShareService.getInstance().shareTextToTwitter(activity, url, title);
            }

            @Override
            public void onInsClickAction() {

            }

            @Override
            public void onSysClickAction() {
                ShareService.getInstance().shareTextViaChooser((Context) activity, url);
            }

            @Override
            public void onMessageClickAction() {

            }

            @Override
            public void onBlaseClickAction() {

            }
        };
    }

    /**
     * 微信分享使用网络图片地址 imageUrl 作为分享图
     * @param activity
     * @param url
     * @param title
     * @param content
     * @param imageUrl
     * @return
     */
    public static DialogUtil.ShareAction createUrlShareActionWithImageUrl(final BaseCompatActivity activity, final String url,
                                                                          final String title, final String content, final String imageUrl) {

        // Differs from the two factories above only in WeChat: shareToWechatWithImageUrl uses
        // imageUrl as the picture instead of the bundled share_icon, and the activity is passed as
        // an Activity.
        return new DialogUtil.ShareAction() {
            @Override
            public void onWechatClickAction() {
                ShareService.getInstance().shareToWechatWithImageUrl((Activity) activity, url, imageUrl, title, content, 0);
            }

            @Override
            public void onMomentClickAction() {
                ShareService.getInstance().shareToWechatWithImageUrl((Activity) activity, url, imageUrl, title, content, 1);
            }

            @Override
            public void onFacebookClickAction() {
                ShareService.getInstance().shareUriToFacebook(activity, Uri.parse(url), ShareService.getInstance().getFacebookCallback(activity));
            }

            @Override
            public void onMessengerClickAction() {
                // Messenger gets content, title and imageUrl with a null callback, so no outcome
                // raises a toast here.
                ShareService.getInstance().shareLinkContentToMessenger(activity, Uri.parse(url), content, title, Uri.parse(imageUrl), null);
            }

            @Override
            public void onWhatsAppClickAction() {
                ShareService.getInstance().shareTextToWhatsapp(activity, url);
            }

            @Override
            public void onTwitterClickAction() {
                ShareService.getInstance().shareTextToTwitter(activity, url, title);
            }

            @Override
            public void onInsClickAction() {

            }

            @Override
            public void onSysClickAction() {
                ShareService.getInstance().shareTextViaChooser((Context) activity, url);
            }

            @Override
            public void onMessageClickAction() {

            }

            @Override
            public void onBlaseClickAction() {

            }
        };
    }

    /**
     * Copies the bean's link_url into its share_url before building the action. This overload
     * therefore changes the caller's bean, and later reads of share_url on that bean see the link.
     */
    public static DialogUtil.ShareAction createFeedShareAction(final BaseCompatActivity activity, final FeedItemBean bean) {
        bean.share_url = bean.getLink_url();
        return createFeedShareAction2(activity,bean);
    }

    /**
     * Unlike the overload above, this one leaves bean.share_url as it is before building the
     * action.
     */
    public static DialogUtil.ShareAction createFeedShareAction(BaseCompatActivity activity, CallbackManager callbackManager, FeedItemBean bean, ICallBack callBack) {
        return createFeedShareAction2(activity,bean);
    }

    /**
     * Each button passes the whole FeedItemBean to a feed-specific ShareService method, except
     * WhatsApp, which sends only the bean's short URL.
     */
    @NonNull
    public static DialogUtil.ShareAction createFeedShareAction2(final BaseCompatActivity activity, final FeedItemBean bean) {
        return new DialogUtil.ShareAction() {
            @Override
            public void onWechatClickAction() {
                ShareService.getInstance().shareFeedToWechatWithType(activity, bean, 0);
            }

            @Override
            public void onMomentClickAction() {
                ShareService.getInstance().shareFeedToWechatWithType(activity, bean, 1);
            }

            @Override
            public void onFacebookClickAction() {
                ShareService.getInstance().shareFeedToFacebook(activity, bean, ShareService.getInstance().getFacebookCallback(activity));
            }

            @Override
            public void onMessengerClickAction() {
                ShareService.getInstance().shareFeedToMessenger(activity, bean);
            }

            @Override
            public void onWhatsAppClickAction() {
                ShareService.getInstance().shareTextToWhatsapp(activity, bean.getShort_url());
            }

            @Override
            public void onTwitterClickAction() {
                // Twitter uses the general feed share instead of a Twitter-specific call.
                ShareService.getInstance().shareFeedGeneric(activity, bean);
            }

            @Override
            public void onInsClickAction() {
                ShareService.getInstance().shareFeedToInstagram(activity, bean);
            }

            @Override
            public void onSysClickAction() {
                ShareService.getInstance().shareFeedToChooser((Context) activity, bean);
            }

            @Override
            public void onMessageClickAction() {
            }

            @Override
            public void onBlaseClickAction() {

            }
        };
    }

    /**
     * Returns null for a null shareBean, so callers must check the result before giving it to a
     * dialog. This factory takes a plain Activity, not a BaseCompatActivity.
     */
    public static DialogUtil.ShareAction createLocationShareAction(final Activity activity, final ShareStartBean shareBean) {
        if (shareBean == null) {
            return null;
        }
        // title and subTitle are resolved once, when the action is built; subTitle is formatted
        // from share_location_sub_title and the sharing URL. The Uri given to Facebook, Messenger,
        // WhatsApp and Twitter, by contrast, is read from the bean again on each click.
        final String title = activity.getString(R.string.share_location_title);
        final String subTitle = activity.getString(R.string.share_location_sub_title, shareBean.getLocation_sharing_url());
        return new DialogUtil.ShareAction() {
            // The WeChat, moments, Instagram, system share and onBlaseClickAction buttons do
            // nothing for a location.
            @Override
            public void onWechatClickAction() {

            }

            @Override
            public void onMomentClickAction() {

            }

            @Override
            public void onFacebookClickAction() {
                // Facebook gets title, subTitle, the location URL and the fixed SHARE_IMAGE_2
                // picture, with a null callback.
                ShareService.getInstance().shareLinkContentToFacebook(activity, title, subTitle, Uri.parse(shareBean.getLocation_sharing_url()),
                        Uri.parse(ShareUrlConstance.SHARE_IMAGE_2), null);
            }

            @Override
            public void onMessengerClickAction() {
                // subTitle goes in the slot where the other Messenger calls pass content, with
                // title after it, which is the reverse of the Facebook order above.
                ShareService.getInstance().shareLinkContentToMessenger(activity, Uri.parse(shareBean.getLocation_sharing_url()), subTitle, title,
                        Uri.parse(ShareUrlConstance.SHARE_IMAGE_2), new FacebookCallback() {
                            @Override
                            public void onSuccess(Object o) {

                            }

                            @Override
                            public void onCancel() {
                                ToastUtils.showResourceToast(activity, R.string.share_cancel);
                            }

                            @Override
                            public void onError(FacebookException error) {
                                ToastUtils.showResourceToast(activity, R.string.share_fail);
                            }
                        });
            }

            @Override
            public void onWhatsAppClickAction() {
                ShareService.getInstance().shareTextToWhatsapp(activity, shareBean.getLocation_sharing_url());
            }

            @Override
            public void onTwitterClickAction() {
                // Twitter gets the location URL with an empty title.
                ShareService.getInstance().shareTextToTwitter(activity, shareBean.getLocation_sharing_url(), "");
            }

            @Override
            public void onInsClickAction() {

            }

            @Override
            public void onSysClickAction() {

            }

            @Override
            public void onMessageClickAction() {
                // The message button is the only button in this class that goes through
                // ShareLocationHelper rather than ShareService.
                ShareLocationHelper.getInstance(activity).sendShareSms(activity, shareBean);
            }

            @Override
            public void onBlaseClickAction() {

            }
        };
    }

    /**
     * The Uri is made once, when the action is built, so the file must lie under a path served by
     * the net.tortara.provider FileProvider, or this call throws before any button exists.
     */
    public static DialogUtil.ShareAction createFileShareAction(final BaseCompatActivity activity, final File file, final View.OnClickListener clickListener) {
        final Uri uri = FileProvider.getUriForFile(activity, "net.tortara.provider", file);
        return new DialogUtil.ShareAction () {

            @Override
            public void onWechatClickAction() {
                // The file is decoded into a new Bitmap on every WeChat click; the two WeChat
                // buttons differ only in passing 0 or 1.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ShareService.getInstance().shareBitmapToWechatRecycle(activity, bitmap, false, 0);
            }

            @Override
            public void onMomentClickAction() {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ShareService.getInstance().shareBitmapToWechatRecycle(activity, bitmap, false, 1);
            }

            @Override
            public void onFacebookClickAction() {
                // Same toasts and error logging as the bitmap action's Facebook callback, except
                // that success is not logged.
                ShareService.getInstance().shareImageToFacebook(activity, uri, new FacebookCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (activity != null) {
                            activity.trackAction("运动完成页", "分享成功");
                        }
                        ToastUtils.showToastText(activity, activity.getString(R.string.share_success));
                    }

                    @Override
                    public void onCancel() {
                        Logger.info(TAG, "shareToFriend cancel");
                        ToastUtils.showToastText(activity, activity.getString(R.string.share_cancel));
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToastUtils.showToastText(activity, activity.getString(R.string.share_fail));
                        if (error.getMessage() != null) {
                            Logger.info(TAG, error.getMessage());
                        }
                    }
                });
            }

            // Messenger, WhatsApp, Twitter, Instagram and system share all reuse the one Uri made
            // above.
            @Override
            public void onMessengerClickAction() {
                ShareService.getInstance().shareImageToMessenger(activity, uri, null);
            }

            @Override
            public void onWhatsAppClickAction() {
                ShareService.getInstance().shareImageToWhatsapp(activity, uri);
            }

            @Override
            public void onTwitterClickAction() {
                ShareService.getInstance().shareImageToTwitter(activity, uri);
            }

            @Override
            public void onInsClickAction() {
                ShareService.getInstance().shareImageToInstagram(activity, uri);
            }

            @Override
            public void onSysClickAction() {
                ShareService.getInstance().shareImageViaChooser((Context) activity, uri);
            }

            @Override
            public void onMessageClickAction() {
            }

            @Override
            public void onBlaseClickAction() {
                // Returns early when there is no listener; otherwise the listener is called with a
                // null View.
                if (clickListener == null) {
                    return;
                }
                clickListener.onClick(null);
            }
        };
    }

    // Names the callers use for the members above.

    public static void share(BaseCompatActivity activity, ShareInfo shareInfo) {
        showShareDialog(activity, shareInfo);
    }

    public static void share(BaseCompatActivity activity, ShareInfo shareInfo, View.OnClickListener clickListener) {
        showShareDialog(activity, shareInfo, clickListener);
    }

    public static DialogUtil.ShareAction createShareAction(BaseCompatActivity activity, File file, View.OnClickListener clickListener) {
        return createFileShareAction(activity, file, clickListener);
    }

    /**
     * Forwards to the feed overload that leaves bean.share_url unchanged, not to the one that
     * copies link_url.
     */
    public static DialogUtil.ShareAction createShareAction(BaseCompatActivity activity, CallbackManager callbackManager, FeedItemBean bean, ICallBack callBack) {
        return createFeedShareAction(activity, callbackManager, bean, callBack);
    }

    /**
     * Returns the plain link action from createUrlShareAction, where content reaches only the
     * system share.
     */
    public static DialogUtil.ShareAction createShareInfo(BaseCompatActivity activity, String url, String title, String content) {
        return createUrlShareAction(activity, url, title, content);
    }

    /**
     * buildPageShare and createSharePanel both lead to createUrlShareActionWithImage2, so they
     * build the same action.
     */
    public static DialogUtil.ShareAction buildPageShare(BaseCompatActivity activity, String url, String title, String content, String imageUrl) {
        return createUrlShareActionWithImage2(activity, url, title, content, imageUrl);
    }

    public static DialogUtil.ShareAction createSharePanel(BaseCompatActivity activity, String url, String title, String content, String imageUrl) {
        return createUrlShareActionWithImage2(activity, url, title, content, imageUrl);
    }

    /**
     * Report shares go through createUrlShareActionWithImageUrl, so WeChat shows the network
     * image.
     */
    public static DialogUtil.ShareAction buildReportShare(BaseCompatActivity activity, String url, String title, String content, String imageUrl) {
        return createUrlShareActionWithImageUrl(activity, url, title, content, imageUrl);
    }

    /**
     * Event shares go through createUrlShareActionWithImage, where WeChat gets the bundled icon
     * and imageUrl reaches only Messenger.
     */
    public static DialogUtil.ShareAction buildEventShare(BaseCompatActivity activity, String url, String title, String content, String imageUrl) {
        return createUrlShareActionWithImage(activity, url, title, content, imageUrl);
    }
}
