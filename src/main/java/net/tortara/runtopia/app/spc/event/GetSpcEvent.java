/*
 * Event with no fields; its class alone is the signal.
 */
package net.tortara.runtopia.app.spc.event;

/**
 * 功能：获取SPC
 */
public class GetSpcEvent {

    public GetSpcEvent() {
    }

}
