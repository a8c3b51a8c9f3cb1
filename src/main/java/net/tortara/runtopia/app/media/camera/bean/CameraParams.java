/*
 * Carries camera screen parameters across Parcel boundaries: an int array of ids, a tag string and
 * a HistoryList. It also defines constants for sources (string keys paired with numeric codes),
 * media types and states. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, ids then tag then history. The history travels by Java serialization.
 */
package net.tortara.runtopia.app.media.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import net.tortara.runtopia.lib.model.sport.HistoryList;

public class CameraParams implements Parcelable {

    public static final String FROM_HISTORY = "FROM_HISTORY";
    public static final int SOURCE_HISTORY = 0;

    public static final String FROM_TOPIC_DETAIL = "FROM_TOPIC_DETAIL";
    public static final int SOURCE_TOPIC_DETAIL = 1;

    public static final String FROM_ME_POST = "FROM_ME_POST";
    public static final int SOURCE_ME_POST = 2;

    public static final int SOURCE_UNKNOWN = 3;

    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_MUSIC = 2;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public int[] ids;
    public String tag;

    public HistoryList history;

    public CameraParams() {

    }


    public static final Creator<CameraParams> CREATOR = new Creator<CameraParams>() {
        @Override
        public CameraParams createFromParcel(Parcel in) {
            return new CameraParams(in);
        }

        @Override
        public CameraParams[] newArray(int size) {
            return new CameraParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in CameraParams(Parcel), or the fields will
        // be read back into the wrong places.
        dest.writeIntArray(ids);
        dest.writeString(tag);
        dest.writeSerializable(history);
    }

    public CameraParams(Parcel in) {
        ids = in.createIntArray();
        tag = in.readString();
        // readSerializable returns Object, and the cast assumes the value written here was a
        // HistoryList or null.
        history = (HistoryList) in.readSerializable();
    }
}
