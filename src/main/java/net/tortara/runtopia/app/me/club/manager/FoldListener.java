package net.tortara.runtopia.app.me.club.manager;

/**
 * Callback that reports a fold state (isFold) for a list position.
 */
public interface FoldListener {
    void onFold(boolean isFold, int position);
}
