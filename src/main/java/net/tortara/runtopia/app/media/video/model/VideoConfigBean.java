/*
 * Wraps a list of workout summaries so the whole set can move between Android components as one
 * Parcelable. The list is the only state: writeToParcel writes it, and the Parcel constructor,
 * reached through CREATOR, rebuilds it. Each element is flattened and restored by
 * VideoSummaryBean's own Parcelable code.
 */
package net.tortara.runtopia.app.media.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoConfigBean implements Parcelable {

    /**
     * config_list : [{"Whole_cover":null,"ready_audio_name":null,"all_sports_times":40,"every_begin_audio_name":"163","end_audio_name":null,"every_end_audio_name":"222","total_exercise":4,"excer_list":[{"index":0,"name":"第一个","excer_cover":null,"audio_name_pre":"91","audio_name":"144","video_name":"231","sports_times":10,"once_duration":20,"measurement_type":1},{"index":3,"name":"第二个","excer_cover":null,"audio_name_pre":"110","audio_name":"251","video_name":"251","sports_times":10,"once_duration":20,"measurement_type":0},{"index":1,"name":"第三个","excer_cover":null,"audio_name_pre":"111","audio_name":"253","video_name":"260","sports_times":10,"once_duration":20,"measurement_type":1},{"index":4,"name":"第四个","excer_cover":null,"audio_name_pre":"159","audio_name":"270","video_name":"276","sports_times":10,"once_duration":20,"measurement_type":0}]}]
     */

    public List<VideoSummaryBean> config_list;

    public List<VideoSummaryBean> getConfig_list() {
        return config_list;
    }

    public void setConfig_list(List<VideoSummaryBean> config_list) {
        this.config_list = config_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written element by element, so every element must itself be parcelable for
        // this to succeed.
        dest.writeList(this.config_list);
    }

    public VideoConfigBean() {
    }

    public VideoConfigBean(Parcel in) {
        // A fresh list is always created before reading, so config_list is never null on an
        // unparcelled copy, even when the sender's list was null.
        this.config_list = new ArrayList<VideoSummaryBean>();
        // Passing VideoSummaryBean's class loader lets the parcel find that class's CREATOR for
        // each element.
        in.readList(this.config_list, VideoSummaryBean.class.getClassLoader());
    }

    public static final Creator<VideoConfigBean> CREATOR = new Creator<VideoConfigBean>() {
        @Override
        public VideoConfigBean createFromParcel(Parcel source) {
            return new VideoConfigBean(source);
        }

        @Override
        public VideoConfigBean[] newArray(int size) {
            return new VideoConfigBean[size];
        }
    };
}
