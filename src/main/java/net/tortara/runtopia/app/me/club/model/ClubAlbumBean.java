/*
 * Holds one album record as public fields with matching getters and setters. It has no logic, so
 * each value is whatever a caller or deserializer last set, and being Serializable lets an
 * instance be passed whole between components.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;

public class ClubAlbumBean implements Serializable{
    public String album_name;
    public String pic;
    public long album_id;
    public long create_time;
    /**
     * pic_count is a stored number, not counted from any photo list, so it changes only through
     * its setter or deserialization.
     */
    public int pic_count;
    /**
     * offset is kept and returned unchanged; nothing here derives it from the other fields.
     */
    public long offset;

    public long getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getOffset() {
        return offset;
    }

    public String getPic() {
        return pic;
    }

    public int getPic_count() {
        return pic_count;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPic_count(int pic_count) {
        this.pic_count = pic_count;
    }
}
