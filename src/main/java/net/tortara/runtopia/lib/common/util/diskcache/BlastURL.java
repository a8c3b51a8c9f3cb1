package net.tortara.runtopia.lib.common.util.diskcache;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image or video address whose disk-cache key leaves out the query string, so the same file
 * fetched with a new signature or token is read from the cache instead of downloaded again.
 */
public class BlastURL extends GlideUrl {

    public final String url;

    public BlastURL(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public String getCacheKey() {
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }
}
