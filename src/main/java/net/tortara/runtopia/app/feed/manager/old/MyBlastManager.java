/*
 * Changes the signed-in user's background image in two asynchronous steps. uploadBackground takes
 * the first path from MyApplication.getPendingTags and passes it to uploadImage. uploadImage
 * broadcasts the upload start and uploads the file. On success, updateBackground sends the
 * returned URL to the server; once the server accepts it, the URL is written to the in-memory user
 * info, through UserUtil and into the local FollowUser row, and an update broadcast follows. Any
 * failure after the upload has started goes through resetState, which broadcasts the stop action
 * and clears the levels held by MyApplication. requestUserInfo is a separate static helper.
 */
package net.tortara.runtopia.app.feed.manager.old;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetUserBaseInfoTask;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 我的动态相关的逻辑
 */
public class MyBlastManager {

    /**
     * Used as the Context for network checks, broadcasts and requests, so it must outlive the
     * pending upload callbacks.
     */
    public BaseCompatActivity activity;

    public MyBlastManager(BaseCompatActivity activity){
        this.activity = activity;
    }


    /**
     * 获取用户基本信息
     * @param activity
     * @param userId
     * @param callBack
     */
    public static void requestUserInfo(Context activity,int userId,ICallBack callBack){

        // Offline, the request is not sent and the callback is never called, so callers get no
        // failure notice.
        if(NetUtil.isNetworkConnected(activity)){
            new GetUserBaseInfoTask(userId).doJsonRequest(0, activity, FollowUser.class, callBack);
        }
    }

    /**
     * 先上传图片 后更新背景
     */
    public void uploadBackground(){
        ArrayList<String> pathList  = MyApplication.getPendingTags();
        if(pathList != null && pathList.size() > 0){
            int[] imageSize = BitmapUtil.getImageSize(pathList.get(0));
            if(imageSize.length == 2){
                if ((int) (CommonUtil.getScreenHeight(activity) * 0.25d) > imageSize[1]) {
                    int i = imageSize[1];
                }
            }
            // Only the first pending path is uploaded; any other paths in the list are ignored.
            uploadImage(pathList.get(0));
        }
    }

    /**
     * 上传背景图片
     * @param filePath
     */
    public void uploadImage(String filePath){
        /**检查网络*/
        if(NetUtil.checkNetwork(activity)){

            FeedUtils.sendBackgroundUploadBroadcast(activity);

            new UpLoadImageManager().uploadImage(filePath, 480, false , new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String fileUrl, String fileKey) {
                    //上传背景图片地址到服务器
                    Logger.debug("背景","上传背景图片成功");
                    // updateBackground starts another asynchronous request, so clearLevels on the
                    // next line runs before the server has answered.
                    updateBackground(fileUrl);
                    MyApplication.getInstance().clearLevels();
                }

                @Override
                public void onError(String errMsg) {

                    Logger.debug("upload","上传图片失败");
                    resetState();
                }
            });
        }
    }

    /**
     * 更新服务器上的背景图片地址
     * @param backgroundUrl
     */
    public void updateBackground(final String backgroundUrl){

        // Resets the upload state and returns when there is no user or no network.
        if(MyApplication.getUserInfo() == null || !NetUtil.checkNetwork(activity)){
            resetState();
            return;
        }

        UserHeightWeightSettingTask mTask = new UserHeightWeightSettingTask(backgroundUrl, MyApplication.getUserInfo().getUser_id());
        // Request method 2 with a null result class: the response body is not parsed into a model,
        // and only success or failure matters.
        mTask.doJsonRequest(2, activity, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T result,String msg) {
                Logger.debug("MyBlastManager bg", "更新背景地址：" + backgroundUrl);
                // The in-memory user info is updated first, so code that reads
                // MyApplication.getUserInfo sees the new URL before the broadcast goes out.
                MyApplication.getUserInfo().setBack_ground(backgroundUrl);
                UserUtil.updateBackgroundImage(backgroundUrl, MyApplication.getUserInfo().getUser_id());
                /**保存背景图片的地址*/
                writeBackgroundUrl(backgroundUrl, MyApplication.getUserInfo().getUser_id());
                FeedUtils.sendUpdateBackgroundBroadcast(activity, backgroundUrl);
            }

            @Override
            public <T> void onDataError(T error,String msg) {
                Logger.debug("MyBlast", "更新用户背景图失败");
                resetState();
            }

            @Override
            public void onError(VolleyError error) {
                Logger.debug("MyBlast", "更新用户背景图失败");
                resetState();
            }
        });
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // Sends the stop-upload action, which pairs with the start broadcast sent in uploadImage,
        // so listeners can end their upload state on every failure path.
        activity.sendBroadcast(new Intent("net.blast.app.update.background.stop.upload.action"));
        MyApplication.getInstance().clearLevels();
    }

    /**
     * 更新用户背景到本地数据库
     * @param url
     * @param userId
     */
    private void writeBackgroundUrl(String url,long userId){
        // The update runs only when a FollowUser row already exists for this user; no row is
        // inserted otherwise.
        List<FollowUser> users = DataSupport.where("user_id=" + userId).find(FollowUser.class);
        if(users != null && users.size() > 0){
            ContentValues values = new ContentValues();
            values.put("back_ground",url);

            try{
                DataSupport.updateAll(FollowUser.class,values,"user_id=" + userId);

            }catch(SQLiteException sqle){
                Logger.info("saveUserBgUrlToLocal",sqle.getLocalizedMessage());
            }
        }
    }
}
