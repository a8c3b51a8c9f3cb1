/*
 * Accepts a packet when its numeric type equals the ordinal of the configured MessageType. Server
 * type codes must therefore follow the enum's declaration order. A null packet fails the
 * instanceof check and is rejected.
 */
package net.tortara.runtopia.lib.im.listener.msg;

import net.tortara.runtopia.lib.im.listener.base.PacketFilter;
import net.tortara.runtopia.lib.im.model.base.Message;
import net.tortara.runtopia.lib.im.model.base.MessageType;

public class MsgTypeFilter  implements PacketFilter {
    public final MessageType type;

    public MsgTypeFilter(MessageType type) {
        this.type = type;
    }

    @Override
    public boolean accept(Message packet) {
        if (!(packet instanceof Message)) {
            return false;
        }
        Message msg = packet;
        return msg.getType() == type.ordinal();
    }
}
