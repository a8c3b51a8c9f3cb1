package net.tortara.runtopia.lib.common.event;

/**
 *
 * 此类定义规则如下：
 *
 * 每个字段代表一种分享类型，单独定义一个常量来区分 类似这种形式
 *
 *        public static final int SHARE_TYPE_1 = 1;
 */
public class ShareEvent {

    public static final int SHARE_TYPE_1 = 1;

    /**
     * Holds one of the SHARE_TYPE constants; the constructor accepts any int.
     */
    public int shareType;

    public ShareEvent(int shareType) {
        this.shareType = shareType;
    }
}
