package net.tortara.runtopia.app.media.video.event;

/**
 * End of the training pictures download: code 1 unpacked, 2 unpacking failed, 4 download failed.
 */
public class DownloadPicEvent {
    public int code;

    public DownloadPicEvent(int code) {
        this.code = code;
    }
}
