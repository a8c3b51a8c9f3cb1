/*
 * Holds one visibility flag, set by the constructor and changeable later through setVisible or the
 * public field.
 */
package net.tortara.runtopia.lib.common.event;

public class RedPointEvent {

    public boolean visible;

    public RedPointEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
