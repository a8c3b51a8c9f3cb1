/*
 * Empty common supertype extended by WatchSportsBaseData and WatchVideoTrainData.
 */
package net.tortara.runtopia.app.accessory.smartWatch.screendata;

public class WatchScreenData {

}
