// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal;

import android.content.Context;

/**
 * Entry point: keeps the Context the database is opened with.
 */
public class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        LitePalApplication.sContext = app != null ? app : context;
    }
}
