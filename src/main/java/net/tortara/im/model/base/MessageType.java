/*
 * Lists message kinds; each declared msgType equals the constant's ordinal, 0 to 5, which Message
 * stores as its type.
 */
package net.tortara.im.model.base;

public enum MessageType {
    // 消息类型
    MSG_KEEPALIVE(0),
    MSG_ACK(1),
    MSG_ONLINE(2), // 上线
    MSG_PRIVATE(3), // 私聊消息
    MSG_GROUP(4), // 群消息
    MSG_COUNT(5),
    ;

    private int msgType;

    private MessageType(int msgType) {
        this.msgType = msgType;
    }
}
