package net.tortara.runtopia.app.media.camera.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Geometry of the square camera's preview: its size, orientation and how far it is shifted so
 * the square in its middle shows under the masks. Kept across re-creation.
 */
public class ImageParameters implements Parcelable {
    public boolean isPortrait;
    public int displayOrientation;
    public int rotationDegrees;
    public int previewWidth;
    public int previewHeight;
    public int translationY;
    public int maskOffset;

    public ImageParameters() {
    }

    protected ImageParameters(Parcel in) {
        isPortrait = in.readByte() == 1;
        displayOrientation = in.readInt();
        rotationDegrees = in.readInt();
        previewWidth = in.readInt();
        previewHeight = in.readInt();
        translationY = in.readInt();
        maskOffset = in.readInt();
    }

    /**
     * Half the difference between the preview's long and short sides: the shift that centres the
     * square on the preview.
     */
    public int computeMaskOffset() {
        int longSide = isPortrait ? previewHeight : previewWidth;
        int shortSide = isPortrait ? previewWidth : previewHeight;
        return Math.max(0, (longSide - shortSide) / 2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPortrait ? 1 : 0));
        dest.writeInt(displayOrientation);
        dest.writeInt(rotationDegrees);
        dest.writeInt(previewWidth);
        dest.writeInt(previewHeight);
        dest.writeInt(translationY);
        dest.writeInt(maskOffset);
    }

    public static final Creator<ImageParameters> CREATOR = new Creator<ImageParameters>() {
        @Override
        public ImageParameters createFromParcel(Parcel in) {
            return new ImageParameters(in);
        }

        @Override
        public ImageParameters[] newArray(int size) {
            return new ImageParameters[size];
        }
    };
}
