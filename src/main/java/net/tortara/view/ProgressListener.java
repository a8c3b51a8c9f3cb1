/*
 * Receives byte progress of a download and whether it finished.
 */
package net.tortara.view;

public interface ProgressListener {
    void progress(long bytesRead, long contentLength, boolean done);
}
