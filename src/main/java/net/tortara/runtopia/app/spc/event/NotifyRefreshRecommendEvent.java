/*
 * Event carrying no data; only its type matters when it is posted.
 */
package net.tortara.runtopia.app.spc.event;

/**
 * 功能：通知刷新推荐
 */
public class NotifyRefreshRecommendEvent {

    public NotifyRefreshRecommendEvent() {
    }

}
