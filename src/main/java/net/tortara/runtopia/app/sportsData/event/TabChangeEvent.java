/*
 * Carries the index of the tab that was switched to.
 */
package net.tortara.runtopia.app.sportsData.event;

public class TabChangeEvent {

    public int tabIndex;

    public TabChangeEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
