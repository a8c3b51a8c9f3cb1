/*
 * Callback that is told when the engine connection status changes.
 */
package net.tortara.runtopia.lib.sport.callback;

import net.tortara.runtopia.lib.sport.engine.IEngineStatus;

/**
 * Engine链接是否成功
 */

public interface IConnAvailable {
    void onConnStatusChange(IEngineStatus status);
}
