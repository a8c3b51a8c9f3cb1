/*
 * Describes one workout as a whole: its cover, the audio names played at its start, at its end and
 * around each exercise, totals over its exercises, and the exercises themselves as VideoItemBean
 * objects. The totals are stored as given and are not computed from excer_list, so a caller
 * changing the list must update them too. The bean moves between Android components as a
 * Parcelable. The Parcel constructor reverses writeToParcel field by field, and the nested list is
 * handled by VideoItemBean's own parcel code.
 */
package net.tortara.runtopia.app.media.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoSummaryBean implements Parcelable {

    /**
     * Whole_cover : null
     * ready_audio_name : null
     * all_sports_times : 40
     * every_begin_audio_name : 163
     * end_audio_name : null
     * every_end_audio_name : 222
     * total_exercise : 4
     * excer_list : [{"index":0,"name":"第一个","excer_cover":null,"audio_name_pre":"91","audio_name":"144","video_name":"231","sports_times":10,"once_duration":20,"measurement_type":1},{"index":3,"name":"第二个","excer_cover":null,"audio_name_pre":"110","audio_name":"251","video_name":"251","sports_times":10,"once_duration":20,"measurement_type":0},{"index":1,"name":"第三个","excer_cover":null,"audio_name_pre":"111","audio_name":"253","video_name":"260","sports_times":10,"once_duration":20,"measurement_type":1},{"index":4,"name":"第四个","excer_cover":null,"audio_name_pre":"159","audio_name":"270","video_name":"276","sports_times":10,"once_duration":20,"measurement_type":0}]
     */
    public int type;
    public String Whole_cover;
    public String ready_audio_name;
    /**
     * In the sample, 40 is the sum of the four exercises' sports_times (4 × 10); nothing here
     * computes or checks that.
     */
    public int all_sports_times;
    public String every_begin_audio_name;
    public String end_audio_name;
    public String every_end_audio_name;
    /**
     * In the sample this is 4, the length of excer_list; setExcer_list does not update it.
     */
    public int total_exercise;
    public List<VideoItemBean> excer_list;
    /**
     * Like type, this field is absent from the sample data above; this class just stores it and
     * parcels it.
     */
    public long total_size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWhole_cover() {
        return Whole_cover;
    }

    public void setWhole_cover(String Whole_cover) {
        this.Whole_cover = Whole_cover;
    }

    public String getReady_audio_name() {
        return ready_audio_name;
    }

    public void setReady_audio_name(String ready_audio_name) {
        this.ready_audio_name = ready_audio_name;
    }

    public int getAll_sports_times() {
        return all_sports_times;
    }

    public void setAll_sports_times(int all_sports_times) {
        this.all_sports_times = all_sports_times;
    }

    public String getEvery_begin_audio_name() {
        return every_begin_audio_name;
    }

    public void setEvery_begin_audio_name(String every_begin_audio_name) {
        this.every_begin_audio_name = every_begin_audio_name;
    }

    public String getEnd_audio_name() {
        return end_audio_name;
    }

    public void setEnd_audio_name(String end_audio_name) {
        this.end_audio_name = end_audio_name;
    }

    public String getEvery_end_audio_name() {
        return every_end_audio_name;
    }

    public void setEvery_end_audio_name(String every_end_audio_name) {
        this.every_end_audio_name = every_end_audio_name;
    }

    public int getTotal_exercise() {
        return total_exercise;
    }

    public void setTotal_exercise(int total_exercise) {
        this.total_exercise = total_exercise;
    }

    public List<VideoItemBean> getExcer_list() {
        return excer_list;
    }

    public void setExcer_list(List<VideoItemBean> excer_list) {
        this.excer_list = excer_list;
    }

    public long getTotal_size() {
        return total_size;
    }

    public void setTotal_size(long total_size) {
        this.total_size = total_size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is three ints, one long, five strings, then the list, which differs from
        // declaration order. The Parcel constructor must read in this same sequence, or every
        // later value is misread.
        dest.writeInt(this.type);
        dest.writeInt(this.all_sports_times);
        dest.writeInt(this.total_exercise);
        dest.writeLong(this.total_size);
        dest.writeString(this.Whole_cover);
        dest.writeString(this.ready_audio_name);
        dest.writeString(this.end_audio_name);
        dest.writeString(this.every_begin_audio_name);
        dest.writeString(this.every_end_audio_name);
        // Each VideoItemBean is written through its own writeToParcel.
        dest.writeList(this.excer_list);
    }

    public VideoSummaryBean() {
    }

    public VideoSummaryBean(Parcel in) {
        this.type = in.readInt();
        this.all_sports_times = in.readInt();
        this.total_exercise = in.readInt();
        this.total_size = in.readLong();
        this.Whole_cover = in.readString();
        this.ready_audio_name = in.readString();
        this.end_audio_name = in.readString();
        this.every_begin_audio_name = in.readString();
        this.every_end_audio_name = in.readString();
        // Creating the list first means excer_list is never null after unparcelling, even if the
        // sender's list was null.
        this.excer_list = new ArrayList<VideoItemBean>();
        // VideoItemBean's class loader is needed so each element can be found and rebuilt through
        // its CREATOR.
        in.readList(this.excer_list, VideoItemBean.class.getClassLoader());
    }

    /**
     * Required static field through which Android rebuilds instances from a parcel and sizes
     * arrays of them.
     */
    public static final Creator<VideoSummaryBean> CREATOR = new Creator<VideoSummaryBean>() {
        @Override
        public VideoSummaryBean createFromParcel(Parcel source) {
            return new VideoSummaryBean(source);
        }

        @Override
        public VideoSummaryBean[] newArray(int size) {
            return new VideoSummaryBean[size];
        }
    };
}
