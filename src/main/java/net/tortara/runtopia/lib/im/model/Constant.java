/*
 * Holds IM connection settings, timing values and message and event codes. Host and port are
 * settled once, in the static block, when the class loads.
 */
package net.tortara.runtopia.lib.im.model;

import java.net.URI;

import net.tortara.runtopia.lib.common.util.Constans;

public class Constant {
    public static final long  THREE_SECEONDS = 3 * 1000;

    public static final long FOUR_SECEONDS = 4 * 1000;

    public static int IM_PORT = 9398;

    public static String IM_HOST = "im-staging.example";

    static {
        if (Constans.IS_PRODUCTION) {
            IM_HOST = "im.example";
            IM_PORT = 9397;
        }
        // The IM server sits on the backend's host, named by the same setting as every backend
        // address (ServerUrl's "tortara.server"); "tortara.im.port" names its port.
        IM_HOST = URI.create(System.getProperty("tortara.server", "http://127.0.0.1:8808/")).getHost();
        // The port keeps the value chosen above (9397 in production, 9398 otherwise) unless the
        // property holds a valid integer. A missing or non-numeric property falls back to that
        // value.
        IM_PORT = Integer.getInteger("tortara.im.port", IM_PORT);
    }

    public static final int IM_RECV_MSG = 1;

    public static final int IM_SEND_MSG = 0;

    public static final int KEEPALIVE_INTERVAL_SHORT = 5000;

    public static final int KEEPALIVE_INTERVAL_NORMAL = 27000;

    public static final int CONNECT_IMSERVER_TIMEOUT = 5000;

    public static final int IM_SEND_MSG_TIMEOUT = 10000;

    public static final int RECONNECT_IM = 5;

    public static final int SEND_ONLINE = 1;

    public static final int ONLINE_FAILED = 4;

    public static final int ONLINE_SUCCESS = 3;

    public static final int UPDATE_SEND_STATUS = 2;

    public static final int CLEAR_CHAT_SUCCESS = 0x0800;

    public final static int IM_PAGE_SIZE = 20;

	public static final int NEW_MESSAGE_INVALIDATE = 100;
	public static final int UNREAD_NEW_MESSAGE_INVALIDATE = 101;
    public static final int UPDATE_OLD_MESSAGE_INVALIDATE = 102;

	public static final String UPLOAD_KEY = "im_upload_file";
    public static String Im_PIC_UPLOAD_KEY = "im_pics";
	
    public final static int ONLINED_OTHER_DEVICES = 0x0006;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public final static int ONEDAY_MILL = 86400000;
}
