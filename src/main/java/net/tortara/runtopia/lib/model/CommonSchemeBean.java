package net.tortara.runtopia.lib.model;

import java.io.Serializable;

/**
 * What a web page asks the app to share through the app's scheme: title, text, picture and
 * address.
 */
public class CommonSchemeBean implements Serializable {

    public String title;
    public String desc;
    public String image;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
