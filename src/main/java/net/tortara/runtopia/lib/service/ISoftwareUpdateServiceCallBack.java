package net.tortara.runtopia.lib.service;

/**
 * Told by SoftwareUpdateService how the download of a new version goes.
 */
public interface ISoftwareUpdateServiceCallBack {

    /** The download is about to start. */
    void preparationUI();

    /** percent of the file has arrived. */
    void updateProgressUI(int percent);

    /** The file has arrived. */
    void completedUI();
}
