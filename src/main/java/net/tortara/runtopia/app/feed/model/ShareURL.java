/*
 * LitePal model that stores one url string in a local table.
 */
package net.tortara.runtopia.app.feed.model;

import org.litepal.crud.DataSupport;

public class ShareURL extends DataSupport {
    public String url;
}
