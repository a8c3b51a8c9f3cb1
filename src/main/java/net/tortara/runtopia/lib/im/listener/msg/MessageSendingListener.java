/*
 * Callback pair for a message about to be sent and for a send that failed on the network.
 */
package net.tortara.runtopia.lib.im.listener.msg;

import net.tortara.runtopia.lib.im.model.base.Message;

public interface MessageSendingListener {
    void onMsgPrepareSend(Message Msg);

    void onNetWorkFailed(Message Msg);

}
