/*
 * Keeps a long-running foreground service connected to the IM server and recovers after drops.
 * onStartCommand gets the shared connection manager and connects on a worker thread. Once a
 * connection exists, packet listeners are registered and an online message with the user's id and
 * tokens is sent. Its ack then decides between going online, logging out or retrying. Each
 * follow-up step is an integer-coded message on one Handler, so steps run one at a time. A network
 * receiver reconnects or disconnects as connectivity changes, a repeating 10-second sweep turns
 * messages stuck in sending into failures, and going online resends failed text and picture
 * messages.
 */
package net.tortara.runtopia.lib.im.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.listener.base.ConnectionCreationListener;
import net.tortara.runtopia.lib.im.listener.base.PacketListener;
import net.tortara.runtopia.lib.im.listener.msg.AckOnlineListener;
import net.tortara.runtopia.lib.im.listener.msg.AckPacketListener;
import net.tortara.runtopia.lib.im.listener.msg.MessagePacketListener;
import net.tortara.runtopia.lib.im.listener.msg.OnlinePacketListener;
import net.tortara.runtopia.lib.im.manager.ImConnectionListener;
import net.tortara.runtopia.lib.im.manager.ImConnectionManager;
import net.tortara.runtopia.lib.im.model.Constant;
import net.tortara.runtopia.lib.im.model.base.Ack;
import net.tortara.runtopia.lib.im.model.base.AckErrorNo;
import net.tortara.runtopia.lib.im.model.base.Message;
import net.tortara.runtopia.lib.im.model.base.MessageType;
import net.tortara.runtopia.lib.im.model.base.Online;
import net.tortara.runtopia.lib.im.model.session.ImMessage;
import net.tortara.runtopia.lib.im.model.session.ImMessageStatus;
import net.tortara.runtopia.lib.im.model.session.ImMessageType;
import net.tortara.runtopia.lib.im.tlsconnect.BaseConnection;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class ImService extends Service {

    public String logTag = ImService.class.getSimpleName();
    public ImConnectionManager connectionManager;
    public ImConnectionListener connectionListener;
    public AckPacketListener ackPacketListener;
    public MessagePacketListener messagePacketListener;
    public OnlinePacketListener onlinePacketListener;
    /**
     * Registered in onCreate and unregistered in onDestroy; it reconnects when the network returns
     * and disconnects when it drops.
     */
    public NetWorkChangedReceiver    networkChangedReceiver;
    /**
     * Set in onDestroy just before the last checkSendingTimeout call, which then fails every
     * message still sending, whatever its age, and schedules no further sweep.
     */
    public boolean destroyed = false;

    /**
     * Called by the connection manager once a connection exists. It cancels any queued reconnect
     * (code 5) so a second connect does not start, attaches fresh listeners, then queues code 1 to
     * send the online message.
     */
    public ConnectionCreationListener connectionCreationListener = new ConnectionCreationListener() {
        @Override
        public void connectionCreated(BaseConnection paramConnection) {
            if(handler.hasMessages(5))
                handler.removeMessages(5);
            registerListeners(paramConnection);
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Sets up what lives as long as the service: the network receiver, the timeout sweep and the
     * foreground notification. Connecting waits for onStartCommand.
     */
    public void onCreate() {
        super.onCreate();
        destroyed = false;
        Logger.debug(logTag, "onCreate");
        //初始化网络状况变化监听
        registerNetworkReceiver();
        //启动10秒钟的定时任务, 由此任务让处于发送中的消息进入失败状态.
        handler.sendEmptyMessageDelayed(2, 10 * 1000);
        startForegroundNotification(this);
    }

    /**
     * Order matters here. Listeners and queued handler codes are removed first so no late callback
     * restarts the connection. The disconnect is queued before the executor shuts down, and later
     * connect or disconnect calls then do nothing. destroyed is set before the final sweep so that
     * sweep fails every message still sending.
     */
    public void onDestroy() {
        removeListeners();
        removeAllMessages();
        unregisterReceiver(networkChangedReceiver);
        networkChangedReceiver = null;
        Logger.debug(logTag, "ImService Destroy and disconnectImServer!!");
        disconnectImServer();
        executor.shutdownNow();
        destroyed = true;
        checkSendingTimeout();
        super.onDestroy();
        Logger.debug(logTag, "onDestroy onDestroy isImConnected() == " + isImConnected());
        stopForeground(true);
    }


    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    /**
     * Runs on every start request, so a repeated startImService keeps a live manager and only
     * queues another connect. START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    public int onStartCommand(Intent intent, int p2, int p3) {
        initAndConnect();
        Logger.debug(logTag, "onStartCommand onStartCommand");
        Log.e("myTimeTest", "start command:");
        return START_STICKY;
    }

    private void initAndConnect() {
        initConnectionManager();
        connectImServer();
    }

    /**
     * Replaces the manager only when there is none or the held one has been released. The
     * reconnect hook is installed only when the manager supplies a connection listener.
     */
    private void initConnectionManager() {
        if ((this.connectionManager == null) || (this.connectionManager.isReleased())) {
            this.connectionManager = ImConnectionManager.getInstance();
            this.connectionListener = this.connectionManager.getConnectionListener();
            if (this.connectionListener != null)
                setReconnectListener((BaseConnection) null);
        }
    }

    /**
     * Each of the current user's messages stored in error status is set to sending, posted on
     * EventBus so views refresh, and handed to the connection. Entries with no message object stay
     * in error. Resent messages fall under the 10-second sending sweep again.
     */
    private void resendFailedMessages() {
        Logger.info(logTag, "sendMyFailedMsgAgain");
        List<ImMessage> imMessageList = ImMessage.getMySendMsgsByStatus(MyApplication.getUserInfo().getUser_id(), ImMessageStatus.IMMSG_ERROR.getStatus());
        for (ImMessage message : imMessageList) {
            if (message.getmMsgObj() == null) {
                continue;
            } else {
                message.updateMessageStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
                EventBus.getDefault().post(message);
                connectionManager.sendMessage(message.getmMsgObj());
            }
        }
    }

    /**
     * 发送上传图片失败的私信
     */
    private void resendFailedPicMessages() {
        // Each such message is set back to uploading and posted, then all are passed as one list
        // to ImUploadFileService, which uploads the pictures and sends the messages. The service
        // is started even when the list is empty.
        Logger.info(logTag, "sendMyFailedPicMsgAgain");
        ArrayList<ImMessage> messages = new ArrayList<>();
        List<ImMessage> imMessageList = ImMessage.getMySendMsgsByStatus(MyApplication.getUserInfo().getUser_id(), ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
        for (ImMessage message : imMessageList) {
            if (message.getmMsgObj() == null) {
                continue;
            } else {
                message.updateMessageStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
                messages.add(message);
                EventBus.getDefault().post(message);
            }
        }
        // A failure to start the upload service is only printed, and the messages keep the
        // uploading status set above.
        try {
            Intent intent = new Intent(this.getApplicationContext(),
                    ImUploadFileService.class);
            intent.putExtra("im_upload_file",
                    ImMessageType.IM_PIC.getMsgType());
            intent.putExtra(Constant.Im_PIC_UPLOAD_KEY, messages);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing before sending keeps at most one reconnect (code 5) queued, so a burst of network
     * or reconnect events leads to one connect attempt.
     */
    private synchronized void scheduleReconnect() {
        handler.removeMessages(5);
        handler.sendEmptyMessage(5);
    }

    /**
     * The previous listener set is dropped first so packets are not handled twice after a
     * reconnect. The ack listener is registered both as a packet listener and as the ack listener.
     */
    private void registerListeners(BaseConnection paramConnection) {
        removeListeners();
        createPacketListeners(paramConnection);
        connectionManager.addPacketListener((PacketListener) ackPacketListener);
        connectionManager.registerAckListener(ackPacketListener);
        connectionManager.addPacketListener(onlinePacketListener);
        connectionManager.addPacketListener(messagePacketListener);
        connectionManager.addConnectionListener(connectionListener);
    }

    /**
     * The null checks let this run from onDestroy even when no connection was ever made.
     */
    private void removeListeners() {
        if (this.connectionManager != null) {
            if (this.ackPacketListener != null)
                this.connectionManager.removePacketListener(this.ackPacketListener);
            if (this.onlinePacketListener != null)
                this.connectionManager.removePacketListener(this.onlinePacketListener);
            if (this.messagePacketListener != null)
                this.connectionManager.removePacketListener(this.messagePacketListener);
            if (this.connectionListener != null)
                this.connectionManager.removeConnectionListener(this.connectionListener);
        }
    }

    private boolean isImConnected() {
        if (this.connectionManager != null)
            return this.connectionManager.isConnected();
        return false;
    }

    /**
     * Returns false without a manager; the receiver's disconnect branch checks for a manager
     * separately.
     */
    private boolean isImClosed() {
        if (this.connectionManager != null)
            return this.connectionManager.isClosed();
        return false;
    }

    /**
     * An existing receiver object is reused. Registering for the connectivity action delivers the
     * current sticky broadcast at once, and onReceive ignores that one.
     */
    private void registerNetworkReceiver() {
        if (this.networkChangedReceiver == null) {
            this.networkChangedReceiver = new NetWorkChangedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.networkChangedReceiver, filter);
    }

    /**
     * Clears every handler code except 6, so no sweep, online send, ack result or reconnect fires
     * after teardown.
     */
    private void removeAllMessages() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(5);
        handler.removeMessages(3);
        handler.removeMessages(4);
    }

    public class NetWorkChangedReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only later connectivity changes act; the broadcast replayed at registration is
            // skipped.
            if (isInitialStickyBroadcast()) {
                Logger.info(logTag, "isInitialStickyBroadcast :" );
                return;
            }

            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isNetAvailable = NetUtil.isNetworkAvailable(context);
                Logger.info(logTag, "isNetAvailable :" + isNetAvailable + " isImConnected() == " + isImConnected() + " isImClosed() ==" + isImClosed());
                // Network up but not connected queues a reconnect; network down with a manager
                // that is not closed queues a disconnect. When the state already matches, nothing
                // happens.
                if (isNetAvailable) {
                    if (!isImConnected()) {
                        scheduleReconnect();
                    }
                } else if (connectionManager != null) {
                    if (!isImClosed()) {
                        Logger.debug(logTag, "NETWORK shutdown and disconnectImServer!!");
                        disconnectImServer();
                    }
                }
            }
        }
    }

    /**
     * The shutdown runs on the executor, off the handler's thread. Once the executor is shut down
     * the call does nothing.
     */
    private synchronized void disconnectImServer() {
        if (!executor.isShutdown()) {
            executor.execute(disconnectRunnable);
        }
    }

    public static void stopImService(Context context) {
        Intent intent = new Intent(context, ImService.class);
        context.stopService(intent);
    }

    /**
     * Anonymous users never get the service. Exceptions from startService are logged, not thrown.
     */
    public static void startImService(Context context) {
        if (CommonUtil.isAnonymous())
            return;
        Intent intent = new Intent(context, ImService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e(ImService.class.getSimpleName(), "startImService failed", e);
        }
    }

    /**
     * Without a network the attempt is only logged; the network receiver queues a reconnect when
     * connectivity returns.
     */
    private void connectImServer() {
        if (NetUtil.isNetworkAvailable(this)) {
            if (!executor.isShutdown()) {
                executor.execute(connectRunnable);
            }
        } else {
            Logger.error(logTag, "network is not avaiable!!");
        }
    }


    /**
     * Cached pool for connect and disconnect work; each thread is named ImService.
     */
    public ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            return new Thread(r, "ImService");
        }
    });

    public Runnable disconnectRunnable = new Runnable() {
        public void run() {
            if (connectionManager != null) {
                connectionManager.shutdown();
            }
        }
    };

    /**
     * Runs on an executor thread and reports success through connectionCreationListener. Without a
     * manager it logs and returns.
     */
    public Runnable connectRunnable = new Runnable() {
        public void run() {
            if (connectionManager == null) {
                Logger.error(logTag, "mImConManager == null ---- " + (connectionManager == null));
                return;
            }
            connectionManager.connect(getApplicationContext(), Constant.IM_HOST, Constant.IM_PORT, connectionCreationListener);

        }
    };

    private void createPacketListeners(BaseConnection paramConnection) {
        ackPacketListener = null;
        messagePacketListener = null;
        onlinePacketListener = null;

        ackPacketListener = new AckPacketListener(this);
        messagePacketListener = new MessagePacketListener(this);
        onlinePacketListener = new OnlinePacketListener(this);
    }

    /**
     * Each reconnect report queues a reconnect, first fetching the manager again if it is missing.
     * The connected check only logs, so a reconnect is queued even when already connected.
     */
    private void setReconnectListener(BaseConnection paramConnection) {
            connectionListener.setOnReconnectListener(new ImConnectionListener.OnReconnectListener() {
                public void reConnect() {
                    if (connectionManager == null) {
                        initConnectionManager();
                    } else {
                        if (isImConnected()) {
                            Logger.info(logTag, "reconnect im server is connected!!");
                        }
                    }
                    Logger.error(logTag, "reconnect im server delay!!");
                    scheduleReconnect();
                }
            });
    }

    /**
     * Reads the result of the online message by comparing the ack's errno with AckErrorNo
     * ordinals, so those constants must keep their order. OK queues code 3, an invalid token
     * queues the toast (6) and logs the user out, and any other errno queues code 4, which retries
     * the online message after 3 s. An ack without an Ack body is ignored.
     */
    public AckOnlineListener ackOnlineListener = new AckOnlineListener() {
        public void onLinedListener(Message paramMessage) {
            Ack ack = paramMessage.getAck();
            if (ack == null)
                return;
            int errno = ack.getErrno();
            if (errno == AckErrorNo.ME_OK.ordinal()) {
                handler.sendEmptyMessage(3);
            } else if (errno == AckErrorNo.ME_TOKEN_INVALID.ordinal()) {
                handler.sendEmptyMessage(6);
                BaseCompatActivity.logoutByRequestSuccess();
            } else {
                handler.sendEmptyMessage(4);
            }
        }
    };

    /**
     * Runs every lifecycle step by code, one at a time, on the looper of the thread that built the
     * service.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message paramMessage) {
            switch ((paramMessage).what) {
                default:
                    return;
                case 1:
                    Message message = buildOnlineMessage();
                    // Null means no user, a zero id or an empty access token. The send is retried
                    // every 3 s until both are set.
                    if (message == null) {
                        handler.sendEmptyMessageDelayed(1, 3000);
                        return;
                    }
                    // The ack callback is attached before sending so it is in place when the reply
                    // arrives.
                    ackPacketListener.setOnlineListener(message, ackOnlineListener);
                    connectionManager.sendMessage(message);
                    return;
                case 3:
                    Logger.info(logTag, "ONLINE_SUCCESS");
                    connectionListener.onOnline();
                    connectionManager.onOnlineSuccess();
                    // Pending online sends (1) and failure retries (4) are cancelled so no extra
                    // online message follows success.
                    handler.removeMessages(1);
                    handler.removeMessages(4);
                    //上线成功后, 重发失败消息
                    if (NetUtil.isNetworkAvailable(ImService.this)) {
                        resendFailedMessages();
                        resendFailedPicMessages();
                    }
                    return;
                case 6:
                    ToastUtils.showToastText(ImService.this, getResources().getString(R.string.account_logged_other_device));
                    return;
                case 4:
                    handler.sendEmptyMessageDelayed(1, 3000);
                    return;
                // checkSendingTimeout queues code 2 again, so the sweep repeats every 10 s while
                // the service is alive.
                case 2:
                    checkSendingTimeout();
                    return;
                case 5:
                    Logger.info(logTag, "reconnect im server --- handler!!");
                    connectImServer();
                    return;
            }
        }
    };

    //检测消息超时, 超过10秒仍在发送中的消息调成发送失败
    public void checkSendingTimeout() {
        // With no user the sweep returns without rescheduling itself. A message times out once
        // more than 10,000 ms have passed since its timestamp. One sent 12 s ago becomes an error
        // and is posted on EventBus; one sent 8 s ago waits for the next sweep about 10 s later.
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        List<ImMessage> imMessageList = ImMessage.getMySendMsgsByStatus(MyApplication.getUserInfo().getUser_id(), ImMessageStatus.IMMSG_SENDING.getStatus());

        for (ImMessage message : imMessageList) {
            if (System.currentTimeMillis() - message.getTimeStamp() > 10 * 1000 || destroyed) {
                Logger.info(logTag, "更新 sending to fail");
                message.updateMessageStatus(ImMessageStatus.IMMSG_ERROR.getStatus());
                EventBus.getDefault().post(message);
            }
        }

        if (!destroyed) {
            handler.sendEmptyMessageDelayed(2, 10 * 1000);
        }
    }

    /**
     * Returns null when there is no user, the id is 0 or the access token is empty. Otherwise it
     * builds an online packet with the user id, access token, device key, OS type and app version,
     * plus fixed receive flags and hour fields.
     */
    private Message buildOnlineMessage() {
        Logger.info(logTag, "SENDING_ONLINE");
        Message mOnlineMsg = null;
        UserInfo user = MyApplication.getUserInfo();
        if (user == null) {
            Logger.error(logTag, " userinfo == null");
            return null;
        }
        long user_id = user.getUser_id();
        String accessToken = user.getAccess_token();
        // Logs only whether a token is present, not its value.
        Logger.debug(logTag, "appToken>>>>" + (TextUtils.isEmpty(accessToken) ? "empty" : "set"));
        String androidToken = user.getAndroid_key();
        if (user_id == 0 || TextUtils.isEmpty(accessToken)) {
            Logger.error(logTag, " userinfo == 0 or appToken is empty ");
            return null;
        }

        Online online = new Online.OnlineBuilder().setInfoUserId(user_id).setInfoElmetraToken(accessToken).setInfoAndroidToken(androidToken).setInfoOsType("android").setInfoVersion(CommonUtil.getAppVersionName(this)).setRecvFriendMsg(true).setRecvGroupMsg(true).setTimeDisable(false).setTimeEndHour(0).setTimeStartHour(0).build();

        mOnlineMsg = new Message.Builder(MessageType.MSG_ONLINE).setOnline(online).build();
        return mOnlineMsg;
    }

    /**
     * Enters the foreground with the shared notification and stops itself at once; its onDestroy
     * then removes that notification.
     */
    public static class StopNotificationService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            ImService.startForegroundNotification(this);
            stopSelf();
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            stopForeground(true);
        }
    }

    /**
     * Builds an ongoing notification that opens InterMainActivity and puts the given service in
     * the foreground with it. ImService and StopNotificationService both pass the same
     * notification id.
     */
    public static void startForegroundNotification(Service service) {
        String channelId = "CHANNEL_ID_DEFAULT";
        Intent intent = new Intent(service, InterMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);

        Notification notification = (new NotificationCompat.Builder(service, channelId)).setContentTitle((CharSequence)"aa").setContentText((CharSequence)"bb").setWhen(System.currentTimeMillis()).setOngoing(true).setContentIntent(pendingIntent).build();
        notification.flags = 2;
        service.startForeground(711, notification);
    }

}
