/*
 * Declares a single accessor for a banner's URL.
 */
package net.tortara.runtopia.app.feed.banner;

public interface BannerEntity {
    public String getUrl();
}
