/*
 * Keeps the instant-messaging session running in the background. On each start it gets the shared
 * connection manager and, if the network is up, opens the socket on a worker pool. Once a
 * connection is created it re-registers the packet listeners and has the main-thread handler send
 * an online request. The handler runs the session steps by message code: 1 sends online, 3 marks
 * the session online and resends failed messages, 4 retries online, 5 reconnects, 6 shows the
 * kicked-off toast, and 2 sweeps stuck outgoing messages every 10 s. A connectivity receiver and
 * the manager's reconnect callback both lead to code 5 or to a disconnect, and onDestroy stops the
 * timers, the pool and the sweep through `stopped`.
 */
package net.tortara.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.im.listener.base.ConnectionCreationListener;
import net.tortara.im.listener.base.PacketListener;
import net.tortara.im.listener.msg.AckOnlineListener;
import net.tortara.im.listener.msg.AckPacketListener;
import net.tortara.im.listener.msg.MessagePacketListener;
import net.tortara.im.listener.msg.OnlinePacketListener;
import net.tortara.im.manager.ImConnectionListener;
import net.tortara.im.manager.ImConnectionManager;
import net.tortara.im.model.Constant;
import net.tortara.im.model.base.Ack;
import net.tortara.im.model.base.AckErrorNo;
import net.tortara.im.model.base.Message;
import net.tortara.im.model.base.MessageType;
import net.tortara.im.model.base.Online;
import net.tortara.im.model.session.ImMessage;
import net.tortara.im.model.session.ImMessageStatus;
import net.tortara.im.model.session.ImMessageType;
import net.tortara.im.tlsconnect.BaseConnection;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ImService extends Service {
    /**
     * Log tag taken from the runtime class name.
     */
    private String tag = this.getClass().getSimpleName();
    private ImConnectionManager imConnectionManager;
    private ImConnectionListener imConnectionListener;
    private boolean stopped = false;//service销毁时置为true，控制handler不再重复发送消息

    /**
     * Cleanup of listeners, timers and the socket happens in onDestroy, which the system calls
     * after this stop.
     */
    public static void stopIm(Context context) {
        Logger.verbose("auto","停止自动IM Service ：");
       Intent intent = new Intent(context, ImService.class);
       context.stopService(intent);
    }
    /**
     * Anonymous users never get the service. Repeated calls re-enter onStartCommand, which tries
     * to connect again each time.
     */
    public static void startIm(Context context) {
        Logger.verbose("auto","启动IM Service ：");
        if (!CommonUtil.isAnonymous()){
            Intent intent = new Intent(context, ImService.class);
            context.startService(intent);
        }
    }

    /**
     * Rebuilt for each new connection in createPacketListeners. It is registered both as a general
     * packet listener and as the ack listener, and handler code 1 attaches the per-request online
     * callback to it.
     */
    private AckPacketListener ackPacketListener;
    private OnlinePacketListener onlinePacketListener;

    private MessagePacketListener messagePacketListener; //接收IM消息

    /**
     * Called by the manager when a socket is up. A queued code 5 would call connectToServer and
     * open a second connection, so it is cancelled first.
     */
    private ConnectionCreationListener connectionCreationListener = new ConnectionCreationListener() {
        @Override
        public void connectionCreated(BaseConnection connection) {
            //取消待执行的重连
            if (handler.hasMessages(5)) {
                handler.removeMessages(5);
            }
            ImService.this.registerListeners(connection);
            // Posted only after the listeners are registered, so the online ack has a listener
            // waiting for it.
            handler.sendEmptyMessage(1);
        }
    };

    private NetWorkChangedReceiver netWorkChangedReceiver;
    //connect to specified server thread pool
    ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactory() {

        public Thread newThread(Runnable r) {
            return new Thread(r, "ImService");
        }
    });

    /**
     * online请求的应答处理
     */
    private AckOnlineListener ackOnlineListener = new AckOnlineListener() {
        @Override
        public void onLinedListener(Message msg) {
            Ack ack = msg.getAck();

            if (ack != null) {
                int errno = ack.getErrno();
                if (errno == AckErrorNo.ME_OK.ordinal()) {
                    handler.sendEmptyMessage(3);//online成功
                } else if (errno == AckErrorNo.ME_TOKEN_INVALID.ordinal()) {//账户被踢下线
                    handler.sendEmptyMessage(6);//账户被踢下线
                    BaseCompatActivity.expireLogin();
                } else {
                    handler.sendEmptyMessage(4);//online失败
                }
            }
        }
    };

    /**
     * All session steps run one after another on this handler's looper, so codes 1 to 6 never run
     * at the same time.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://发送online，响应成功更新连接状态
                    // Null when there is no user info, the user id is 0 or the token is empty. In
                    // that case code 1 is posted again every 3000 ms until the credentials appear.
                    Message onlineMessage = buildOnlineMessage();
                    if (onlineMessage != null) {
                        // The ack callback is attached before sending, so a fast reply can't
                        // arrive ahead of its listener.
                        ackPacketListener.addAckOnlineListener(onlineMessage, ackOnlineListener);
                        imConnectionManager.sendMessage(onlineMessage);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 3 * 1000);
                    }
                    break;
                case 2://检查失败消息
                    markSendingMessagesFailed();
                    break;
                case 3:
                    Logger.info(tag, "ONLINE_SUCCESS");
                    imConnectionManager.setOnline();
                    // Drops queued online retries, so a delayed code 1 or 4 can't send a second
                    // online after success.
                    removeMessages(1);
                    removeMessages(4);
                     //联网状态发送所有异常消息
                    if (NetUtil.isNetworkConnected(ImService.this)) {
                        resendFailedMessages();
                        resendFailedPicMessages();
                    }
                    break;
                case 4://online失败重试
                    handler.sendEmptyMessageDelayed(1, 3 * 1000);
                    break;
                case 5:
                    Logger.info(tag, "reconnect im server --- handler!!");
                    connectToServer();
                    break;
                case 6:
                    ToastUtils.showToast(ImService.this,getResources().getString(R.string.account_logged_other_device));
                    break;

            }
        }


    };

    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {

            if (imConnectionManager == null) {
                Logger.warn(tag, "mImConManager == null ---- " + (imConnectionManager == null));
                return;
            }
            imConnectionManager.connect(getApplicationContext(), Constant.IM_HOST, 9393, connectionCreationListener);
        }
    };
    private Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (imConnectionManager != null) {
                imConnectionManager.disconnect();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 在线信息
     */
    private Message buildOnlineMessage() {
        Message onLineMessage = null;
        Logger.info(tag, "SENDING_ONLINE");
        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo != null) {
            long userId = userInfo.getUser_id();
            String accessToken = userInfo.getAccess_token();
            // Logs only whether the token is empty, never its value.
            Logger.debug(tag, "userToken>>>>" + (TextUtils.isEmpty(accessToken) ? "empty" : "***"));
            String androidPushToken = userInfo.getAndroid_key();
            if (userId != 0 && !TextUtils.isEmpty(accessToken)) {
                Online online = new Online.OnlineBuilder().setInfoUserId(userId).setInfoElmetraToken(accessToken)
                        .setInfoAndroidToken(androidPushToken).setInfoOsType("android")
                        .setInfoVersion(CommonUtil.getAppVersionName(this)).setRecvFriendMsg(true).setRecvGroupMsg(true)
                        .setTimeDisable(false).setTimeEndHour(0).setTimeStartHour(0).build();
                onLineMessage = new Message.Builder(MessageType.MSG_ONLINE).setOnline(online).build();
            } else {
                Logger.warn(tag, " userinfo == 0 or userToken is empty ");
            }
        } else {
            Logger.warn(tag, " userinfo == null");
        }
        return onLineMessage;

    }

    /**
     * 断开IM服务
     */
    private synchronized void disconnectImServer() {
        if (!executorService.isShutdown()) {
            executorService.execute(disconnectRunnable);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.stopped = false;
        Logger.debug(tag, "onCreate");
        //注册网络监听广播
        registerNetReceiver();
        // Starts the sending-status sweep chain 10 s after creation. markSendingMessagesFailed
        // then keeps it going.
        handler.sendEmptyMessageDelayed(2, 10 * 1000);
    }

    //注册网络监听广播
    private void registerNetReceiver() {
        if (netWorkChangedReceiver == null) {
            netWorkChangedReceiver = new NetWorkChangedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangedReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initAndConnect();
        Logger.debug(tag, "onStartCommand onStartCommand");
        // Because of START_STICKY the system may restart the service with a null intent. That is
        // harmless here, since the intent is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Listeners and queued handler codes are removed first, so no packet or timer runs against
        // a service that is going away.
        removeListeners();
        removeHandlerMessages();

        unregisterReceiver(netWorkChangedReceiver);
        netWorkChangedReceiver = null;
        Logger.debug(tag, "ImService Destroy and disconnectImServer!!");
        disconnectImServer();
        executorService.shutdownNow();
        // Set before the final sweep, so every message still marked sending is failed whatever its
        // age, and no further sweep is scheduled.
        stopped = true;
        markSendingMessagesFailed();
        super.onDestroy();
        Logger.debug(tag, "onDestroy onDestroy isImConnected() == " + isImConnected2());
    }

    /**
     * Clears codes 1 to 5. A queued code 6 toast is left in place.
     */
    private void removeHandlerMessages() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(5);
        handler.removeMessages(3);
        handler.removeMessages(4);
    }

    private void initAndConnect() {

        initConnectionManager();
        connectToServer();
    }

    /**
     * 初始化连接
     */
    private void initConnectionManager() {
        if (imConnectionManager == null || imConnectionManager.isReleased()) {
            imConnectionManager = ImConnectionManager.getInstance();
            imConnectionListener = imConnectionManager.getConnectionListener();
            if (imConnectionListener != null) {
                addReconnectListener(null);
            }
        }
    }

    /**
     * 连接socket
     */
    private void connectToServer() {
        if (NetUtil.isNetworkConnected(this)) {

            if (!executorService.isShutdown()) {
                executorService.execute(connectRunnable);
            }
        } else {
            Logger.warn(tag, "network is not avaiable!!");
        }
    }

    /**
     * 注册Packet Listener
     */
    private void registerListeners(BaseConnection connection) {
        // Old listeners are unregistered before new ones are made, so a reconnect doesn't leave
        // two sets that each receive every packet.
        removeListeners();
        createPacketListeners(connection);
        imConnectionManager.addPacketListener((PacketListener) ackPacketListener);
        imConnectionManager.addAckPacketListener(ackPacketListener);
        imConnectionManager.addPacketListener(onlinePacketListener);
        imConnectionManager.addPacketListener(messagePacketListener);
        imConnectionManager.addConnectionListener(imConnectionListener);
    }

    private void removeListeners() {
        if (imConnectionManager != null) {
            if (ackPacketListener != null) {
                imConnectionManager.removePacketListener(ackPacketListener);
            }
            if (onlinePacketListener != null) {
                imConnectionManager.removePacketListener(onlinePacketListener);
            }
            if (messagePacketListener != null) {
                imConnectionManager.removePacketListener(messagePacketListener);
            }
            if (imConnectionListener != null) {
                imConnectionManager.removeConnectionListener(imConnectionListener);
            }
        }
    }

    private void createPacketListeners(BaseConnection connection) {
        ackPacketListener = null;
        messagePacketListener = null;
        onlinePacketListener = null;
            ackPacketListener = new AckPacketListener(this);

            messagePacketListener = new MessagePacketListener(this);
            onlinePacketListener = new OnlinePacketListener(this);
    }

    private void addReconnectListener(BaseConnection connection) {
        // Reconnect rule: if the manager is not closed, disconnect on the pool and then schedule
        // code 5; if it is closed, schedule code 5 directly; if there is no manager, create it and
        // schedule.
        imConnectionListener.setOnReconnectListener(new ImConnectionListener.OnReconnectListener() {

            @Override
            public void reConnect() {
                if (imConnectionManager != null) {
                    if (isImConnected2()) {
                        Logger.info(tag, "reconnect im server is connected!!");
                    }
                    if (!isImClosed2()) {
                        Logger.debug(tag, "reconnect im server before disconnectImServer!!");
                        disconnectThenReconnect();
                        return;
                    }
                } else {
                    initConnectionManager();
                }
                Logger.warn(tag, "reconnect im server delay!!");
                scheduleReconnect();
            }
        });
    }

    /**
     * Disconnect and the reconnect request run in one pool task, so code 5 is queued only after
     * the old socket's disconnect has returned.
     */
    private synchronized void disconnectThenReconnect() {
        if (!executorService.isShutdown()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    disconnectRunnable.run();
                    Logger.warn(tag, "reconnect im server delay!!");
                    scheduleReconnect();
                }
            });
        }
    }

    /**
     * Removing any pending code 5 before posting merges a burst of triggers into a single
     * reconnect. Posting to the handler is allowed from pool threads.
     */
    private synchronized void scheduleReconnect() {
        handler.removeMessages(5);
        handler.sendEmptyMessage(5);
    }


    /**
     * The initial sticky delivery is only logged. Network up and not connected schedules a
     * reconnect; network down with a socket not yet closed disconnects it.
     */
    public class NetWorkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isInitialStickyBroadcast()) {
                Logger.info(tag, "isInitialStickyBroadcast :");
            } else {
                if (!TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                    return;
                }
                boolean isNetAvailable = NetUtil.isNetworkConnected(context);
                Logger.info(tag, "isNetAvailable :" + isNetAvailable + " isImConnected() == " + isImConnected2() + " isImClosed() ==" + isImClosed2());
                if (isNetAvailable) {
                    // 是否连通了服务器
                    if (!isImConnected2()) {
                        scheduleReconnect();
                    }
                } else {
                    // 断网了断开连接
                    if (imConnectionManager != null && !isImClosed2()) {
                        Logger.debug(tag, "NETWORK shutdown and disconnectImServer!!");
                        disconnectImServer();
                    }
                }
            }
        }
    }

    /**
     * Reports false when there is no manager.
     */
    private boolean isImConnected2() {
        return imConnectionManager != null ? imConnectionManager.isConnected() : false;
    }

    /**
     * Also reports false when there is no manager, so the callers treat a missing manager as not
     * closed.
     */
    private boolean isImClosed2() {
        return imConnectionManager != null ? imConnectionManager.isClosed() : false;
    }
    /**
     * Turns sending messages older than 10 s into errors and posts each to EventBus. Example: a
     * message stamped 12 s ago is failed, one stamped 5 s ago is left for the next sweep. While
     * not stopped it runs again 10 s later; with no user info it neither sweeps nor reschedules,
     * which ends the chain.
     */
    public void markSendingMessagesFailed() {
        if (MyApplication.getUserInfo() != null) {
            List<ImMessage> sendingList = ImMessage.getMySendMsgsByStatus(MyApplication.getUserInfo().getUser_id(),
                    ImMessageStatus.IMMSG_SENDING.getStatus());
            for (ImMessage msg : sendingList) {
                if (System.currentTimeMillis() - msg.getTimeStamp() > 10 * 1000 || stopped) {
                    Logger.info(tag, "更新 sending to fail");
                    msg.updateMessageStatus(ImMessageStatus.IMMSG_ERROR.getStatus());
                    EventBus.getDefault().post(msg);
                }
            }

            if (!stopped) {
                handler.sendEmptyMessageDelayed(2, 10 * 1000);
            }
        }
    }

    /**
     * online成功后，重新发送异常消息
     */
    private void resendFailedMessages() {
        Logger.info(tag, "sendMyFailedMsgAgain");
        // 检查失败消息
        List<ImMessage> failList = ImMessage.getMySendMsgsByStatus(
                MyApplication.getUserInfo().getUser_id(), ImMessageStatus.IMMSG_ERROR.getStatus());

        for (ImMessage msg : failList) {
            if (msg.getmMsgObj() != null) {
                msg.updateMessageStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
                EventBus.getDefault().post(msg);//通知UI更新
                imConnectionManager.sendMessage(msg.getmMsgObj());
            }
        }
    }

    /**
     * online成功后，重新上传异常图片消息
     */
    private void resendFailedPicMessages() {
        Logger.info(tag, "sendMyFailedPicMsgAgain");
        // 检查失败消息
        ArrayList<ImMessage> failPicList = new ArrayList<>();
        List<ImMessage> failList = ImMessage.getMySendMsgsByStatus(
                MyApplication.getUserInfo().getUser_id(), ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
        for (ImMessage msg : failList) {
            if (msg.getmMsgObj() != null) {
                msg.updateMessageStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
                failPicList.add(msg);
                EventBus.getDefault().post(msg);//通知UI更新
            }
        }

        Intent intent = new Intent(getApplicationContext(), ImUploadFileService.class);
        intent.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
        intent.putExtra(Constant.Im_PIC_UPLOAD_KEY, failPicList);
        startService(intent);
    }

}
