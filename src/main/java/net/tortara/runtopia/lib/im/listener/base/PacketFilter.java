/*
 * Yes-or-no test on a Message packet, registered together with a packet listener.
 */
package net.tortara.runtopia.lib.im.listener.base;

import net.tortara.runtopia.lib.im.model.base.Message;

public interface PacketFilter {
    boolean accept(Message packet);
}
