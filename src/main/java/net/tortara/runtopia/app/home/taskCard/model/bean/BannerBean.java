package net.tortara.runtopia.app.home.taskCard.model.bean;

/**
 * The content of a banner card, parsed with Gson; url is the page the card opens.
 */
public class BannerBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
