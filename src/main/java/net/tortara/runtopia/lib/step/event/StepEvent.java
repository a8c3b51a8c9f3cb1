/*
 * Wraps an int type code, such as TYPE_SYNC_DATA, in a message object.
 */
package net.tortara.runtopia.lib.step.event;

public class StepEvent {
    public static final int  TYPE_SYNC_DATA = 1;
    public int mType;
    public StepEvent(int type){
        mType = type;
    }
}
