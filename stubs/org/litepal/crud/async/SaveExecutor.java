// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

/**
 * Returned by saveAsync, saveOrUpdateAsync and saveAllAsync; carries whether the save succeeded.
 */
public class SaveExecutor extends AsyncExecutor {

    private final boolean success;

    public SaveExecutor(boolean success) {
        this.success = success;
    }

    /**
     * A null callback is allowed and means nobody is told.
     */
    public void listen(final SaveCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(success);
            }
        });
    }
}
