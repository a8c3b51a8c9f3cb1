/*
 * Holds one long apply_state, readable through its getter; there is no setter.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;

public class ClubStatusParseBean implements Serializable {

    public long apply_state;

    public long getApply_state() {
        return apply_state;
    }
}
