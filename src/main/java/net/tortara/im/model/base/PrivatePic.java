/*
 * Holds a chat picture's width, height, remote url and local sdpath, persisted through LitePal.
 * updateUrlDb writes a new url to this picture's stored row, found by its base id.
 */
package net.tortara.im.model.base;

import android.content.ContentValues;

import java.io.Serializable;

import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

public class PrivatePic extends org.litepal.crud.DataSupport implements Serializable {
    private int width; // 宽度
    private int height; // 高度
    private String url; // 图片url
    private String sdpath;

    public PrivatePic() {
    }

    /**
     * Stores the values as given, with no checks on dimensions or paths.
     */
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
     * Only the database row changes; the in-memory url keeps its old value unless setUrl is also
     * called. The row must already exist, and the logged value is the updated row count.
     */
    public void updateUrlDb(String url){
        ContentValues values = new ContentValues();
        values.put("url", url);
        int rowId = DataSupport.update(PrivatePic.class, values, this.getBaseObjId());
        Logger.b(PrivatePic.class.getSimpleName(), "rowId == " + rowId);
    }
}
