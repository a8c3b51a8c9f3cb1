/*
 * Event posted on the bus for the Genie screens; the constants are its type codes, and the
 * constructor hands the type to AccessoryBaseEvent together with a fixed second argument shared by
 * every GenieEvent.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.event;

import net.tortara.runtopia.app.accessory.base.event.AccessoryBaseEvent;

public class GenieEvent extends AccessoryBaseEvent {

    /**
     * 鞋垫绑定成功
     */
    public static final int TYPE_GENIE_BIND_SUCCESS = 21;
    /**
     * 鞋垫已经被其他账号绑定
     */
    public static final int TYPE_GENIE_BINDED_BY_OTHER = 22;

    public static final int TYPE_GENIE_GO_HOME = 23;

    public GenieEvent(int eventType) {
        super(eventType, 191);
    }
}
