/*
 * Logs each packet it receives as JSON under the class's simple name, building a new Gson for
 * every packet. Both constructors do nothing, so it keeps no context or state.
 */
package net.tortara.runtopia.lib.im.listener.msg;

import android.content.Context;

import com.google.gson.Gson;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.im.listener.base.PacketListener;
import net.tortara.runtopia.lib.im.model.base.Message;

/**
 * Logs user online packets.
 */
public class OnlinePacketListener implements PacketListener {

    public String tag = OnlinePacketListener.class.getSimpleName();

    public OnlinePacketListener() {
    }

    public OnlinePacketListener(Context mContext) {
    }

    @Override
    public void processPacket(Message packet) {
        Gson gson = new Gson();
        Logger.info(tag,gson.toJson(packet));
    }
}
