/*
 * Uploads a chosen background image for the logged-in user and records its address on the server
 * and locally. uploadLatestBackground takes the first path queued in MyApplication and picks a
 * target width, and uploadBackgroundImage sends the file. On upload success, updateBackground
 * issues a PUT and then updates the in-memory user, UserUtil and the FollowUser table before
 * broadcasting the new path. Progress reaches the activity by broadcasts: a start action before
 * the upload, the path on success, and a stop action on any failure. The queued path list is
 * cleared by the upload success handler and by stopBackgroundUpload.
 */
package net.tortara.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.GetUserBaseInfoTask;
import net.tortara.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.modle.FollowUser;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.BitmapUtil;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.UserUtil;

import org.litepal.crud.DataSupport;

/**
 * 我的
 */
public class MyBlastManager {
    /**
     * Serves as the Context for connectivity checks and requests, and as the sender of every
     * broadcast.
     */
    private BaseCompatActivity activity;

    public MyBlastManager(BaseCompatActivity activityt) {
        this.activity = activityt;
    }

    public static void requestUserBaseInfo(Context context, int userId, ICallBack callBack) {
        // When offline, the request is skipped and callBack is never invoked.
        if (NetUtil.isNetworkConnected(context)) {
            new GetUserBaseInfoTask(userId).doJsonRequest(Request.Method.GET, context,
                    FollowUser.class, callBack);
        }
    }

    public void uploadLatestBackground() {
        ArrayList<String> list = MyApplication.getStringList();
        if (list != null && list.size() > 0) {
            int[] size = BitmapUtil.getImageSize(list.get(0));
            // Example: a 1080-pixel-wide screen gives 270. That value replaces the 480 default
            // only when getImageSize returns two entries and its second entry is below 270.
            int screenWidth = (int) (CommonUtil.getScreenWidth(activity) * 0.25);
            int fixedWidth = 480;
            if (size.length == 2) {
                int sizeWidth = size[1];
                if (screenWidth > sizeWidth) {
                    fixedWidth = screenWidth;
                }
            }
            //上传背景到网络
            uploadBackgroundImage(list.get(0), fixedWidth);
        }
    }

    public void uploadBackgroundImage(final String path) {
        // Public entry that uploads at the fixed 480 default width.
        uploadBackgroundImage(path, 480);
    }

    private void uploadBackgroundImage(final String path, int width) {
        if (NetUtil.isNetworkConnectedOrToast(activity)) {
            // Announces that an upload has started. The matching stop broadcast comes from
            // stopBackgroundUpload on failure.
            activity.sendBroadcast(new Intent("net.blast.app.update.background.upload.action"));
            UpLoadImageManager manag = new UpLoadImageManager();
            //请求上传背景
            manag.uploadFilePath(path, width, false, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String iconPath, String remoteUrl) {
                    Logger.log("背景", "上传背景图片成功");
                    // The uploaded file's iconPath, not remoteUrl, is what is passed on and stored
                    // as the background.
                    updateBackground(iconPath);
                    MyApplication.clearStringList();
                }

                @Override
                public void onError(String msg) {
                    Logger.log("upload", "上传图片失败");
                    stopBackgroundUpload();
                }
            });
        }
    }

    /**
     * With no logged-in user, or offline (after the toast), it sends the stop broadcast and
     * returns.
     */
    public void updateBackground(final String path) {
        if (MyApplication.getUserInfo() == null) {
            stopBackgroundUpload();
            return;
        }
        if (NetUtil.isNetworkConnectedOrToast(activity)) {
            UserHeightWeightSettingTask userHeightWeightSettingTask = new UserHeightWeightSettingTask(path, MyApplication.getUserInfo().getUser_id());
            userHeightWeightSettingTask.doJsonRequest(Request.Method.PUT, activity,
                    null, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T ret, String str) {
                            Logger.info("MyBlastManager bg", "更新背景地址：" + path);
                            // Local state changes only after the server accepts the PUT, in three
                            // places: the cached user object, UserUtil's store, and any FollowUser
                            // row for this user.
                            MyApplication.getUserInfo().setBack_ground(path);
                            UserUtil.updateBackground(path, MyApplication.getUserInfo().getUser_id());
                            MyBlastManager.this.saveBackgroundLocally(path, MyApplication.getUserInfo().getUser_id());

                            //发送背景地址
                            Intent intent = new Intent("net.blast.app.update.background.action");
                            intent.putExtra("bg", path);
                            activity.sendBroadcast(intent);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Logger.log("MyBlast", "更新用户背景图失败");
                            stopBackgroundUpload();
                        }

                        @Override
                        public <T> void onDataError(T data, String msg) {
                            Logger.log("MyBlast", "更新用户背景图失败");
                            stopBackgroundUpload();
                        }
                    });
        } else {
            stopBackgroundUpload();
        }
    }

    /**
     * Shared failure exit. It tells listeners that the upload ended and drops the queued image
     * paths, so a later uploadLatestBackground finds nothing to send.
     */
    private void stopBackgroundUpload(){
        activity.sendBroadcast(new Intent("net.blast.app.update.background.stop.upload.action"));
        MyApplication.clearStringList();
    }

    private void saveBackgroundLocally(final String url, int userId) {
        List<FollowUser> followUser = DataSupport.where("user_id=" + userId).find(FollowUser.class);
        // Only an existing FollowUser row is updated; with no matching row nothing is inserted. A
        // SQLiteException from the update is logged and swallowed, leaving the server-side change
        // as it is.
        if (followUser != null && followUser.size() > 0) {
            //有记录则更新
            ContentValues values = new ContentValues();
            values.put("back_ground", url);
            try {
                DataSupport.updateAll(FollowUser.class, values, "user_id=" + userId);
            } catch (SQLiteException e) {
                Logger.d("saveUserBgUrlToLocal", e.getLocalizedMessage());
            }
        }
    }

}
