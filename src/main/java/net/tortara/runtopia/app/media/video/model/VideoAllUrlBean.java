/*
 * A plain record of four URL strings that, by extending LitePal's DataSupport, can be saved as a
 * row in the app's local database and, being Serializable, passed whole between components.
 */
package net.tortara.runtopia.app.media.video.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class VideoAllUrlBean extends DataSupport implements Serializable{

    public String cfg_url;
    public String strech_audio_url;
    public String warmup_audio_url;
    public String pic_url;

    /**
     * Returns the row id held by the DataSupport base class, which ties this object to its stored
     * row; use it to tell saved records apart.
     */
    public long getDBid() {
        return getBaseObjId();
    }

    public String getCfg_url() {
        return cfg_url;
    }

    public void setCfg_url(String cfg_url) {
        this.cfg_url = cfg_url;
    }

    public String getStrech_audio_url() {
        return strech_audio_url;
    }

    public void setStrech_audio_url(String strech_audio_url) {
        this.strech_audio_url = strech_audio_url;
    }

    public String getWarmup_audio_url() {
        return warmup_audio_url;
    }

    public void setWarmup_audio_url(String warmup_audio_url) {
        this.warmup_audio_url = warmup_audio_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }


}
