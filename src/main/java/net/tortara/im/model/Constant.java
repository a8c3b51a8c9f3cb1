/*
 * Gathers the IM client's shared settings as static fields: server host and port, timing values,
 * message and handler codes, upload keys and page size. Most are final constants. IM_HOST and
 * Im_PIC_UPLOAD_KEY are plain statics whose startup values come from the static block at the end.
 */
package net.tortara.im.model;

public class Constant {

    /**
     * The static block below runs after this initializer, so once the class is loaded IM_HOST
     * holds the host assigned there.
     */
    public static String IM_HOST = "messagetest.chat.example";
    public static final int IM_PORT = 9393;
    public static final int KEEPALIVE_INTERVAL_NORMAL = 27000;
    public static final int KEEPALIVE_INTERVAL_SHORT = 5000;
    public static final int CONNECT_IMSERVER_TIMEOUT = 5000;
    public static final int IM_SEND_MSG_TIMEOUT = 10000;
    public static String Im_PIC_UPLOAD_KEY = "im_pics";
    //消息相关
    public static final int UNREAD_NEW_MESSAGE_INVALIDATE = 101;     // 新消息未读
    public static final int UPDATE_OLD_MESSAGE_INVALIDATE = 102;     // 老消息为读状态更新

    // 发消息过来的id
    public static final int IM_SEND_MSG = 0;
    // 收消息过来的id
    public static final int IM_RECV_MSG = 1;


    /**
     * 发送上线消息
     */
    public static final int SEND_ONLINE = 0x01;

    /**
     * 更新消息发送成功
     */
    public static final int UPDATE_SEND_STATUS = 0x02;

    /**
     * 上线成功
     */
    public static final int ONLINE_SUCCESS = 0x03;
    /**
     * 上线失败
     */
    public static final int ONLINE_FAILED = 0x04;
    /**
     * 重新连接通道
     */
    public static final int RECONNECT_IM = 0x05;
    /**
     * 用户在其他设备上线
     */
    public static final int ONLINED_OTHER_DEVICES = 0x06;
    /**
     * 有新的消息更新
     */
    public static final int NEW_MESSAGE_INVALIDATE = 0x64;

    /**
     * SEND_ONLINE shares the value 1 with IM_RECV_MSG, and UPDATE_SEND_STATUS shares 2 with
     * nothing else, so keep each code group in its own dispatch.
     */
    public static final int CLEAR_CHAT_SUCCESS = 0x800;
    //上传图片的key
    public static final String UPLOAD_KEY = "im_upload_file";
    public static final long THREE_SECEONDS = 3000;
    public static final long FOUR_SECEONDS = 4000;

    public static final int IM_PAGE_SIZE = 20;

    static {
        // 上线IM
        IM_HOST = "message.chat.example";
        Im_PIC_UPLOAD_KEY = "im_pics";
    }

}
