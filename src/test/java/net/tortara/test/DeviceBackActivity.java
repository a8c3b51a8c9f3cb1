package net.tortara.test;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in: Back on a device's activity. A device finishes the screen through its own finish() (the system's
 * finish request → finishAfterTransition → finish), so the app's overrides of finish() run; Robolectric's
 * ShadowActivity only marks the activity finished.
 */
@Implements(Activity.class)
public class DeviceBackActivity extends ShadowActivity {
    @Implementation
    @Override
    protected void onBackPressed() {
        realActivity.finish();
    }
}
