/*
 * Mutable watermark settings; iconRes defaults to a watermark drawable, other fields to Java
 * defaults.
 */
package net.tortara.ui.camera;

import net.tortara.R;

public class WaterMark {
    public int offsetX ;
    public int iconRes = R.drawable.ic_pic_watermark;
    public boolean enabled ;
    public String text;
    public long timestamp;
    public float scale;
    public boolean visible;
}
