/*
 * Uploads the pictures of private messages and sends each message once its picture is uploaded. A
 * start intent of type 1 carries a list of messages, and each with a local image path is uploaded
 * under its client message id. A per-message listener either records the small image URL, marks
 * the message sending and sends it over the shared connection, or marks it as upload failed and
 * posts it on EventBus.
 */
package net.tortara.runtopia.lib.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.im.manager.ImConnectionManager;
import net.tortara.runtopia.lib.im.model.Constant;
import net.tortara.runtopia.lib.im.model.session.ImMessage;
import net.tortara.runtopia.lib.im.model.session.ImMessageStatus;
import net.tortara.runtopia.lib.service.UpLoadImageManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传图片服务
 * 
 */
public class ImUploadFileService extends Service {
	public Context context;

	public ImConnectionManager connectionManager;

	/**
	 * Holds messages whose upload has not reported back: added on each start, removed on success
	 * or failure. Messages skipped for lacking a path stay here.
	 */
	public ArrayList<ImMessage> pendingMessages = null;

	public UpLoadImageManager.IPictureCallBack pictureCallBack;


	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("ImUploadFileService", "onCreate");
		connectionManager = ImConnectionManager.getInstance();
		pendingMessages = new ArrayList<>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; nothing is uploaded then.
		if (null == intent) {
			return START_STICKY;
		}
		// Only type 1 starts uploads; a missing extra reads as -1 and, like any other value, does
		// nothing.
		int type = intent.getIntExtra("im_upload_file", -1);
		switch (type) {
		case 1:
			// 上传私信图片
			uploadPictures(intent);
			break;

		default:
			break;
		}
		return START_STICKY;
	}

	/**
	 * 上传图片
	 * @param intent
	 * */
	private void uploadPictures(Intent intent)
	{
		@SuppressWarnings("unchecked")
		ArrayList<ImMessage> messages = (ArrayList<ImMessage>) intent
				.getSerializableExtra(Constant.Im_PIC_UPLOAD_KEY);
		if(pendingMessages!=null)
		{
			if(messages!=null)
			{
				//保存中间数据
				pendingMessages.addAll(messages);
				// The loop covers only this start's messages; those of earlier starts are already
				// waiting for their uploads to report back.
				for (ImMessage tempMessage : messages) {
					
					UpLoadImageManager  manager = new UpLoadImageManager();
					UploadFileListener listener = new UploadFileListener(tempMessage);
					String imgPath = tempMessage.getPrivateMsgPicSdPath();
					// Messages with no local image path are skipped without a status change, so
					// they keep their uploading status.
					if (TextUtils.isEmpty(imgPath)) {
						continue;
					}

					// Passes the screen width and uses the client message id as the upload key;
					// the result comes back through this message's listener.
					manager.uploadImageWithKey(imgPath,CommonUtil.getScreenWidth(getApplicationContext()),false,tempMessage.getmMsgObj().getClient_msg_id(),listener);
				}
			}
		}
	}

	private class UploadFileListener implements UpLoadImageManager.IPictureCallBack {
		public ImMessage message;
		public UploadFileListener(ImMessage message) {
			this.message = message;
		}

		@Override
		public void onError(String error) {
			Logger.debug("ImUploadFileService", "UploadFileListener  onError");
			pendingMessages.remove(message);
			message.setStatus(ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
			ImMessage.updateImMsgObjStatus(message.getTimeStamp(),
					ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
			EventBus.getDefault().post(message);
		}

		@Override
		public void onSuccess(String imgSmallUrl, String imgOriginalUrl) {
			Logger.info("ImUploadFileService", "UploadFileListener  onSuccess");
			// Store rows are updated by timestamp before sending. The sending status puts the
			// message under ImService's 10-second sending sweep.
			pendingMessages.remove(message);
			message.setStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
			message.setPrivateMsgPicUrl(imgSmallUrl);
			ImMessage.updateImMsgObjStatus(message.getTimeStamp(),
					ImMessageStatus.IMMSG_SENDING.getStatus());
			ImMessage.updateImMsgObjPicUrl(message.getTimeStamp(),
					message.getUserId(), message.getSessionId(),
					imgSmallUrl);
			connectionManager.sendMessage(message.getmMsgObj());
		}
	}

}
