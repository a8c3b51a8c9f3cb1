/*
 * Holds one integer, newUnit, which is set in the constructor and can be read or replaced later.
 */
package net.tortara.runtopia.app.event;

public class UnitEvent {
    public int newUnit;

    public UnitEvent(int newUnit){
        this.newUnit=newUnit;
    }

    public int getNewUnit() {
        return newUnit;
    }

    public void setNewUnit(int newUnit) {
        this.newUnit = newUnit;
    }
}
