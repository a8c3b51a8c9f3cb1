package net.tortara.runtopia.lib.im.model.session;

/**
 * Kinds of chat message. msgType is the style code a private message carries in its content
 * ("style"): 0 text, 1 picture, 2 link, 3 completed task, 4 card; IM_UNKNOW (-1) stands for a
 * message without content or with a code not listed here.
 */
public enum ImMessageType {
    IM_TEXT(0),
    IM_PIC(1),
    IM_URL(2),
    IM_COMPLETE_TASK(3),
    IM_CARD(4),
    IM_UNKNOW(-1);

    private final int msgType;

    ImMessageType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
