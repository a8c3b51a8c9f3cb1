/*
 * Carries a live GPS entry's id and an integer state across Android Parcel boundaries.
 */
package net.tortara.runtopia.app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GpsLiveChallengeBean implements Parcelable {
	/**
	 * Parcel uses this to rebuild instances and arrays on the reading side.
	 */
	public static final Creator<GpsLiveChallengeBean> CREATOR = new Creator<GpsLiveChallengeBean>() {
		@Override
		public GpsLiveChallengeBean createFromParcel(Parcel in) {
			return new GpsLiveChallengeBean(in);
		}

		@Override
		public GpsLiveChallengeBean[] newArray(int size) {
			return new GpsLiveChallengeBean[size];
		}
	};
	public long gps_live_id;
	public int state;
	
	/**
	 * Reads the long and then the int, in the same order that writeToParcel writes them; changing
	 * one order without the other misreads both fields.
	 */
	public GpsLiveChallengeBean(Parcel in) {
		gps_live_id = in.readLong();
		state = in.readInt();
	}
	
	
	public long getGps_live_id() {
		return gps_live_id;
	}
	
	public int getState() {
		return state;
	}
	
	public void setGps_live_id(long gps_live_id) {
		this.gps_live_id = gps_live_id;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(gps_live_id);
		dest.writeInt(state);
	}

}
