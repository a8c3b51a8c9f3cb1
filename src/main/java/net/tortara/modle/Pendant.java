/*
 * Carries one pendant entry: a long id, picture strings in normal, small, JPEG and small JPEG
 * forms, a link string and a long order value. It is Serializable but not stored through LitePal,
 * and every member is a plain accessor.
 */
package net.tortara.modle;

import java.io.Serializable;

/**
 * 挂件
 */

public class Pendant implements Serializable {

    /**
     * id : 0
     * pics : ...
     * pic_small : ...
     * pic_jpeg : ...
     * pic_jpeg_small : ...
     * pic_link : ...
     * order : 0
     */

    private long id;
    /**
     * pics, pic_small, pic_jpeg and pic_jpeg_small are independent strings, so setting one form
     * never fills the others.
     */
    private String pics;
    private String pic_small;
    private String pic_jpeg;
    private String pic_jpeg_small;
    private String pic_link;
    /**
     * Only stored and returned; nothing in this class sorts or compares by it, and as a long it
     * can hold values beyond int range.
     */
    private long order;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getPic_small() {
        return pic_small;
    }

    public void setPic_small(String pic_small) {
        this.pic_small = pic_small;
    }

    public String getPic_jpeg() {
        return pic_jpeg;
    }

    public void setPic_jpeg(String pic_jpeg) {
        this.pic_jpeg = pic_jpeg;
    }

    public String getPic_jpeg_small() {
        return pic_jpeg_small;
    }

    public void setPic_jpeg_small(String pic_jpeg_small) {
        this.pic_jpeg_small = pic_jpeg_small;
    }

    public String getPic_link() {
        return pic_link;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }
}
