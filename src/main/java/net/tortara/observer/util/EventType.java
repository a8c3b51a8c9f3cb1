/*
 * Holds the whitelist of event names that may be posted. The set is static but is filled by the
 * private constructor, so the names are only accepted after getInstance has created the instance.
 */
package net.tortara.observer.util;

import java.util.HashSet;
import java.util.Set;

public class EventType {
    public static final String UPDATE_LOGIN="com.updateLogin";
    public static final String UPDATE_TEXT="com.updateText";
    public static final String DATABASE_CHANGE="com.database.change";
    private static volatile EventType instance;
    private static final Set<String> validEvents = new HashSet<>();

    private EventType() {
        validEvents.add(UPDATE_LOGIN);
        validEvents.add(UPDATE_TEXT);
        validEvents.add(DATABASE_CHANGE);
    }

    public static EventType getInstance() {
        if (instance == null) {
            instance=new EventType();
        }
        return instance;
    }

    /**
     * Exact, case-sensitive match. Any string outside the three constants, including null, returns
     * false.
     */
    public boolean isValidEvent(String messsage) {
        return validEvents.contains(messsage);
    }
}
