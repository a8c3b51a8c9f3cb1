/*
 * Provides a static scheduleAlarm entry point that takes an Android Context.
 */
package net.tortara.test;

import android.content.Context;

public class AlarmManagerTest {

    public static void scheduleAlarm(Context context) {
    }
}
