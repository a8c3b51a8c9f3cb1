/*
 * Callbacks for one archive job: start, progress as current over total, success, failure.
 */
package net.tortara.runtopia.app.media.video.archive;

public interface IArchiveListener {

    void onStartArchive();

    void onProgressArchive(int current, int total);

    void onEndArchive();

    void onFailArchive();

}
