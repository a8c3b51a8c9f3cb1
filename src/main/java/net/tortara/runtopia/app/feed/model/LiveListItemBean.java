/*
 * Holds one live-list entry that pairs a runner (live id, user id, avatar) with a PK opponent's id
 * and avatar, carried between components as a Parcel. writeToParcel and the Parcel constructor
 * keep the five fields in the same sequence: two longs, a string, a long, a string. The order of
 * the setters and getters has no effect on this; only the write and read sequences matter.
 */
package net.tortara.runtopia.app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveListItemBean implements Parcelable {


    public long gps_live_id;
    public long user_id;
    public String avatar;

    public long pk_user_id;
    public String pk_user_avatar;


    public long getGps_live_id() {
        return gps_live_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getPk_user_id() {
        return pk_user_id;
    }

    public String getPk_user_avatar() {
        return pk_user_avatar;
    }

    public void setGps_live_id(long gps_live_id) {
        this.gps_live_id = gps_live_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPk_user_id(long pk_user_id) {
        this.pk_user_id = pk_user_id;
    }

    public void setPk_user_avatar(String pk_user_avatar) {
        this.pk_user_avatar = pk_user_avatar;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gps_live_id);
        dest.writeLong(this.user_id);
        dest.writeString(this.avatar);
        // pk_user_id is written between the two strings. readLong and readString take values by
        // position only, so moving this write without the matching read shifts every later field.
        dest.writeLong(this.pk_user_id);
        dest.writeString(this.pk_user_avatar);
    }

    /**
     * Consumes exactly what writeToParcel produced. Reading in any other order would give fields
     * values meant for other fields.
     */
    public LiveListItemBean(Parcel in) {
        this.gps_live_id = in.readLong();
        this.user_id = in.readLong();
        this.avatar = in.readString();
        this.pk_user_id = in.readLong();
        this.pk_user_avatar = in.readString();
    }

    /**
     * Parcel.readParcelable looks up this static field by name to rebuild instances; newArray
     * supplies arrays for typed-array reads.
     */
    public static final Parcelable.Creator<LiveListItemBean> CREATOR = new Parcelable.Creator<LiveListItemBean>() {
        @Override
        public LiveListItemBean createFromParcel(Parcel source) {
            return new LiveListItemBean(source);
        }

        @Override
        public LiveListItemBean[] newArray(int size) {
            return new LiveListItemBean[size];
        }
    };
}
