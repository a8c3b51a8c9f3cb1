package net.tortara.runtopia.lib.view.swipy;

/**
 * Which edge a SwipyRefreshLayout refreshes from: pulling down at the top, pulling up at the
 * bottom (load more), or both.
 */
public enum SwipyRefreshLayoutDirection {

    TOP(0),
    BOTTOM(1),
    BOTH(2);

    public final int value;

    SwipyRefreshLayoutDirection(int value) {
        this.value = value;
    }

    /** The direction for a layout attribute value; unknown values give BOTH. */
    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : values()) {
            if (direction.value == value) {
                return direction;
            }
        }
        return BOTH;
    }
}
