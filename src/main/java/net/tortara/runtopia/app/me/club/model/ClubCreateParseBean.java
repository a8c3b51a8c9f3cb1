/*
 * Holds the single long id of a data object like the one shown below; it has no setter.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;

public class ClubCreateParseBean implements Serializable {
    /**
     * "data": {
     * "id": 18
     * }
     */

    public long id;

    public long getId() {
        return id;
    }
}
