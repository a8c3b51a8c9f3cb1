package net.tortara.runtopia.lib.im.listener.base;

import net.tortara.runtopia.lib.im.model.base.Message;

/**
 * Callback for incoming packets that passed the filter registered alongside it.
 */
public interface PacketListener {
    /**
     * Process the next incoming packet.
     *
     * @param packet the incoming packet.
     * */
    void processPacket(Message packet);
}
