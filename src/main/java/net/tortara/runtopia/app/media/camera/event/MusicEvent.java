package net.tortara.runtopia.app.media.camera.event;

/**
 * Background music choice on the video editor: type 1 clears the selection, 2 selects the music
 * at index, 3 deselects it.
 */
public class MusicEvent {
    public int type;
    public int index = -1;

    public MusicEvent(int type) {
        this.type = type;
    }

    public MusicEvent(int type, int index) {
        this.type = type;
        this.index = index;
    }
}
