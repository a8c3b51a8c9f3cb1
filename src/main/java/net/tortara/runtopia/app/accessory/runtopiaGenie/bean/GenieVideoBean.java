package net.tortara.runtopia.app.accessory.runtopiaGenie.bean;

/**
 * Answer of the foot-pod video request: the video's address.
 */
public class GenieVideoBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
