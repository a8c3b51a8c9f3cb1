/*
 * Shares content to Facebook, Instagram, Twitter and WeChat from a BaseCompatActivity. The three
 * Facebook paths are a link dialog, a direct photo upload and an Open Graph story dialog, and each
 * first checks the current access token. With no token, the method registers a login callback and
 * requests read permissions. Without publish_actions, it requests publish permission instead. The
 * login callback then calls the same share method again, so every check reruns against the new
 * token. Login and dialog results reach the registered callbacks only through the CallbackManager
 * passed in, so the host must forward its activity results to it. The static methods hand a local
 * image file to the Instagram or Twitter app through an ACTION_SEND intent, or build a WeChat
 * media message with a thumbnail and send it through one lazily created, process-wide IWXAPI.
 */
package net.tortara.util;

import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.tortara.R;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.json.JSONObject;

/**
 * 分享util
 */
public class ShareUtil {
    /**
     * Host activity used for toasts, strings and the progress dialog, and as the host of the
     * Facebook login and share dialog.
     */
    private BaseCompatActivity activity;
    private static final String TAG = ShareUtil.class.getSimpleName();
    /**
     * Shared by every ShareDialog and LoginManager callback registered here; none of them fires
     * unless the caller passes its activity results to this manager.
     */
    private CallbackManager callbackManager;
    /**
     * Request code for the Twitter share started with startActivityForResult, so the host can
     * recognise that result in onActivityResult.
     */
    public static final int REQUEST_CODE_TWITTER = 3456;

    public ShareUtil(BaseCompatActivity activity, CallbackManager callbackManager) {
        this.activity = activity;
        // Makes sure the Facebook SDK is initialized before the ShareDialog below is built; the
        // second argument is the SDK's request-code offset.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity, 60000);
        }
        this.callbackManager = callbackManager;
        // One dialog per ShareUtil; each share path registers its result callback on it right
        // before calling show.
        shareDialog = new ShareDialog(this.activity);
    }

    private ShareDialog shareDialog;

    /**
     * 分享链接到faceBook
     *
     * @param contentUrl 规定要分享的网页的绝对 URL (网址)
     * @param imageUrl   要分享的图像的绝对 URL.
     */
    public void shareLink(final String quote, final String imageUrl, final String contentTitle, final String contentUrl, final boolean needToastResult) {
        //判断是否有网络
        if (!NetUtil.isNetworkConnected(activity)) {
            // With no network, the share stops with a toast before any token check or login.
            ToastUtils.showResourceToast(activity, R.string.no_net);
            return;
        }
        // Both URLs are required, because the link content uses them as the link and its preview
        // image; quote and title may be empty.
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(contentUrl)) {
            Logger.warn(TAG, "imageUrl or ContentUrl is empty");
            ToastUtils.showResourceToast(activity, R.string.share_fail);
            return;
        }
        // When the device cannot show a link share dialog, nothing happens at all: no toast and no
        // login.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // 判断FB是否登陆
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                Logger.warn(TAG, "fb token null");
                // The callback is registered before the login starts so it is in place when the
                // result returns. With isNeedCheckPermissions false, any successful read login
                // re-enters shareLink, which then finds publish_actions missing and takes the
                // branch below.
                loginThenShareLink(quote, imageUrl, contentTitle, contentUrl, needToastResult, false);
                List<String> permissionList = new ArrayList<>();
                permissionList.add("public_profile");
                permissionList.add("email");
                permissionList.add("user_photos");
                // Read login only; the publish permission is asked for in a second round after
                // this login re-enters shareLink.
                LoginManager.getInstance().logInWithReadPermissions(activity, permissionList);
            } else {
                //判断fb权限
                Set<String> permissionSet = accessToken.getPermissions();
                // Example: a token granted only public_profile and email lands here. The publish
                // login is registered with isNeedCheckPermissions true, so if the user still
                // withholds publish_actions the flow ends with a failure toast instead of asking
                // again.
                if (permissionSet == null || !permissionSet.contains("publish_actions")) {
                    loginThenShareLink(quote, imageUrl, contentTitle, contentUrl, needToastResult, true);
                    List<String> permissionList = new ArrayList<>();
                    permissionList.add("publish_actions");
                    LoginManager.getInstance().logInWithPublishPermissions(activity, permissionList);
                    Logger.warn(TAG, "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                    return;
                } else {
                    // needToastResult gates only the success toast; the cancel and error toasts
                    // always show.
                    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            handleSharerResult(result);
                        }

                        public void handleSharerResult(Sharer.Result result) {
                            Logger.debug(TAG, "" + result.getPostId());
                            // A share counts as complete only with a non-empty post id; a success
                            // callback without one shows nothing.
                            if (result != null && !TextUtils.isEmpty(result.getPostId())) {//分享完成
                                if (!needToastResult) {//分享结果提示
                                    return;
                                }
                                ToastUtils.showToastText(activity, activity.getString(R.string.share_success));
                                Logger.debug(TAG, "share success");

                            }
                        }

                        @Override
                        public void onCancel() {
                            Logger.debug(TAG, "share cancel");
                            // Cancel is reported with its own message, distinct from the failure
                            // toast.
                            ToastUtils.showToastText(activity, activity.getString(R.string.share_cancel));
                        }

                        @Override
                        public void onError(FacebookException e) {
                            //分享出错
                            ToastUtils.showToastText(activity, activity.getString(R.string.share_fail));
                            if (e.getMessage() != null) {
                                Logger.debug(TAG, e.getMessage());
                            }
                        }
                    });
                    Logger.info("share", "运动分享到facebook的链接地址：" + contentUrl);
                    // quote becomes the link description, and the two URLs checked above become
                    // the link and its preview image.
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentDescription(quote)
                            .setContentTitle(contentTitle)
                            .setContentUrl(Uri.parse(contentUrl))
                            .setImageUrl(Uri.parse(imageUrl))
                            .build();
                    shareDialog.show(linkContent);
                }
            }
        }
    }

    /**
     * facebook登录后分享url
     */
    private void loginThenShareLink(final String quote, final String imageUrl, final String contentTitle, final String contentUrl, final boolean needToastResult, final boolean isNeedCheckPermissions) {
        // Handles the outcome of the login the caller starts right after this call.
        // isNeedCheckPermissions is true only for the publish-permission login; then a token still
        // lacking publish_actions ends the flow with a failure toast. Otherwise shareLink runs
        // again with the same arguments and re-checks network, URLs and token. Cancel and error
        // both end with a failure toast.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                Logger.debug(TAG, loginResult.getRecentlyDeniedPermissions().toString() + loginResult.getRecentlyGrantedPermissions().toString());
                if (isNeedCheckPermissions) {
                    Set<String> permissionSet = loginResult.getAccessToken().getPermissions();
                    if (permissionSet == null || !permissionSet.contains("publish_actions")) {
                        ToastUtils.showResourceToast(activity, R.string.share_fail);
                        Logger.warn(TAG, "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                        return;
                    }
                }
                // Re-entry, not a direct share: shareLink decides again whether another login is
                // needed.
                shareLink(quote, imageUrl, contentTitle, contentUrl, needToastResult);
            }

            @Override
            public void onCancel() {
                ToastUtils.showResourceToast(activity, R.string.share_fail);
            }

            @Override
            public void onError(FacebookException exception) {
                // Login errors show the same failure toast as a cancel; only the log differs.
                ToastUtils.showResourceToast(activity, R.string.share_fail);
                if (exception.getMessage() != null) {
                    Logger.debug(TAG, exception.getMessage());
                }
            }
        });
    }

    /**
     * 直接分享图片到facebook
     *
     * @param quote 要分享的图片的描述
     */
    public void shareImage(final String quote, final Bitmap bitmap) {
        //判断是否有网络
        if (!NetUtil.isNetworkConnected(activity)) {
            ToastUtils.showResourceToast(activity, R.string.no_net);
            return;
        }
        // A null bitmap fails at once, before any login is attempted.
        if (bitmap == null) {
            Logger.warn(TAG, "bitmap is null");
            ToastUtils.showResourceToast(activity, R.string.share_fail);
            return;
        }
        //判断FB是否登陆
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            Logger.warn(TAG, "fb token null");
            // The share resumes from the login callback, so this call returns without uploading
            // anything.
            loginThenShareImage(quote, bitmap, false);
            List<String> permissionList = new ArrayList<>();
            permissionList.add("public_profile");
            permissionList.add("email");
            permissionList.add("user_photos");
            LoginManager.getInstance().logInWithReadPermissions(activity, permissionList);
            return;
        } else {
            //判断fb权限
            Set<String> permissionSet = accessToken.getPermissions();
            if (permissionSet == null || !permissionSet.contains("publish_actions")) {
                List<String> permissionList = new ArrayList<>();
                permissionList.add("publish_actions");
                // Registered before the publish login starts; with isNeedCheckPermissions true a
                // second refusal stops the flow rather than looping.
                loginThenShareImage(quote, bitmap, true);
                LoginManager.getInstance().logInWithPublishPermissions(activity, permissionList);
                Logger.warn(TAG, "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                return;
            }
        }
        // The progress dialog shown here is dismissed first thing in onCompleted, whether the
        // upload succeeded or not.
        activity.showProgreessDialog("", true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the whole bitmap is encoded in
        // memory and sent as the picture bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bs = stream.toByteArray();

        Bundle params = new Bundle();
        params.putString("caption", quote);
        params.putByteArray("picture", bs);


        // Uploads with a POST to the current user's /me/photos edge, sending caption and picture
        // as parameters and using the current access token.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/photos",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        activity.dismissProgressDialog();
                        JSONObject result = response.getJSONObject();
                        String json = null;
                        if (result != null) {
                            // The outcome is judged by the id field: a non-empty id counts as
                            // success. No JSON body or no id counts as failure, and the Graph
                            // error message is logged when there is one.
                            json = result.optString("id");
                        }
                        if (!TextUtils.isEmpty(json)) {
                            ToastUtils.showResourceToast(activity, R.string.share_success);
                        } else {
                            FacebookRequestError error = response.getError();
                            if (error != null && error.getErrorMessage() != null) {
                                Logger.debug(TAG, "share feed" + error.getErrorMessage());
                            }
                            ToastUtils.showResourceToast(activity, R.string.share_fail);
                        }
                    }
                }
        );
        // Runs asynchronously; the callback above reports the result and closes the progress
        // dialog.
        request.executeAsync();
    }

    /**
     * 登录fb，再分享图片
     */
    private void loginThenShareImage(final String quote, final Bitmap bitmap, final boolean isNeedCheckPermissions) {
        // Same login handling as loginThenShareLink, but on success it calls shareImage again with
        // the same bitmap. The bitmap must therefore stay usable, not recycled, until login
        // finishes.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                Logger.debug(TAG, loginResult.getRecentlyDeniedPermissions().toString() + loginResult.getRecentlyGrantedPermissions().toString());
                if (isNeedCheckPermissions) {
                    Set<String> permissionSet = loginResult.getAccessToken().getPermissions();
                    if (permissionSet == null || !permissionSet.contains("publish_actions")) {
                        ToastUtils.showResourceToast(activity, R.string.share_fail);
                        Logger.warn(TAG, "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                        return;
                    }
                }
                shareImage(quote, bitmap);
            }

            @Override
            public void onCancel() {
                // A cancelled login is shown as a failed share.
                ToastUtils.showResourceToast(activity, R.string.share_fail);
            }

            @Override
            public void onError(FacebookException exception) {
                ToastUtils.showResourceToast(activity, R.string.share_fail);
                if (exception.getMessage() != null) {
                    Logger.debug(TAG, exception.getMessage());
                }
            }
        });
    }

    /**
     * 分享状态或故事或数据到Facebook
     *
     * @param caption    图片的描述
     * @param isStory    是否包含故事
     * @param shareImage 要分享的图像
     */
    public void shareWithStory(String caption, Bitmap shareImage, long timestamp, boolean isStory, String shareImagePath) {
        // Network and a non-null bitmap are required even on the non-story path, where the bitmap
        // itself is not sent.
        if (!NetUtil.isNetworkConnected(activity)) {
            ToastUtils.showResourceToast(activity, R.string.no_net);
            return;
        }

        if (shareImage == null) {
            ToastUtils.showResourceToast(activity, R.string.share_fail);
            return;
        }
        // 无故事，只分享图片
        if (!isStory) {
            // Without a story, the share becomes a link share of the app download page, with
            // shareImagePath as the preview image URL and no success toast. An empty path
            // therefore ends in shareLink's failure toast.
            shareLink(caption, shareImagePath, activity.getString(R.string.app_share_title), activity.getString(R.string.app_download_url), false);
            return;
        }
        // When the device cannot show an Open Graph dialog, the call ends silently.
        if (ShareDialog.canShow(ShareOpenGraphContent.class)) {
            showStoryDialog(caption, shareImage, timestamp, isStory, shareImagePath);
        }
    }

    /**
     * Builds the Open Graph content first, then runs the same token and permission checks as
     * shareLink. Content is shown only on the already-authorized path; the login paths rebuild it
     * later by going back through shareWithStory.
     */
    private void showStoryDialog(final String caption, final Bitmap shareImage, final long timestamp, final boolean isStory, final String shareImagePath) {
        Logger.info("reply", "shareStory");
        SharePhoto photo;
        // 如果分享的图片存在时，分享图片有两种情况：1.网络图片有路径 2.本地图片不存在路径
        if (!TextUtils.isEmpty(shareImagePath) && shareImagePath.length() != 0) {
            // With a path, the photo carries both the bitmap and the path as its image URL;
            // without one, it carries only the bitmap.
            photo = new SharePhoto.Builder().setBitmap(shareImage).setImageUrl(Uri.parse(shareImagePath)).build();
        } else {
            photo = new SharePhoto.Builder().setBitmap(shareImage).build();
        }
        //create builder
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", "net_tortara:post")
                .putString("og:title", "Share from Runtopia")
                .putString("og:description", caption)
                .putString("og:url", "https://play.google.com/store/apps/details?id=net.tortara&hl=zh-CN")
                .putPhoto("og:image", photo).build();

        // The object is attached to the action under post, the same name setPreviewPropertyName
        // uses below, so that the dialog previews this object.
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("net_tortara:share")
                .putObject("post", object).build();

        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("post")
                .setAction(action).build();
        Logger.info("reply", "shareStory dialog show");
        // 判断FB是否登陆
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Logger.warn("reply", "accessToken=" + accessToken);
        if (accessToken == null) {
            Logger.warn("reply", "fb token null");
            // isStory is passed through unchanged, so the login callback re-enters shareWithStory
            // on the story path and reaches this method again.
            loginThenShareStory(caption, shareImage, timestamp, isStory, false, shareImagePath);
            List<String> permissionList = new ArrayList<>();
            permissionList.add("public_profile");
            permissionList.add("email");
            permissionList.add("user_photos");
            Logger.warn("reply", "logIn");
            LoginManager.getInstance().logInWithReadPermissions(activity, permissionList);
            return;
        } else {
            Set<String> permissionSet = accessToken.getPermissions();
            //判断fb权限
            if (permissionSet == null || !permissionSet.contains("publish_actions")) {
                // 未开通
                loginThenShareStory(caption, shareImage, timestamp, isStory, true, shareImagePath);
                List<String> permissionList = new ArrayList<>();
                permissionList.add("publish_actions");
                // Asks only for publish_actions; the callback registered just above checks that it
                // was actually granted.
                LoginManager.getInstance().logInWithPublishPermissions(activity, permissionList);
                Logger.warn("reply", "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                return;
            } else {
                // 已登录，直接分享
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        handleSharerResult(result);
                    }

                    // Unlike shareLink there is no needToastResult here, so a post id always
                    // produces a success toast.
                    public void handleSharerResult(Sharer.Result result) {
                        Logger.debug("reply", "" + result.getPostId());
                        if (result != null && !TextUtils.isEmpty(result.getPostId())) {//分享完成
                            ToastUtils.showToastText(activity, activity.getString(R.string.share_success));
                            Logger.debug("reply", "share success");
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug("reply", "share cancel");
                        ToastUtils.showToastText(activity, activity.getString(R.string.share_cancel));
                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        // Errors are both printed and logged, then reported with the failure
                        // toast.
                        Logger.info("reply", "error=" + e + " msg=" + e.getMessage());
                        ToastUtils.showToastText(activity, activity.getString(R.string.share_fail));
                        if (e.getMessage() != null) {
                            Logger.debug("reply", e.getMessage());
                        }
                    }
                });
                // Shows the content built at the start of this method; the callback above handles
                // the result.
                shareDialog.show(content);
            }
        }
    }

    /**
     * Same login handling as the other two helpers. On success it re-enters shareWithStory, which
     * re-runs the network and null checks and rebuilds the story content.
     */
    private void loginThenShareStory(final String caption, final Bitmap shareImage, final long timestamp, final boolean isStory, final boolean isNeedCheckPermissions, final String shareImagePath) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                Logger.debug(TAG, loginResult.getRecentlyDeniedPermissions().toString() + loginResult.getRecentlyGrantedPermissions().toString());
                if (!isNeedCheckPermissions) {
                    shareWithStory(caption, shareImage, timestamp, isStory, shareImagePath);
                } else {
                    Set<String> permissionSet = loginResult.getAccessToken().getPermissions();
                    if (permissionSet == null || !permissionSet.contains("publish_actions")) {
                        ToastUtils.showResourceToast(activity, R.string.share_fail);
                        Logger.warn(TAG, "The publish_actions permissions are missing, the share will fail unless this app was authorized to publish in another installation.");
                        return;
                    } else {
                        shareWithStory(caption, shareImage, timestamp, isStory, shareImagePath);
                    }
                }
            }

            @Override
            public void onCancel() {
                // A cancelled login is shown as a failed share.
                ToastUtils.showResourceToast(activity, R.string.share_fail);
            }

            @Override
            public void onError(FacebookException exception) {
                ToastUtils.showResourceToast(activity, R.string.share_fail);
                if (exception.getMessage() != null) {
                    Logger.debug(TAG, exception.getMessage());
                }
            }
        });
    }


    /**
     * Package names used both to check that the target app is installed and to pin each share
     * intent to that app.
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * Created on first use with the first context given, and reused by every later static call.
     */
    private static IWXAPI wxApi;
    /**
     * Lowest value of getWXAppSupportAPI for which isWxTimelineSupported reports true.
     */
    private static final int WX_TIMELINE_SUPPORT_VERSION = 0x21020001;

    /**
     * createWXAPI and registerApp run together exactly once, with the app id from resources; later
     * calls return the same instance whatever context they pass.
     */
    private static IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id));
            wxApi.registerApp(context.getString(R.string.wechat_app_id));
        }
        return wxApi;
    }

    /**
     * 分享图片到Instagram
     */
    public static void shareToInstagram(Context context, String filePath) {
        // The event is logged before the install check, so it is recorded even when nothing gets
        // shared. When Instagram is not installed, the method returns without any toast.
        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_instr));
        if (CommonUtil.isPackageInstalled(context, INSTAGRAM_PACKAGE)) {
            File file = new File(filePath);
            // A missing or zero-length file is rejected with a failure toast.
            if (!file.exists() || file.length() <= 0) {
                Logger.debug(TAG, "file not exit");
                ToastUtils.showResourceToast(context, R.string.share_fail);
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            Uri uri = Uri.fromFile(new File(filePath));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setPackage(INSTAGRAM_PACKAGE);
            // Needed because context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(share);
        }
    }


    /**
     * 分享图片和文字到Twitter
     *
     * @param context     Context
     * @param filePath    本地图片地址
     * @param description 文字描述
     */
    public static void shareToTwitter(Context context, String filePath, String description) {
        Logger.info("reply", "share to Twitter");
        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_twitter));
        // When Twitter is not installed, the method returns silently after logging the event.
        if (CommonUtil.isPackageInstalled(context, TWITTER_PACKAGE)) {
            File file = new File(filePath);
            if (!file.exists() || file.length() <= 0) {
                Logger.debug(TAG, "file not exit");
                ToastUtils.showResourceToast(context, R.string.share_fail);
                return;
            }
            if (CommonUtil.isPackageInstalled(context, TWITTER_PACKAGE)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The description travels as EXTRA_TEXT alongside the image stream.
                share.putExtra(Intent.EXTRA_TEXT, description);
                Uri uri = Uri.fromFile(new File(filePath));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage(TWITTER_PACKAGE);
                // Precondition: context must be a BaseCompatActivity, or this cast throws; the
                // result comes back to that activity under REQUEST_CODE_TWITTER.
                BaseCompatActivity baseCompatActivity = (BaseCompatActivity) context;
                baseCompatActivity.startActivityForResult(share, REQUEST_CODE_TWITTER);
            }
        }
    }

    /**
     * 是否支持朋友圈
     */
    public static boolean isWxTimelineSupported(Context context) {
        // Compares the support level the installed WeChat app reports through the SDK against
        // WX_TIMELINE_SUPPORT_VERSION, creating the shared IWXAPI first if needed.
        return getWxApi(context).getWXAppSupportAPI() >= WX_TIMELINE_SUPPORT_VERSION;
    }


    /**
     * 分享本地图片到微信，scene为0时分享到朋友圈
     */
    public static void shareImageToWeChat(Context context, String filePath, int scene) {

        // Only scene 1 logs the chat event; any other scene, 0 included, logs the timeline event.
        // sendToWeChat instead routes on 0: 0 goes to the timeline, every other value to a chat
        // session.
        if (scene == 1) {
            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_weChat));
        } else {
            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share_moment));
        }

        if (CommonUtil.isPackageInstalled(context, WECHAT_PACKAGE)) {
            File file = new File(filePath);
            Logger.info("reply", "share file exist=" + file.exists());
            if (!file.exists() || file.length() <= 0) {
                Logger.debug(TAG, "file not exit");
                ToastUtils.showResourceToast(context, R.string.share_fail);
                return;
            }

            Logger.info("reply", "whechat req exist=" + file.exists());

            WXImageObject wxImageObject = new WXImageObject();
            // The full image is referenced by its path; only the thumbnail is embedded as bytes.
            wxImageObject.setImagePath(filePath);

            WXMediaMessage wxMessageObject = new WXMediaMessage(wxImageObject);
            // The thumbnail is decoded with sampling arguments 150 and 150, then passed to
            // compressToMaxBytes with a limit of 32 * 1024 = 32768 bytes.
            Bitmap thumb = BitmapUtil.decodeSampledFile(filePath, 150, 150);
            byte[] imageData = BitmapUtil.compressToMaxBytes(thumb, 32 * 1024);
            // Recycling must come after compressToMaxBytes, which still reads the bitmap; from
            // here on only thumbData is kept.
            thumb.recycle();
            wxMessageObject.thumbData = imageData;
            sendToWeChat(context, scene, wxMessageObject);
        }
    }

    /**
     * 分享网页链接到微信，以本地图片作缩略图
     */
    public static void shareWebpageToWeChat(Context context, String filePath, String webpageUrl, String title, int scene) {
        // Unlike shareImageToWeChat, no event is logged. An empty link is rejected along with a
        // missing or empty file.
        if (CommonUtil.isPackageInstalled(context, WECHAT_PACKAGE)) {
            File file = new File(filePath);
            if (!file.exists() || file.length() <= 0 || TextUtils.isEmpty(webpageUrl)) {
                Logger.debug(TAG, "file not exit or link is empty");
                ToastUtils.showResourceToast(context, R.string.share_fail);
                return;
            }
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = webpageUrl;

            Bitmap thumb = BitmapUtil.decodeSampledFile(filePath, 150, 150);

            byte[] imageData = BitmapUtil.compressToMaxBytes(thumb, 32 * 1024);
            thumb.recycle();
            WXMediaMessage wxMessageObject = new WXMediaMessage(wxWebpageObject);
            wxMessageObject.thumbData = imageData;
            // title may be null; it is set after the thumbnail so the message carries both.
            wxMessageObject.title = title;
            sendToWeChat(context, scene, wxMessageObject);
        }

    }

    private static void sendToWeChat(Context context, int scene, WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "img" followed by the current time in milliseconds, so requests
        // sent at different milliseconds get different tags.
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = message;
        // 0 selects the timeline; any other value, such as 1, selects a chat session.
        req.scene = (0 == scene) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWxApi(context).sendReq(req);
    }
}
