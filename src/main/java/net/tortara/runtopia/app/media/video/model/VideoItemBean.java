/*
 * Describes one exercise in a workout: its display name, cover, the names of the audio and video
 * clips tied to it, and three integer settings. It is filled through public fields or setters and
 * moves between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in one shared order.
 */
package net.tortara.runtopia.app.media.video.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItemBean implements Parcelable {
    /**
     * index : 0
     * name : 第一个
     * excer_cover : null
     * audio_name_pre : 91
     * audio_name : 144
     * video_name : 231
     * sports_times : 10
     * once_duration : 20
     * measurement_type : 1
     */
    public int index;
    public String name;
    public String excer_cover;
    public String audio_name_pre;
    public String audio_name;
    public String video_name;
    public int sports_times;
    public int once_duration;
    public int measurement_type;

    /**
     * The sample data lists indexes 0, 3, 1, 4 in list order, so this value need not equal the
     * item's position in its list.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExcer_cover() {
        return excer_cover;
    }

    public void setExcer_cover(String excer_cover) {
        this.excer_cover = excer_cover;
    }

    public String getAudio_name_pre() {
        return audio_name_pre;
    }

    public void setAudio_name_pre(String audio_name_pre) {
        this.audio_name_pre = audio_name_pre;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public int getSports_times() {
        return sports_times;
    }

    public void setSports_times(int sports_times) {
        this.sports_times = sports_times;
    }

    public int getOnce_duration() {
        return once_duration;
    }

    public void setOnce_duration(int once_duration) {
        this.once_duration = once_duration;
    }

    /**
     * The sample data holds only 0 and 1 here; nothing in this class checks the value.
     */
    public int getMeasurement_type() {
        return measurement_type;
    }

    public void setMeasurement_type(int measurement_type) {
        this.measurement_type = measurement_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one int, five strings, then three ints. The Parcel constructor reads in exactly
        // this order, so adding, removing or moving a field here without the same change there
        // shifts every later value.
        dest.writeInt(this.index);
        // writeString accepts null, so null fields such as an absent cover come back as null.
        dest.writeString(this.name);
        dest.writeString(this.excer_cover);
        dest.writeString(this.audio_name_pre);
        dest.writeString(this.audio_name);
        dest.writeString(this.video_name);
        dest.writeInt(this.sports_times);
        dest.writeInt(this.once_duration);
        dest.writeInt(this.measurement_type);
    }

    public VideoItemBean() {
    }

    public VideoItemBean(Parcel in) {
        this.index = in.readInt();
        this.name = in.readString();
        this.excer_cover = in.readString();
        this.audio_name_pre = in.readString();
        this.audio_name = in.readString();
        this.video_name = in.readString();
        this.sports_times = in.readInt();
        this.once_duration = in.readInt();
        this.measurement_type = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel and to size
     * arrays of them.
     */
    public static final Creator<VideoItemBean> CREATOR = new Creator<VideoItemBean>() {
        @Override
        public VideoItemBean createFromParcel(Parcel source) {
            return new VideoItemBean(source);
        }

        @Override
        public VideoItemBean[] newArray(int size) {
            return new VideoItemBean[size];
        }
    };
}
