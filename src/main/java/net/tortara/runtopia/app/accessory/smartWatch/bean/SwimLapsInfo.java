/*
 * Holds one swim lap's timestamp, posture and index, and gives those three values the keys 0 to 2.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import net.tortara.runtopia.lib.bluetooth.model.OdmTime;

public class SwimLapsInfo {
    public OdmTime timeStamp;
    public int swimPosture;
    public int index;


    public static class KeyValueTable {
        public static int time = 0;
        public static int posture = 1;
        public static int index = 2;
    }

    @Override
    public String toString(){
        // A null timeStamp throws NullPointerException here, because toString is called on it
        // directly.
        return "[ "+"timeStamp="+timeStamp.toString()+" swimPosture="+swimPosture+" index="+index+" ]";
    }
}
