package net.tortara.test;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in: the location manager of a device running this app, which targets API 29. Such a device still
 * answers the GpsStatus calls (only apps targeting API 31+ are refused), where Robolectric refuses them on every
 * SDK above 30.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> listeners = new HashSet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        listeners.add(listener);
        return true;
    }

    /** No satellite report has come in, as on a device right after the GPS starts. */
    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return status != null ? status : ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty");
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }
}
