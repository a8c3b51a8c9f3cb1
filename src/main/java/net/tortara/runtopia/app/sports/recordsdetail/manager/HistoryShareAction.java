/*
 * Turns each button of a share dialog into a share of one recorded workout, holding the activity
 * only weakly so any handler that runs after the activity is gone does nothing. Each non-empty
 * handler reads the activity first, and most of them dismiss the dialog and log a tracking event
 * before handing off to ShareService. Image shares reuse a map snapshot cached on the HistoryList:
 * localpic1 holds the Instagram image and localpic2 the WeChat image. A new capture is taken
 * through captureMap only when the cached path is null or its file no longer exists. Link shares
 * first fetch a share URL from the server, built from the record's start_time and route_id, and
 * only share from inside that fetch callback.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.tortara.R;
import net.tortara.runtopia.app.feed.PostNewSportActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * History and RecordsDetail share action
 */

public class HistoryShareAction implements DialogUtil.ShareAction {
    /**
     * Held weakly so that a pending map capture or URL fetch does not keep a closed activity
     * alive; every entry point returns early when get() yields null.
     */
    public WeakReference<HistoryMapDetailActivity> activityRef;
    /**
     * The record being shared; its localpic1 and localpic2 fields are written back here as a
     * snapshot cache, so later taps on the same object skip capturing.
     */
    public HistoryList historyList;

    public HistoryShareAction(HistoryMapDetailActivity activity, HistoryList historyList) {
        this.activityRef = new WeakReference<>(activity);
        this.historyList = historyList;
    }

    @Override
    public void onBlaseClickAction() {
        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;

        activity.dismissShareDialog();
        activity.trackAction("运动历史", "分享", "Blast");
        // The total length is cast to int, which drops the fraction, so 5234.7 is passed as 5234.
        PostNewSportActivity.startPostActivityForResult(activity, historyList, (int)historyList.getTotal_length(), historyList.getTotal_time(), false, true, 11);
    }
    @Override
    public void onWechatClickAction() {
        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;
        activity.trackAction("运动历史", "分享", "Wechat");
        activity.dismissShareDialog();
        // Without storage permission the share stops silently here, because the steps below write
        // a capture file and decode it.
        if(!FilePathConstants.checkStoragePermission(activity)){
            return;
        }
        // The WeChat button passes 0 and the moment button passes 1; the value travels unchanged
        // through shareCapturedImage and shareBitmapToTarget to shareSportToWechat.
        shareCapturedImage(0);
    }
    @Override
    public void onMomentClickAction() {
        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;
        activity.trackAction("运动历史", "分享", "Wechat Moment");
        activity.dismissShareDialog();
        if(!FilePathConstants.checkStoragePermission(activity)){
            return;
        }
        shareCapturedImage(1);
    }
    @Override
    public void onMessageClickAction() {
    }
    @Override
    public void onMessengerClickAction() {
        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;
        activity.trackAction("运动历史", "分享", "Messenger");
        activity.dismissShareDialog();
        ShareService.getInstance().shareSportToMessenger(activity, historyList);
    }

    @Override
    public void onFacebookClickAction() {
        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;
        activity.dismissShareDialog();
        ShareService.getInstance().shareSportToFacebook(activity, historyList, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.info("Facebook Share", "shareToFriend success");
                // The callback reuses the local activity reference, which it captured when the
                // share started.
                ToastUtils.showToastText(activity, activity.getString(R.string.share_success));
                // Track ShareSports success
                UserInfo userInfo = MyApplication.getUserInfo();
                // With no signed-in user the tracking label falls back to uid 0.
                long uid = userInfo == null ? 0 : userInfo.getUser_id();
                activity.trackAction("运动完成页", "Facebook分享成功", String.valueOf(uid));
            }

            @Override
            public void onCancel() {
                Logger.info("Facebook Share", "shareToFriend cancel");
                ToastUtils.showToastText(activity, activity.getString(R.string.share_cancel));
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.showToastText(activity, activity.getString(R.string.share_fail));
                // The toast is always shown, but the error is logged only when it carries a
                // message.
                if (error.getMessage() != null) {
                    Logger.info("Facebook Share", error.getMessage());
                }
            }
        });
        // Track history share Facebook Click
        activity.trackAction("运动历史", "分享", "Facebook");
    }
    @Override
    public void onInsClickAction() {
        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;
        activity.dismissShareDialog();
        // Track history share Ins Click
        activity.trackAction("运动历史", "分享", "Ins");

        // The cached Instagram snapshot is reused only when its path is set and the file is still
        // on disk; otherwise the code falls through to a fresh capture.
        if (historyList.getLocalpic1() != null) {
            File file = new File(historyList.getLocalpic1());
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(activity, "net.tortara.provider", file);
                ShareService.getInstance().shareImageToInstagram(activity, uri);
                return;
            }
        }

        // Prepare capture map
        activity.showProgreessDialog("", true);
        activity.captureMap(new HistoryMapDetailActivity.iCaptureCallBack() {
            @Override
            public void getCapturePath(String filePath) {
                // The new path is cached before sharing, so the next Instagram tap finds the file
                // and skips the capture.
                historyList.setLocalpic1(filePath);
                activity.dismissProgressDialog();
                Uri uri = FileProvider.getUriForFile(activity, "net.tortara.provider", new File(filePath));
                ShareService.getInstance().shareImageToInstagram(activity, uri);
            }
        }, false, true);
    }
    @Override
    public void onWhatsAppClickAction() {
        BaseCompatActivity activity = activityRef.get();
        if (activity == null) return;
        activity.trackAction("运动历史", "分享", "WhatsApp");
        ShareService.getInstance().shareSportToWhatsapp(activity, historyList);
    }
    @Override
    public void onTwitterClickAction() {
        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;
        activity.trackAction("运动历史", "分享", "Twitter");
        activity.dismissShareDialog();
        // The tweet is sent only after the server returns the share URL; if the fetch never calls
        // executeTask, nothing is shared.
        ShareService.fetchShareUrl(activity, ServerUrl.SPORT_SHARE_URL, buildShareParams(), new CommonUtil.IWebLoadTask<String>() {
            @Override
            public void executeTask(String shareUrl) {
                ShareService.getInstance().shareTextToTwitter(activity, shareUrl, null);
            }
        });
    }
    @Override
    public void onSysClickAction() {
        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;
        activity.trackAction("运动历史", "分享", "More");
        // Unlike Twitter, this handler leaves the share dialog open and shares the fetched URL
        // through the system chooser.
        ShareService.fetchShareUrl(activity, ServerUrl.SPORT_SHARE_URL, buildShareParams(), new CommonUtil.IWebLoadTask<String>() {
            @Override
            public void executeTask(String shareUrl) {
                ShareService.getInstance().shareTextViaChooser(activity, shareUrl);
            }
        });
    }

    @NonNull
    private HashMap<String, Object> buildShareParams() {
        HashMap<String, Object> shareParams = new HashMap<>();
        shareParams.put("start_time", historyList.getStart_time());
        shareParams.put("route_id", historyList.getRouteIdLongValue());
        return shareParams;
    }

    /**
     * Provides the bitmap for the WeChat shares, preferring the cached localpic2 file over a new
     * capture; target is passed through unchanged.
     */
    private void shareCapturedImage(int target) {
        // The fast path needs no activity here, because shareBitmapToTarget checks the reference
        // itself; decodeFile returns null when the file cannot be decoded.
        if (historyList.getLocalpic2() != null && new File(historyList.getLocalpic2()).exists()) {
            shareBitmapToTarget(BitmapFactory.decodeFile(historyList.getLocalpic2()), target);
            return;
        }

        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;
        activity.showProgreessDialog("", true);
        activity.captureMap(new HistoryMapDetailActivity.iCaptureCallBack() {
            @Override
            public void getCapturePath(String filePath) {
                // The path is cached first and decoded before the dialog closes, so the bitmap is
                // ready for the URL fetch that follows.
                historyList.setLocalpic2(filePath);
                Bitmap backup = BitmapFactory.decodeFile(filePath);
                activity.dismissProgressDialog();
                shareBitmapToTarget(backup, target);
            }
        }, true, false);
    }

    /**
     * Fetches the share URL and then sends the bitmap, the URL and the record to WeChat, using the
     * target chosen by the button.
     */
    private void shareBitmapToTarget(final Bitmap bitmap, final int target){
        HistoryMapDetailActivity activity = activityRef.get();
        if (activity == null) return;
        ShareService.fetchShareUrl(activity, ServerUrl.SPORT_SHARE_URL, buildShareParams(), new CommonUtil.IWebLoadTask<String>() {
            @Override
            public void executeTask(String shareUrl) {
                ShareService.getInstance().shareSportToWechat(activity, historyList, shareUrl, bitmap, target);
            }
        });
    }
}
