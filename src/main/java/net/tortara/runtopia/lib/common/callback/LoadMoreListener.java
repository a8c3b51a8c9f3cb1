/*
 * A callback with one method that takes no arguments, called when more data should be loaded.
 */
package net.tortara.runtopia.lib.common.callback;

public interface LoadMoreListener {
    void loadMore();
}
