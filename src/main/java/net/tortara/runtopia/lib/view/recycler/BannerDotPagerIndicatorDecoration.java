package net.tortara.runtopia.lib.view.recycler;

/**
 * The dots of a banner: drawn over the bottom of the pictures in the given colours, without
 * taking room of their own.
 */
public class BannerDotPagerIndicatorDecoration extends DotPagerIndicatorDecoration {

    public BannerDotPagerIndicatorDecoration(int colorActive, int colorInactive) {
        super(colorActive, colorInactive);
    }

    @Override
    protected boolean reservesSpace() {
        return false;
    }
}
