package net.tortara.modle.grade;

/*
* 升级事件
* */
public class LevelUPEvent {
}
