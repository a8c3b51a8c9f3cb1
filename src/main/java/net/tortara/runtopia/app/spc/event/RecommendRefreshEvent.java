/*
 * Field-less event class; its type is the whole message.
 */
package net.tortara.runtopia.app.spc.event;

public class RecommendRefreshEvent {
    public RecommendRefreshEvent(){}
}
