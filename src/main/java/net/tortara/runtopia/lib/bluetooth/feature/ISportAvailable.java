/*
 * Starts and stops a sport session, each driven by an Android Message.
 */
package net.tortara.runtopia.lib.bluetooth.feature;

import android.os.Message;

public interface ISportAvailable {
    public void startSport(Message message);
    public void stopSport(Message message);
}
