/*
 * Holds two Android resource ids, one for while an image loads and one for when it fails. Each
 * static factory builds a fresh instance and uses the same id for both slots. The ids are plain
 * ints, so a factory can store a color resource just as well as a drawable.
 */
package net.tortara.runtopia.lib.common.util.image;

import net.tortara.R;

public class ImgDisplayConfig {

    /**
     * Placeholder image
     */
    public int placeholderRes;

    /**
     * Error pictures
     */
    public int errorRes;


    /**
     * Each factory returns a new object, so a caller can change its fields without affecting
     * configs handed to anyone else.
     */
    public static ImgDisplayConfig defaultConfig() {
        ImgDisplayConfig config = new ImgDisplayConfig();
        config.setPlaceholderRes(R.drawable.bg);
        config.setErrorRes(R.drawable.bg);
        return config;
    }

    public static ImgDisplayConfig colorConfig() {
        ImgDisplayConfig config = new ImgDisplayConfig();
        // A color resource id, unlike the drawables used by the other factories; whatever consumes
        // the config has to accept either kind.
        config.setPlaceholderRes(R.color.F4F4F5);
        config.setErrorRes(R.color.F4F4F5);
        return config;
    }

    public static ImgDisplayConfig avatarConfig() {
        ImgDisplayConfig config = new ImgDisplayConfig();
        config.setPlaceholderRes(R.drawable.avatar_default);
        config.setErrorRes(R.drawable.avatar_default);
        return config;
    }


    public static ImgDisplayConfig eliteConfig() {
        ImgDisplayConfig config = new ImgDisplayConfig();
        config.setPlaceholderRes(R.drawable.icon_elite);
        config.setErrorRes(R.drawable.icon_elite);
        return config;
    }


    public static ImgDisplayConfig listConfig() {
        ImgDisplayConfig config = new ImgDisplayConfig();
        config.setPlaceholderRes(R.drawable.default_list_pic);
        config.setErrorRes(R.drawable.default_list_pic);
        return config;
    }

    public static ImgDisplayConfig clubEventConfig() {
        ImgDisplayConfig config = new ImgDisplayConfig();
        config.setPlaceholderRes(R.drawable.shape_club_event_photo_item);
        config.setErrorRes(R.drawable.shape_club_event_photo_item);
        return config;
    }

    public static ImgDisplayConfig wardNoneBigConfig() {
        ImgDisplayConfig config = new ImgDisplayConfig();
        config.setPlaceholderRes(R.drawable.ic_ward_none_big);
        config.setErrorRes(R.drawable.ic_ward_none_big);
        return config;
    }

    public static ImgDisplayConfig wardNoneSmallConfig() {
        ImgDisplayConfig config = new ImgDisplayConfig();
        config.setPlaceholderRes(R.drawable.ic_ward_none_small);
        config.setErrorRes(R.drawable.ic_ward_none_small);
        return config;
    }

    /**
     * Stores the id without any check; an instance built with new and never set keeps 0 in both
     * fields.
     */
    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public void setErrorRes(int errorRes) {
        this.errorRes = errorRes;
    }

    // getter
    public int getPlaceholderRes() {
        return this.placeholderRes;
    }

    public int getErrorRes() {
        return this.errorRes;
    }

}
