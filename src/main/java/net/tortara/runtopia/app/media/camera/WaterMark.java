/*
 * Holds watermark settings; the constructor sets only the default icon and leaves the other fields
 * at zero, false or null.
 */
package net.tortara.runtopia.app.media.camera;

import net.tortara.R;

public class WaterMark {
    public int iconResId;
    public String text;
    public boolean enabled;
    public float opacity;
    public int position;
    public boolean visible;
    public long duration;

    public WaterMark(){
        iconResId = R.drawable.ic_pic_watermark;
    }

}
