/*
 * Keeps user feedback in a local LitePal table and syncs it with the server. New feedback is saved
 * with isUpload=0. uploadPendingFeedbacks sends each pending row, uploading its picture first when
 * one is set, and marks the row isUpload=1 on success, matched by create_time. loadFeedbacks hands
 * back local rows at once, then fetches the server list, replaces the uploaded local rows and all
 * replies with it, and returns that list with the pending rows placed in front. Replies go
 * straight to the server, and their results are forwarded to the caller.
 */
package net.tortara.manager;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.user.GetFeedbackTask;
import net.tortara.http.task.user.PostFeedbackTask;
import net.tortara.http.task.user.ReplyFeedbackTask;
import net.tortara.modle.Feedback;
import net.tortara.modle.FeedbackReply;
import net.tortara.util.FilePathConstants;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.litepal.crud.DataSupport;

public class FeedbackManager {

    /**
     * 加载反馈信息，先返回本地数据；获取feedback的时候，把没上传的数据也一次性返回
     * 
     * @param callBack
     */
    public static void loadFeedbacks(final Context context, final ICallBack callBack) {
        // Local rows come newest first. callBack.onSuccess can therefore fire twice: first with
        // msg "local", then with the server result.
        List<Feedback> localDatas = DataSupport.order("create_time desc").find(Feedback.class);
        if (localDatas != null && localDatas.size() > 0) {
            Logger.log("feedback", "本地lcoal reply=" + localDatas.get(0).getReplys().size());
            if (callBack != null) {
                callBack.onSuccess(localDatas, "local");
            }
        }
        if (NetUtil.isNetworkConnectedOrToast(context)) {
            new GetFeedbackTask().doJsonArrRequest(0, context, Feedback.class, new ICallBack() {

                @Override
                public <T> void onSuccess(T respons, String msg) {
                    Logger.log("feedback", "获取feedback 数据成功");
                    List<Feedback> result = (ArrayList<Feedback>) respons;
                    // Pending rows are read before replaceLocalFeedbacks runs. That method deletes
                    // only isUpload=1 rows, so the pending rows also stay in the table.
                    List<Feedback> unUploadDates = findUnuploadedFeedbacks();
                    replaceLocalFeedbacks(result);
                    if (unUploadDates != null && unUploadDates.size() > 0) {
                        if (result == null) {
                            result = new ArrayList<Feedback>();
                        }
                        // Inserting at index i keeps the pending rows in query order ahead of the
                        // server rows. Example: pending [A, B] and server [X] gives [A, B, X].
                        for (int i = 0; i < unUploadDates.size(); i++) {
                            result.add(i, unUploadDates.get(i));
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess(result, msg);
                    }
                    // Runs after the callback. Cache images are deleted only when nothing is
                    // pending, because a pending row's pic holds a local file path that
                    // uploadFeedback still uploads.
                    clearCacheFiles(unUploadDates);

                }

                @Override
                public void onError(VolleyError e) {
                    if (callBack != null) {
                        callBack.onError(e);
                    }
                }

                @Override
                public <T> void onDataError(T respons, String msg) {
                    if (callBack != null) {
                        callBack.onDataError(respons, msg);
                    }
                }
            });
        }
    }

    /**
     * 清空旧的缓存图片
     * 
     * @param unUploadDates
     */
    private static void clearCacheFiles(List<Feedback> unUploadDates) {
        // Deletes every file directly inside the feedback cache directory, but only when the
        // pending list is null or empty.
        if (unUploadDates == null || unUploadDates.size() <= 0) {
            File parentFile = new File(FilePathConstants.getFeedbackCacheDir());
            if (parentFile.exists() && parentFile.isDirectory()) {
                File[] files = parentFile.listFiles();
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 本地是否保存有反馈信息
     * 
     * @return true 表示没有反馈数据 false表示有反馈数据
     */
    public static boolean isFeedbackEmpty() {
        // Returns true only when the table holds no row at all, uploaded or pending.
        Feedback feedback = DataSupport.findFirst(Feedback.class);
        return feedback == null;
    }

    /**
     * 保存反馈信息
     * 
     * @param contents
     */
    public static void saveFeedback(final Context context, String contents, String picture) {
        // Saves the row locally only, with state 0, isUpload 0 and the current time in
        // milliseconds. uploadPendingFeedbacks sends it later, and create_time is the key used to
        // mark it uploaded.
        Feedback _feedback = new Feedback();
        _feedback.setContent(contents);
        _feedback.setPic(picture);
        _feedback.setCreate_time(System.currentTimeMillis());
        _feedback.setState(0);
        _feedback.setIsUpload(0);
        _feedback.save();
    }

    /**
     * 上传图片，返回url 上传数据
     */
    private static void uploadFeedback(final Context context, final Feedback _feedback) {
        // Offline, the row simply stays pending for a later call.
        if (NetUtil.isNetworkConnected(context)) {
            if (_feedback.getPic() != null && _feedback.getPic().length() > 0) {
                UpLoadImageManager upLoadImageManager = new UpLoadImageManager();
                Logger.log("post", "图片 url=" + _feedback.getPic());
                // If the picture upload fails, only a log line is written and the row stays
                // pending.
                upLoadImageManager.uploadFilePath(_feedback.getPic(), 750, false, new UpLoadImageManager.IPictureCallBack() {
                    @Override
                    public void onSuccess(String url, String fid) {
                        // pic is rewritten as fid, a space, then url before posting. Only the
                        // in-memory object changes, since the update on success sets isUpload
                        // alone.
                        _feedback.setPic(fid + " " + url);// 先转换pic格式
                        postFeedback(context, _feedback);
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.log("upload", "上传图片失败");
                    }


                });
            } else {
                postFeedback(context, _feedback);
            }
        }
    }

    /**
     * 上传数据
     * 
     * @param context
     * @param feedback
     */
    private static void postFeedback(final Context context, final Feedback feedback) {
        new PostFeedbackTask(context, feedback.getContent(), feedback.getPic()).doJsonRequest(1, context, null, new ICallBack() {

            @Override
            public <T> void onSuccess(T respons, String msg) {
                ContentValues values = new ContentValues();// 把上传状态改为已上传
                values.put("isUpload", 1);
                Logger.log("feedback", "上传成功，更新feedback的上传状态 createTime=" + feedback.getCreate_time());
                // Matches the stored row by its create_time value, which is in milliseconds as
                // written by saveFeedback.
                DataSupport.updateAll(Feedback.class, values, "create_time=" + feedback.getCreate_time());// 更新状态
            }

            // Errors leave isUpload at 0, so the next uploadPendingFeedbacks call sends the row
            // again.
            @Override
            public void onError(VolleyError e) {
            }

            @Override
            public <T> void onDataError(T respons, String msg) {
            }
        });
    }

    /**
     * 上传所有没上传的数据
     * 
     * @param context
     */
    public static void uploadPendingFeedbacks(Context context) {
        List<Feedback> localFeedbacks = findUnuploadedFeedbacks();
        if (localFeedbacks != null && localFeedbacks.size() > 0) {
            for (Feedback f : localFeedbacks) {
                if (f.getIsUpload() == 0) {// 没有上传过
                    uploadFeedback(context, f);
                }
            }
        }
    }

    /**
     * 查找所有未上传的数据
     * 
     * @return
     */
    private static List<Feedback> findUnuploadedFeedbacks() {
        return DataSupport.where("isUpload=0").find(Feedback.class);
    }

    /**
     * 获取所有的feedback
     * 
     * @return
     */
    public static List<Feedback> getAllFeedbacks() {
        return DataSupport.findAll(Feedback.class);
    }

    /**
     * 使用获取的新数据替换本地feedback数据
     * 
     * @param apiFeedbacks
     */
    private static void replaceLocalFeedbacks(List<Feedback> apiFeedbacks) {
        // Only uploaded rows are dropped, so pending local feedback survives a refresh. All
        // replies are cleared because the server rows carry their replies again.
        DataSupport.deleteAll(Feedback.class, "isUpload=1");// 删除已上传的数据
        DataSupport.deleteAll(FeedbackReply.class);// 清空现在所有回复数据
        if (apiFeedbacks == null || apiFeedbacks.size() <= 0) {
        } else {
            for (Feedback fb : apiFeedbacks) {
                // Server times are scaled by 1000 to match the millisecond create_time of local
                // rows; for example, 1400000000 becomes 1400000000000.
                fb.setCreate_time(fb.getCreate_time() * 1000);
                fb.setIsUpload(1);// 已上传数据
                // Reuses the server id as the LitePal row id before save.
                fb.assignBaseObjId(fb.getId());
                Collections.reverse(fb.getReplys());// 把回复顺序倒过来
                List<FeedbackReply> relys = fb.getReplys();
                if (relys != null && relys.size() > 0) {
                    for (FeedbackReply rp : relys) {
                        rp.setCreate_time(rp.getCreate_time() * 1000);// 单位转换
                    }
                }
                fb.save();
            }

        }

    }

    /**
     * 回复反馈信息
     * 
     * @param context
     * @param feedbackId
     * @param content
     * @param callback
     */
    public static void replyFeedback(final Context context, final int feedbackId, String content, final ICallBack callback) {
        // Offline, the method only shows feedback_fail_submit after the NetUtil check, and
        // callback is not called.
        if (NetUtil.isNetworkConnectedOrToast(context)) {
            ReplyFeedbackTask replyTask = new ReplyFeedbackTask(feedbackId, content);
            replyTask.doJsonRequest(2, context, null, new ICallBack() {

                @Override
                public <T> void onSuccess(T respons, String msg) {
                    // callback is required here, because it is invoked without a null check. Each
                    // result is passed through unchanged.
                    callback.onSuccess(respons, msg);
                }

                @Override
                public void onError(VolleyError e) {
                    callback.onError(e);
                }

                @Override
                public <T> void onDataError(T respons, String msg) {
                    callback.onDataError(respons, msg);
                }
            });
        }else{
            ToastUtils.showToastRes(context, R.string.feedback_fail_submit);
        }
    }
}
