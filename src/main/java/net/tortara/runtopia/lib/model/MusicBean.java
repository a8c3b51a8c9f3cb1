/*
 * Background music entry stored by LitePal, with a Gson mapping for its id. It carries a picture,
 * remote and local audio addresses, a name and start and end times. A selection flag exists only
 * in memory.
 */
package net.tortara.runtopia.lib.model;

import com.google.gson.annotations.SerializedName;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class MusicBean extends DataSupport{
    public String  pic;
    public String  audio_url;
    public String  name;
    /**
     * LitePal leaves this field out of the table, so a record read back from the database always
     * has isSelect false.
     */
    @Column(ignore = true)
    public boolean isSelect = false;
    public String  audio_local_url;

    /**
     * Gson reads and writes the JSON key id into musicId. getId and setId below also go to musicId
     * rather than to any field named id.
     */
    @SerializedName("id")
    public int  musicId;
    public int end_time;
    public int start_time;

    public String getAudio_local_url() {
        return audio_local_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getEnd_time() {
        return end_time;
    }

    public int getId() {
        return musicId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setAudio_local_url(String audio_local_url) {
        this.audio_local_url = audio_local_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setId(int musicId) {
        this.musicId = musicId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

}
