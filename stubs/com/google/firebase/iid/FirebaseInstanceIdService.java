/*
 * Stand-in written for this project: replaces FirebaseInstanceIdService, which no served
 * firebase-iid still has. It is the InstanceIDListenerService stand-in under the Firebase name:
 * any start of the service counts as a token refresh and calls onTokenRefresh on the main thread.
 */
package com.google.firebase.iid;

import com.google.android.gms.iid.InstanceIDListenerService;

public class FirebaseInstanceIdService extends InstanceIDListenerService {
}
