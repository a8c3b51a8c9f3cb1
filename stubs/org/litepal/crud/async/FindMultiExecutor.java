// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud.async;

import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

/**
 * Returned by findAllAsync; carries the rows that were found.
 */
public class FindMultiExecutor extends AsyncExecutor {

    private final List<?> rows;

    public FindMultiExecutor(List<?> rows) {
        this.rows = rows;
    }

    public void listen(final FindMultiCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(rows);
            }
        });
    }
}
