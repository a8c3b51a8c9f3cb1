/*
 * Event holding an int redType, meant to be TYPE_SHOW or TYPE_HIDE; the constructor accepts any
 * value.
 */
package net.tortara.runtopia.app.home.event;

/**
 *  运动装备最新状态
 */
public class RefreshAccessoryRedEvent {

    public static final int TYPE_SHOW = 0;
    public static final int TYPE_HIDE = 1;

    public int redType;

    public RefreshAccessoryRedEvent( int redType ) {
        this.redType = redType;
    }
}
