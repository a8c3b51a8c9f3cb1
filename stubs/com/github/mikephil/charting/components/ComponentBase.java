/*
 * Stand-in written for this project: replaces ComponentBase of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). A chart part that can be switched off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
