package net.tortara.runtopia.lib.bluetooth.model.shoes;

/**
 * State the shoe or foot pod answers to the state command: its battery level.
 */
public class ElmetraShoesState {
    public int elvationState;

    @Override
    public String toString() {
        return "ElmetraShoesState{elvationState=" + elvationState + "}";
    }
}
