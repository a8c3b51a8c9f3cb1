/*
 * Manages user feedback threads through a local LitePal cache of Feedback rows and their replies,
 * plus network calls to fetch, post and reply. New feedback is saved with isUpload=0. If it has a
 * picture, that is uploaded first, and then the feedback is posted. On success the row is flipped
 * to isUpload=1 by matching create_time, and a UserEvent is posted on EventBus. Fetching delivers
 * cached rows first, then replaces every uploaded row with the server list while keeping pending
 * rows and showing them on top. create_time links a pending row to its upload result, so two rows
 * sharing one timestamp would both be marked uploaded.
 */
package net.tortara.runtopia.app.user.manager;

import net.tortara.runtopia.lib.ui.MyApplication;
import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.user.CommitFeedbackTask;
import net.tortara.runtopia.lib.http.task.user.GetFeedbackTask;
import net.tortara.runtopia.lib.http.task.user.PostFeedbackTask;
import net.tortara.runtopia.lib.http.task.user.ReplyFeedbackTask;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.model.FeedbackReply;
import net.tortara.runtopia.lib.service.UpLoadImageManager;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class FeedbackManager {

    public static void fetchFeedbacks(final Context ctx, final ICallBack callback) {
        // Cached rows are delivered first, newest first and tagged "local", so the callback can
        // fire twice: once here and again after the network reply.
        List<Feedback> localFeedbacks = DataSupport.order("create_time desc").find(Feedback.class);//优先显示本地的缓存的feedback
        if (localFeedbacks != null && localFeedbacks.size() > 0) {
            Logger.debug("feedback", "本地lcoal reply=" + localFeedbacks.get(0).getReplys().size());
            if (callback != null) {
                callback.onSuccess(localFeedbacks, "local");
            }
        }
        // Offline, only the cached list (if any) is delivered and no error callback fires.
        if (NetUtil.isNetworkConnected(ctx)) {
            //获取网络新数据
            new GetFeedbackTask().doJsonArrRequest(Request.Method.GET, ctx, Feedback.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T o, String msg) {
                    //  2.将feedback数据保存 更新到本地以及界面
                    Logger.debug("feedback", "获取feedback 数据成功");
                    ArrayList<Feedback> feedbacks = (ArrayList<Feedback>) o;
                    // Pending rows (isUpload=0) survive saveFeedbackList, because
                    // replaceLocalFeedbacks deletes only uploaded rows and replies.
                    List<Feedback> pendingFeedbacks = FeedbackManager.getPendingFeedbacks();
                    FeedbackManager.saveFeedbackList(feedbacks);
                    if (pendingFeedbacks != null && pendingFeedbacks.size() > 0) {//将未上传的放置到最上边显示
                        if (feedbacks == null) {
                            feedbacks = new ArrayList<>();
                        }
                        // Inserting at index i keeps pending rows in query order ahead of the
                        // server entries; for example, pending [p1, p2] and server [s1] give [p1,
                        // p2, s1].
                        for (int i = 0; i < pendingFeedbacks.size(); i++) {
                            feedbacks.add(i, pendingFeedbacks.get(i));
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(feedbacks, msg);
                    }
                    cleanCache(pendingFeedbacks);
                }

                @Override
                public <T> void onDataError(T o, String msg) {
                    if (callback != null) {
                        callback.onDataError(o, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    public static void cleanCache(List<Feedback> pendingFeedbacks) {
        deleteCacheFiles(pendingFeedbacks);
    }

    /**
     * Acts only when the pending list is null or empty. It then deletes every file in the app's
     * "compress" subdirectory except those whose absolute path contains "hwbk". A null listFiles
     * result ends it early.
     */
    public static void deleteCacheFiles(List<Feedback> pendingFeedbacks) {
        if (pendingFeedbacks == null || pendingFeedbacks.size() <= 0) {
            File cacheDirs = new File(FilePathConstants.getAppFileSubDir(MyApplication.getInstance(), "compress"));
            if (cacheDirs.exists() && cacheDirs.isDirectory()) {
                File[] files = cacheDirs.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    if (!path.contains("hwbk")) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static void saveFeedbackList(List<Feedback> feedbacks) {
        replaceLocalFeedbacks(feedbacks);
    }

    public static void submitFeedback(final Context ctx, Feedback feedback) {
        postFeedback(ctx, feedback);
    }

    public static void replaceLocalFeedbacks(List<Feedback> feedbacks) {
        // Only uploaded rows are removed, so unsent local feedback stays; every reply row is
        // cleared regardless of which feedback it belongs to.
        DataSupport.deleteAll(Feedback.class, "isUpload=1");
        DataSupport.deleteAll(FeedbackReply.class);
        if (feedbacks != null && feedbacks.size() > 0) {
            for (Feedback f : feedbacks) {
                // Server times are multiplied by 1000 (12 becomes 12000) to match the millisecond
                // values createFeedback stores. The objects are changed in place, so the caller's
                // list also carries the scaled times.
                f.setCreate_time(f.getCreate_time() * 1000l);
                f.setIsUpload(1);
                // Uses the server id as the LitePal row id when saving.
                f.assignBaseObjId(f.getId());
                // Reverses the reply list in place, so the caller's Feedback objects see the new
                // order too.
                Collections.reverse(f.getReplys());
                List<FeedbackReply> replys = f.getReplys();
                if (replys != null && replys.size() > 0) {
                    for (FeedbackReply reply : replys) {
                        reply.setCreate_time(reply.getCreate_time() * 1000l);
                    }
                }
                f.save();
            }
        }
    }

    public static List<Feedback> getAllFeedbacks() {
        return DataSupport.findAll(Feedback.class);
    }

    public static boolean isFeedbackEmpty() {
        // True only when no Feedback row exists at all, pending or uploaded.
        Feedback first = DataSupport.findFirst(Feedback.class);
        if (first == null) {
            return true;
        }
        return false;
    }

    public static List<Feedback> getPendingFeedbacks() {
        return findPendingFeedbacks();
    }

    public static List<Feedback> findPendingFeedbacks() {
        return DataSupport.where("isUpload=0").find(Feedback.class);
    }

    /**
     * Failures are ignored, which leaves the row at isUpload=0 so uploadPendingFeedbacks can send
     * it again later.
     */
    public static void postFeedback(Context ctx, final Feedback feedback) {
        new PostFeedbackTask(ctx, feedback.getContent(), feedback.getPic(), feedback.getRoute_id(), feedback.getType())
                .doJsonRequest(Request.Method.POST, ctx, null, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T o, String msg) {
                        ContentValues values = new ContentValues();
                        values.put("isUpload", 1);
                        Logger.debug("feedback", "上传成功，更新feedback的上传状态 createTime=" + feedback.getCreate_time());
                        // Every row whose create_time equals this feedback's is marked uploaded.
                        DataSupport.updateAll(Feedback.class, values, "create_time=" + feedback.getCreate_time());
                        // The event carries code 48 and the feedback's create_time, so listeners
                        // can find the row that changed.
                        EventBus.getDefault().post(new UserEvent(48, feedback.getCreate_time()));
                    }

                    @Override
                    public <T> void onDataError(T o, String msg) {
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });

    }

    /**
     * Saves locally first, with state 0 and isUpload=0, so the feedback stays stored as pending if
     * the upload below does not run or fails.
     */
    public static void createFeedback(Context ctx, String content, String pic, long route_id, int type) {
        Feedback feedback = new Feedback();
        feedback.setContent(content);
        feedback.setPic(pic);
        feedback.setCreate_time(System.currentTimeMillis());
        feedback.setState(0);
        feedback.setIsUpload(0);
        feedback.setRoute_id(route_id);
        feedback.setType(type);
        feedback.save();
        uploadFeedback(ctx, feedback);
    }

    /**
     * Queries pending rows and starts one upload attempt per row; rows found uploaded are skipped.
     */
    public static void uploadPendingFeedbacks(Context ctx) {
        List<Feedback> pendingFbs = findPendingFeedbacks();
        if (pendingFbs != null && pendingFbs.size() > 0) {
            for (Feedback f : pendingFbs) {
                if (f.getIsUpload() == 0) {
                    uploadFeedback(ctx, f);
                }
            }
        }
    }

    /**
     * Offline, nothing happens and the row stays pending. With a picture, the local path is
     * uploaded first and replaced by the url and key joined by a space before posting. If the
     * image upload fails, the feedback is not posted.
     */
    public static void uploadFeedback(final Context ctx, final Feedback f) {
        if (NetUtil.isNetworkConnected(ctx)) {
            if (f.getPic() != null && f.getPic().length() > 0) {
                UpLoadImageManager manager = new UpLoadImageManager();
                Logger.debug("post", "图片 url=" + f.getPic());
                manager.uploadImage(f.getPic(), 750, false, new UpLoadImageManager.IPictureCallBack() {
                    @Override
                    public void onSuccess(String key, String url) {
                        f.setPic(url + " " + key);
                        submitFeedback(ctx, f);
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.debug("upload", "上传图片失败");
                    }
                });
            } else {
                submitFeedback(ctx, f);
            }
        }
    }

    /**
     * callback is called without a null check, so callers must pass one. Offline, the user sees
     * the feedback_fail_submit toast and callback receives nothing.
     */
    public static void replyFeedback(Context ctx, int feedbackId, final String replyContent, final ICallBack callback) {
        if (NetUtil.isNetworkConnected(ctx)) {
            new ReplyFeedbackTask(feedbackId, replyContent).doJsonRequest(Request.Method.PUT, ctx, null, new ICallBack() {

                @Override
                public <T> void onSuccess(T o, String msg) {
                    callback.onSuccess(o, msg);
                }

                @Override
                public <T> void onDataError(T o, String msg) {
                    callback.onDataError(o, msg);
                }

                @Override
                public void onError(VolleyError error) {
                    callback.onError(error);
                }
            });
        } else {
            ToastUtils.showToastFromRes(ctx, R.string.feedback_fail_submit);
        }
    }

    public static void sendFile(Context ctx, File pic, final ICallBack callback) {
    }

    /**
     * Posts through CommitFeedbackTask, then marks the row uploaded and posts the same event as
     * postFeedback.
     */
    public static void commitFeedback(final Context ctx, final Feedback f) {
        new CommitFeedbackTask(ctx, f.getContent(), f.getPic(), f.getRoute_id(), f.getType())
                .doJsonRequest(Request.Method.POST, ctx, null, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T o, String msg) {
                        ContentValues values = new ContentValues();
                        values.put("isUpload", 1);
                        DataSupport.updateAll(Feedback.class, values, "create_time=" + f.getCreate_time());
                        EventBus.getDefault().post(new UserEvent(48, f.getCreate_time()));
                    }

                    @Override
                    public <T> void onDataError(T o, String msg) {
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }
}
