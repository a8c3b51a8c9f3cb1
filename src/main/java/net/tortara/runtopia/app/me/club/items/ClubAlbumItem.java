/*
 * Wraps one club album as a list entry: itemType goes to BaseExploreItem, and the album stays
 * replaceable through the public field or the setter.
 */
package net.tortara.runtopia.app.me.club.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.model.ClubAlbumBean;

public class ClubAlbumItem extends BaseExploreItem {
    public ClubAlbumBean album;

    public ClubAlbumItem(ClubAlbumBean album , int itemType) {
        super(itemType);
        this.album = album;
    }

    public ClubAlbumBean getAlbum() {
        return album;
    }

    public void setAlbum(ClubAlbumBean album) {
        this.album = album;
    }
}
