package net.tortara.runtopia.lib.view.wheelview.common;

/**
 * Sizes and colours shared by the WheelView widgets.
 */
public class WheelConstants {

    /** Colour of the wheel dialog's title, lines and button. */
    public static final int DIALOG_WHEEL_COLOR = 0xFF36A5FF;

    /** Height of one wheel row, in dp. */
    public static final int WHEEL_ITEM_HEIGHT = 45;
    /** Rows shown by default (always odd, so one row sits in the middle). */
    public static final int WHEEL_SIZE = 3;
    public static final int WHEEL_TEXT_SIZE = 16;
    public static final int WHEEL_TEXT_COLOR = 0xFF888888;
    public static final int WHEEL_SELECTED_TEXT_COLOR = 0xFF222222;
    public static final int WHEEL_BORDER_COLOR = 0xFFE0E0E0;
}
