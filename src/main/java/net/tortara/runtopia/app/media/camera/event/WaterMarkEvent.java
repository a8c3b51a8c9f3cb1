package net.tortara.runtopia.app.media.camera.event;

import net.tortara.runtopia.lib.model.WaterMarkBean;

/**
 * A watermark change on the photo: type 0 clears all marks, 1 removes mark, 2 adds mark.
 */
public class WaterMarkEvent {
    public int type;
    public WaterMarkBean mark;

    public WaterMarkEvent(int type) {
        this.type = type;
    }

    public WaterMarkEvent(int type, WaterMarkBean mark) {
        this.type = type;
        this.mark = mark;
    }
}
