/*
 * Event with no payload; receivers react to its type alone.
 */
package net.tortara.runtopia.app.spc.event;

/**
 * 功能：刷新Spc红点
 */
public class RefreshSpcRedEvent {

    public RefreshSpcRedEvent() {
    }

}
