/*
 * Reports through one boolean query whether a sync is in progress.
 */
package net.tortara.runtopia.lib.bluetooth.feature;

public interface ISyncAvailable {
    public boolean isSyncing();
}
