package net.tortara.runtopia.lib.model.grade;

/**
 * 升级事件
 *
 */
public class LevelUPEvent {
}
