/*
 * Callback that AckPacketListener calls with ack packets for the online message and with
 * not-online errors.
 */
package net.tortara.runtopia.lib.im.listener.msg;

import net.tortara.runtopia.lib.im.model.base.Message;

public interface AckOnlineListener {
    void onLinedListener(Message message);
}
