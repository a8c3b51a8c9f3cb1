package net.tortara.runtopia.lib.common.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span which enables a custom typeface to be specified for rendering of a text segment.
 */
public class CustomFontSpan extends TypefaceSpan implements ParcelableSpan {

    /**
     * A {@link Parcelable.Creator} instance is required for object unmarshalling.
     */
    public static final Creator<CustomFontSpan> CREATOR = new Creator<CustomFontSpan>() {
        @Override
        public CustomFontSpan createFromParcel(Parcel source) {
            return new CustomFontSpan(source);
        }

        @Override
        public CustomFontSpan[] newArray(int size) {
            return new CustomFontSpan[size];
        }
    };

    public final Typeface typeface;

    public CustomFontSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    /**
     * Draw and measure apply the same change, so measured widths match what is drawn, including
     * the fake bold and skew.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, typeface);
    }

    public static void applyCustomTypeFace(Paint paint, Typeface tf) {
        int oldStyle;
        // The old typeface must be read before setTypeface below replaces it. A null typeface
        // counts as style 0 (normal).
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Styles the old typeface had but the new one lacks get faked on the paint. For example,
        // an old BOLD|ITALIC (3) with a new BOLD (1) gives fake = 2, so only the italic skew is
        // added.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & android.graphics.Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & android.graphics.Typeface.ITALIC) != 0) {
            // A skew of -0.25 slants the glyphs to fake italic when the new typeface has no italic
            // style of its own.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link android.os.Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(typeface != null ? typeface.getStyle() : Typeface.NORMAL);
    }

    /**
     * Constructs an instance of {@link CustomFontSpan} from the marshalled data contained in the specified {@link Parcel}.
     *
     * @param src the source {@link Parcel} from which the data is to be unmarshalled.
     */
    public CustomFontSpan(Parcel src) {
        super(src);
        typeface = Typeface.create(getFamily(), src.readInt());
    }
}
