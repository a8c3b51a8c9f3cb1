/*
 * Event object holding a float reward that is set once through the constructor.
 */
package net.tortara.runtopia.app.spc.event;

public class FinishTaskEvent {

    public FinishTaskEvent(float reward) {
        this.reward = reward;
    }

    public float reward;
}
