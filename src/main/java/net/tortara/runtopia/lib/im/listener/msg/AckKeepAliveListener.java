/*
 * Callback that AckPacketListener calls with the ack packet of its stored keep-alive message.
 */
package net.tortara.runtopia.lib.im.listener.msg;

import net.tortara.runtopia.lib.im.model.base.Message;

public interface AckKeepAliveListener {
    void onKeepAliveListener(Message message);
}
