/*
 * Plain data holder for one remote image: two keys and four URLs covering com and raw variants,
 * each in a jpeg and a non-jpeg form, exposed both as public fields and through getters and
 * setters.
 */
package net.tortara.runtopia.lib.common.model.bean;

public class RemoteImageBean {
    /**
     * No field has a default, so each is null until set; the accessors do no checks or conversion.
     */
    public String com_jpeg_picture_url;
    public String com_picture_url;
    public String md_key;
    public String pic_key;
    public String raw_jpeg_picture_url;
    public String raw_picture_url;

    public String getCom_jpeg_picture_url() {
        return this.com_jpeg_picture_url;
    }

    public String getCom_picture_url() {
        return this.com_picture_url;
    }

    public String getMd_key() {
        return this.md_key;
    }

    public String getPic_key() {
        return this.pic_key;
    }

    public String getRaw_jpeg_picture_url() {
        return this.raw_jpeg_picture_url;
    }

    public String getRaw_picture_url() {
        return this.raw_picture_url;
    }

    public void setCom_jpeg_picture_url(String com_jpeg_picture_url) {
        this.com_jpeg_picture_url = com_jpeg_picture_url;
    }

    public void setCom_picture_url(String com_picture_url) {
        this.com_picture_url = com_picture_url;
    }

    public void setMd_key(String md_key) {
        this.md_key = md_key;
    }

    public void setPic_key(String pic_key) {
        this.pic_key = pic_key;
    }

    public void setRaw_jpeg_picture_url(String raw_jpeg_picture_url) {
        this.raw_jpeg_picture_url = raw_jpeg_picture_url;
    }

    public void setRaw_picture_url(String raw_picture_url) {
        this.raw_picture_url = raw_picture_url;
    }
}
