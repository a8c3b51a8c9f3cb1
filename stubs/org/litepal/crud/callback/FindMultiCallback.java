// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud.callback;

import java.util.List;

/**
 * Rows of an asynchronous query, delivered on the main thread.
 */
public interface FindMultiCallback {

    <T> void onFinish(List<T> t);
}
