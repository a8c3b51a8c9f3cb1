/*
 * Holds one runner's live-run record and passes it between components as a Parcel: ids, avatar and
 * nick, distance, time, pace, run state and PK outcome. writeToParcel writes the nine fields in a
 * fixed order, and the Parcel constructor reads them back in exactly that order with matching
 * types. Adding, removing or reordering a field means changing both sides together; otherwise
 * later values are read from the wrong positions.
 */
package net.tortara.runtopia.app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GpsLiveDetailItem implements Parcelable {
    public long gps_live_id;
    public long user_id;
    public String avatar;
    public String nick;
    public float total_length;
    public int total_time;
    public int average_pace;
    /**
     * @see GpsLiveStatus
     */
    public int state;
    /**
     * @see GpsPkResultStatus
     */
    public int pk_result;


    public long getGps_live_id() {
        return gps_live_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public float getTotal_length() {
        return total_length;
    }

    public int getTotal_time() {
        return total_time;
    }

    public int getAverage_pace() {
        return average_pace;
    }

    public int getState() {
        return state;
    }

    public int getPk_result() {
        return pk_result;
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

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public void setAverage_pace(int average_pace) {
        this.average_pace = average_pace;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPk_result(int pk_result) {
        this.pk_result = pk_result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gps_live_id);
        dest.writeLong(this.user_id);
        // writeString accepts null, so a missing avatar or nick comes back as null rather than as
        // an empty string.
        dest.writeString(this.avatar);
        dest.writeString(this.nick);
        dest.writeFloat(this.total_length);
        dest.writeInt(this.total_time);
        dest.writeInt(this.average_pace);
        // state and pk_result hold codes from GpsLiveStatus (-1 to 3) and GpsPkResultStatus (-1 to
        // 2). They travel as raw ints, and nothing here checks them against those ranges.
        dest.writeInt(this.state);
        dest.writeInt(this.pk_result);
    }

    /**
     * Reads each value with the reader that matches its writer and in the same sequence. The two
     * longs come first, then the two strings, the float and the four ints.
     */
    public GpsLiveDetailItem(Parcel in) {
        this.gps_live_id = in.readLong();
        this.user_id = in.readLong();
        this.avatar = in.readString();
        this.nick = in.readString();
        this.total_length = in.readFloat();
        this.total_time = in.readInt();
        this.average_pace = in.readInt();
        this.state = in.readInt();
        this.pk_result = in.readInt();
    }

    /**
     * Parcel.readParcelable, as used in GpsLiveDetailBean, finds this static field and creates
     * instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GpsLiveDetailItem> CREATOR = new Parcelable.Creator<GpsLiveDetailItem>() {
        @Override
        public GpsLiveDetailItem createFromParcel(Parcel source) {
            return new GpsLiveDetailItem(source);
        }

        @Override
        public GpsLiveDetailItem[] newArray(int size) {
            return new GpsLiveDetailItem[size];
        }
    };
}
