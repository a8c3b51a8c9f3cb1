package net.tortara.runtopia.lib.common.event;

/**
 * 刷新首页信息
 */
public class RefreshHomeInfo {
}
