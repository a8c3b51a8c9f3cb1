package net.tortara.runtopia.app.home.event;

/**
 * 定位权限已获取
 */
public class GpsPermissionEvent {

}
