/*
 * Receives progress, completion and failure callbacks for a multi-picture watermark download.
 */
package net.tortara.runtopia.app.media.camera.manager;

public interface DownListCallback {
    void progress(int totalCount, int currentPos, double total, double current);

    void finishDownAll();

    void error();
}
