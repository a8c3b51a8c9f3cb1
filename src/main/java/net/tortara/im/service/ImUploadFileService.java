/*
 * Uploads the images of outgoing picture messages and then sends each message over the shared
 * connection. ImService starts it with a type extra and a serialized list. Each entry gets its own
 * upload and callback: on success the returned name is stored and the message is sent as sending;
 * on failure it is marked upload error, posted to EventBus and a toast is shown. pendingMessages
 * holds entries across start commands until their callback removes them.
 */
package net.tortara.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.im.manager.ImConnectionManager;
import net.tortara.im.model.Constant;
import net.tortara.im.model.session.ImMessage;
import net.tortara.im.model.session.ImMessageStatus;
import net.tortara.manager.UpLoadImageManager;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ImUploadFileService extends Service {
    /**
     * Created in onCreate. Entries are added per start and removed only by an upload callback.
     */
    private ArrayList<ImMessage> pendingMessages;
    private ImConnectionManager imConnectionManager;
    private UpLoadImageManager.IPictureCallBack pictureCallback;

    public Context context;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.verbose("ImUploadFileService", "onCreate");
        imConnectionManager = ImConnectionManager.getInstance();
        pendingMessages = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only type 1 runs the picture upload. Any other value, including the -1 used when the
            // extra is absent, is ignored.
            int type = intent.getIntExtra("im_upload_file", -1);
            switch (type) {
                case 1://图片消息
                    uploadPictures(intent);
                    break;
                default:

                    break;
            }
        }
        // A sticky restart delivers a null intent, which the check above skips.
        return START_STICKY;
    }

    /**
     * 上传全部待发送图片
     */
    private void uploadPictures(Intent intent) {
        // Null when the extra is absent, in which case nothing is queued or uploaded.
        ArrayList<ImMessage> pendingImMessages =(ArrayList<ImMessage>) intent.getSerializableExtra(Constant.Im_PIC_UPLOAD_KEY);

        if (pendingMessages != null && pendingImMessages != null) {
            pendingMessages.addAll(pendingImMessages);
            // Walks only the messages from this start; earlier ones are already awaiting a
            // callback. Entries with no picture path are skipped and remain
            // pending.
            for (ImMessage message : pendingImMessages) {
                // One upload manager and one callback per message, so each result updates only its
                // own message.
                UpLoadImageManager uploadManager = new UpLoadImageManager();
                UploadFileListener packet=new UploadFileListener(message);
                String picPath = message.getPrivateMsgPicSdPath();
                if (!TextUtils.isEmpty(picPath)) {
                    // The upload is sized to the screen width and keyed by the message's client
                    // id.
                    uploadManager.uploadImageWithKey(picPath, CommonUtil.getScreenWidth(getApplicationContext()), false,message.getmMsgObj().getClient_msg_id(),
                            packet);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds one message and applies the upload result to it in memory, in storage (looked up by
     * timestamp) and on the connection.
     */
    private class UploadFileListener implements UpLoadImageManager.IPictureCallBack {
        private ImMessage message;

        public UploadFileListener(ImMessage message) {
            this.message = message;
        }

        @Override
        public void onSuccess(String finalName, String requestTag) {
            Logger.info("ImUploadFileService", "UploadFileListener  onSuccess");
            // Removed before sending, so the message no longer counts as pending.
            pendingMessages.remove(message);//上传成功移除，避免重复发送

            message.setStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
            message.setPrivateMsgPicUrl(finalName);
            // Storage is updated by timestamp, together with user and session for the picture
            // name, so a later status query sees the message as sending with its final name.
            ImMessage.updateImMsgObjStatus(message.getTimeStamp(), ImMessageStatus.IMMSG_SENDING.getStatus());
            ImMessage.updateImMsgObjPicUrl(message.getTimeStamp(), message.getUserId(),
                    message.getSessionId(), finalName);
            imConnectionManager.sendMessage(message.getmMsgObj());
        }

        @Override
        public void onError(String tag) {
            Logger.debug("ImUploadFileService", "UploadFileListener  onError");
            // A failed upload goes back to upload-error status, which ImService picks up and
            // resends after its next online success.
            pendingMessages.remove(message);//上传失败也移除，统一走重发机制；

            message.setStatus(ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
            ImMessage.updateImMsgObjStatus(message.getTimeStamp(), ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
            EventBus.getDefault().post(message);
            ToastUtils.showToastRes(MyApplication.getInstance(), R.string.modify_avatar_fail);
        }
    }
}
