package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

/**
 * Receiver part of a private message as it travels to and from the IM server ("to": id). The
 * stored copy is ImPrivateTo.
 */
public class PrivateTo implements Serializable {
    public long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
