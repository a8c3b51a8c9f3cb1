/*
 * Holds one pendant's images: pics, a jpeg, small versions of both, and a link, plus id and order.
 * It is only Serializable, is not a LitePal model, and defines no equals or hashCode. Instances
 * therefore compare by reference.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

public class Pendant implements Serializable{
    public long id;
    public String pics;
    public long order;
    public String pic_jpeg;
    public String pic_jpeg_small;
    public String pic_small;
    public String pic_link;

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Stores the order value as given. Nothing in this class sorts or compares by it.
     */
    public void setOrder(long order) {
        this.order = order;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setPic_jpeg(String pic_jpeg) {
        this.pic_jpeg = pic_jpeg;
    }

    public void setPic_jpeg_small(String pic_jpeg_small) {
        this.pic_jpeg_small = pic_jpeg_small;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }

    public void setPic_small(String pic_small) {
        this.pic_small = pic_small;
    }

    public long getId() {
        return id;
    }

    public long getOrder() {
        return order;
    }

    public String getPics() {
        return pics;
    }

    public String getPic_jpeg() {
        return pic_jpeg;
    }

    public String getPic_jpeg_small() {
        return pic_jpeg_small;
    }

    public String getPic_link() {
        return pic_link;
    }

    public String getPic_small() {
        return pic_small;
    }
}
