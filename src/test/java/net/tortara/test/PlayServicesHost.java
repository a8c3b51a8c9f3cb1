package net.tortara.test;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the Google Play services host app, which this machine lacks: the device has it, so the app's
 * availability check answers SUCCESS. What the host's sign-in screen answers is given by the test (a sign-in result).
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesHost {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
