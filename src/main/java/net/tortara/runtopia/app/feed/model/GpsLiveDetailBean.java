/*
 * Holds one live-run detail response made of two GpsLiveDetailItem entries, gps_live and pk_live,
 * and moves it between Android components as a Parcel. writeToParcel and the Parcel constructor
 * must handle the two fields in the same order, because a Parcel carries no field names. The
 * platform calls CREATOR to rebuild the object. The empty constructor lets callers build an
 * instance and fill it through setters or direct field assignment.
 */
package net.tortara.runtopia.app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.tortara.runtopia.lib.presenter.base.BaseModelInf;

public class GpsLiveDetailBean implements BaseModelInf,Parcelable {
    public GpsLiveDetailItem gps_live;
    public GpsLiveDetailItem pk_live;

    public GpsLiveDetailBean() {
    }

    public GpsLiveDetailItem getGps_live() {
        return gps_live;
    }

    public GpsLiveDetailItem getPk_live() {
        return pk_live;
    }

    public void setGps_live(GpsLiveDetailItem gps_live) {
        this.gps_live = gps_live;
    }

    public void setPk_live(GpsLiveDetailItem pk_live) {
        this.pk_live = pk_live;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null, so either entry may be absent; readParcelable then gives
        // it back as null.
        dest.writeParcelable(this.gps_live,flags);
        dest.writeParcelable(this.pk_live,flags);
    }

    public GpsLiveDetailBean(Parcel in) {
        this.gps_live = in.readParcelable(GpsLiveDetailItem.class.getClassLoader());
        this.pk_live = in.readParcelable(GpsLiveDetailItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<GpsLiveDetailBean> CREATOR = new Parcelable.Creator<GpsLiveDetailBean>() {
        @Override
        public GpsLiveDetailBean createFromParcel(Parcel source) {
            return new GpsLiveDetailBean(source);
        }

        @Override
        public GpsLiveDetailBean[] newArray(int size) {
            return new GpsLiveDetailBean[size];
        }
    };
}
