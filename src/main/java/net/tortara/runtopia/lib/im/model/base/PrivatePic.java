/*
 * A picture attached to private message content, with pixel dimensions, a remote url and a local
 * path, persisted through LitePal. The only database write here replaces the stored url on this
 * picture's row.
 */
package net.tortara.runtopia.lib.im.model.base;

import android.content.ContentValues;

import java.io.Serializable;

import net.tortara.runtopia.lib.common.util.Logger;

import org.litepal.crud.DataSupport;

public class PrivatePic extends DataSupport implements Serializable {
    public int width;
    public int height;
    public String url;
    public String sdpath;

    public PrivatePic() {}

    public PrivatePic(int width, int height, String url, String sdpath) {
        this.width = width;
        this.height = height;
        this.url = url;
        this.sdpath = sdpath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSdpath() {
        return sdpath;
    }

    public void setSdpath(String sdpath) {
        this.sdpath = sdpath;
    }

    /**
     * Updates only the url column of the row whose id is this object's base id, and leaves the
     * in-memory url field unchanged, so callers that need both must also call setUrl. The logged
     * number is the count of rows updated.
     */
    public void updateUrlDb(String mUrl) {
        ContentValues values = new ContentValues();
        values.put("url", mUrl);
        int rowId = DataSupport.update(PrivatePic.class, values, getBaseObjId());
        Logger.debug("PrivatePic", "rowId == " + rowId);
    }

}
