/*
 * Applies a supplied Typeface to spanned text during both drawing and measuring, so line widths
 * match what is drawn. Before swapping the typeface in, any bold or italic style the paint already
 * had but the new face lacks is imitated with fake bold and a text skew. When parceled, the span
 * writes its family name and then the style bits; on restore, a Typeface is rebuilt from that
 * family name and style.
 */
package net.tortara.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomFontSpan extends TypefaceSpan implements ParcelableSpan {
    public static final Parcelable.Creator<CustomFontSpan> CREATOR = new Parcelable.Creator<CustomFontSpan>() { 
        public CustomFontSpan createFromParcel(android.os.Parcel parcel) {
            return createSpan(parcel);
        }
        public CustomFontSpan[] newArray(int size) {
            return createArray(size);
        }
        public net.tortara.util.CustomFontSpan createSpan(android.os.Parcel parcel) {
            return new CustomFontSpan(parcel);
        }
        public net.tortara.util.CustomFontSpan[] createArray(int size) {
            return new net.tortara.util.CustomFontSpan[size];
        }
    };
    private final Typeface typeface;

    public CustomFontSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface old = paint.getTypeface();
        int oldStyle = old != null ? old.getStyle() : 0;
        int newStyle = typeface.getStyle();
        // Keeps only the style bits the old face had and the new one lacks. For example, old
        // BOLD_ITALIC (3) and new ITALIC (2) give 3 & ~2 = 1, so only fake bold is turned on.
        int fake = oldStyle & ~newStyle;
        if((fake & Typeface.BOLD) != 0)
            paint.setFakeBoldText(true);
        if((fake & Typeface.ITALIC) != 0)
            paint.setTextSkewX(-0.25F);
        paint.setTypeface(typeface);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must follow the superclass write so the field order matches the parcel constructor,
        // which reads the family first and then this int.
        dest.writeInt(typeface != null ? typeface.getStyle() : Typeface.NORMAL);
    }

    protected CustomFontSpan(android.os.Parcel in) {
        super(in);
        // The restored face comes from the family name plus the saved style, not from the original
        // Typeface object.
        typeface = Typeface.create(getFamily(), in.readInt());
    }
}
