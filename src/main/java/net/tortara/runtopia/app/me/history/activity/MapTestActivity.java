package net.tortara.runtopia.app.me.history.activity;

/**
 * @des 测试用地图
 */
public class MapTestActivity{
}
