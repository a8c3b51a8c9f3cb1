/*
 * Items that may be pinned report that flag, a week description and a pin tag.
 */
package net.tortara.runtopia.app.trainplan.interfaces;

/**
 * <p>
 * 是否是需要置顶的Item
 * </p>
 */
public interface Pinnable {
    boolean isPanned();

    String getWeekDesc();

    String getPinnedTag();
}
