// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud.callback;

/**
 * Result of an asynchronous save, delivered on the main thread.
 */
public interface SaveCallback {

    void onFinish(boolean success);
}
