/*
 * Holds the result of a live-run upload, the live id and an interval time, passed between
 * components as a Parcel. writeToParcel writes the long and then the int, and the Parcel
 * constructor reads them back in that order. Changing either side alone misaligns both fields.
 */
package net.tortara.runtopia.app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.tortara.runtopia.lib.presenter.base.BaseModelInf;

public class UploadLiveRetBean implements BaseModelInf,Parcelable {
    public long gps_live_id;
    public int interval_time;



    public long getGps_live_id() {
        return gps_live_id;
    }

    public int getInterval_time() {
        return interval_time;
    }

    public void setGps_live_id(long gps_live_id) {
        this.gps_live_id = gps_live_id;
    }

    public void setInterval_time(int interval_time) {
        this.interval_time = interval_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gps_live_id);
        dest.writeInt(this.interval_time);
    }

    public UploadLiveRetBean(Parcel in) {
        this.gps_live_id = in.readLong();
        this.interval_time = in.readInt();
    }

    /**
     * Parcel.readParcelable looks up this static field to rebuild instances; newArray supplies
     * arrays for typed-array reads.
     */
    public static final Parcelable.Creator<UploadLiveRetBean> CREATOR = new Parcelable.Creator<UploadLiveRetBean>() {
        @Override
        public UploadLiveRetBean createFromParcel(Parcel source) {
            return new UploadLiveRetBean(source);
        }

        @Override
        public UploadLiveRetBean[] newArray(int size) {
            return new UploadLiveRetBean[size];
        }
    };
}
