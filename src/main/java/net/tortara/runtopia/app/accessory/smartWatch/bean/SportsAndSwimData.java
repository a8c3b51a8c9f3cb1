/*
 * Bundles the lists of sports, training and swimming records with an integer errorCode into one
 * result.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import java.util.List;

/**
 * 运动 游泳数据
 */
public class SportsAndSwimData {
    public List<EquipSportsData> equipSportsData;
    public List<EquipTrainData> trainData;
    public List<EquipSwimingData> swimingData;
    public int errorCode;
}
