/*
 * Shows a two-line date badge with a day text and a month text. The attribute constructors read
 * texts and sizes from XML before inflating, so initViews can push them into the inflated
 * TextViews. The one-argument constructor skips parsing, so sizes fall back to 17 and 10 sp and
 * the layout's own texts stay. The setters ignore empty text and zero sizes, so they can change a
 * value but never clear it.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;

public class ClubDateView extends RelativeLayout {
    public String dayText;
    public String monthText;
    public TextView dayView;
    public TextView monthView;
    /**
     * Default sizes in sp, used when no attribute is given.
     */
    public float dayTextSize=17;
    public float monthTextSize=10;

    public ClubDateView(Context context) {
        super(context);
        initViews(context);
    }

    public ClubDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context,attrs);
        initViews(context);
    }

    public ClubDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context,attrs);
        initViews(context);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index into the ClubDateView styleable array: 0 is day text, 1 day
        // size, 2 month text and 3 month size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClubDateView);
        if (typedArray != null) {
            try {
                // getDimension gives pixels; the sizes are kept in sp for setTextSize.
                float scaledDensity=context.getResources().getDisplayMetrics().scaledDensity;
                // With scaledDensity 2, a 24px dimension becomes 12 sp, and a missing attribute
                // yields 10 × 2 / 2 = 10.
                monthTextSize=typedArray.getDimension(3,10*scaledDensity)/scaledDensity;
                dayTextSize=typedArray.getDimension(1,17*scaledDensity)/scaledDensity;
                monthText=typedArray.getString(2);
                dayText=typedArray.getString(0);
            } finally {
                // Recycling in finally releases the array even if a read throws.
                typedArray.recycle();
            }
        }
    }

    private void initViews(Context context){
        View view= LayoutInflater.from(context).inflate(R.layout.view_club_date,this);
        monthView=view.findViewById(R.id.mClubDateMonthTv);
        dayView=view.findViewById(R.id.mClubDateDayTv);
        // Null texts from the one-argument constructor leave the layout's default text in place.
        setMonth(monthText);
        setDay(dayText);
        setMonthTextSize(monthTextSize);
        setDayTextSize(dayTextSize);
    }

    public void setDayTextSize(float dayTextSize) {
        if (dayTextSize!=0){
            dayView.setTextSize(dayTextSize);
        }
    }

    public void setMonthTextSize(float monthTextSize) {
        if (monthTextSize!=0){
            monthView.setTextSize(monthTextSize);
        }
    }

    public void setDay(String s){
        if (!TextUtils.isEmpty(s)){
            dayView.setText(s);
        }
    }

    public void setMonth(String s){
        if (!TextUtils.isEmpty(s)){
            monthView.setText(s);
        }
    }
}
