/*
 * Describes one text item placed over a workout image: a data code choosing which value to show, a
 * font name, a font size string, a top and left position and an upper flag. getStingByHistory
 * turns the data code into display text from a HistoryList, reading the unit and speed settings,
 * and getTypeFace picks the Typeface for the font name. It extends LitePal's DataSupport so items
 * can be stored locally.
 */
package net.tortara.modle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import net.tortara.R;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.SharePreUtil;

import org.litepal.crud.DataSupport;

public class WaterDataBean extends DataSupport {

    private int data;
    private String font;
    private String font_size;
    private int top;
    private int left;
    private boolean upper;
    private Typeface typeFace;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public boolean isUpper() {
        return upper;
    }

    public void setUpper(boolean upper) {
        this.upper = upper;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public String getStingByHistory(HistoryList result, Context context, boolean allCaps) {
        String value = "", unit = "";

        // Codes 0 to 8 each pick one value; any other code leaves value and unit empty, so the
        // method returns an empty string.
        switch (data) {
            case 0:
                // Total length is divided by 1000 before any conversion, so 5000 gives 5 in km,
                // and that value goes to Constans.kmToMiles when the unit setting is 1.
                float length = result.getTotal_length() / 1000f;
                if (CommonUtil.getUnitSetting(MyApplication.getInstance()) == 1) {
                    length = (float) Constans.kmToMiles(length);
                    unit = context.getString(R.string.mile);
                } else {
                    unit = context.getString(R.string.km);
                }
                value = CommonUtil.formatDecimal2(length);
                break;
            case 1:
                value = CommonUtil.formatHoursMinutesSeconds(result.getTotal_time());
                break;
            case 2: {
                long pace = result.getAverage_pace();
                // With unit setting 1 the pace is divided by 0.62137 and truncated, so 300 becomes
                // 482 before it is formatted as minutes and seconds.
                value = CommonUtil.formatMinutesSeconds(CommonUtil.getUnitSetting(context) == 1 ? (long) (pace / 0.62137) : pace);
                break;
            }
            case 3: {
                long pace = result.getAverage_pace();
                if (CommonUtil.getUnitSetting(context) == 1) {
                    pace = (long) (pace / 0.62137);
                }
                // Speed is 3600 divided by the pace, so a pace of 300 gives 12.0; the division is
                // done in double, so a zero pace gives Infinity rather than throwing.
                value = CommonUtil.formatDecimal1((float) (3600 / (double) pace));
                unit = SharePreUtil.getInstance(context).getSpeedUnit().toUpperCase();
                break;
            }
            case 4:
                value = String.valueOf(CommonUtil.roundFloat(result.getTotal_calories()));
                unit = context.getString(R.string.Calories);
                break;
            case 5:
                value = CommonUtil.formatMonthDayTimeText(CommonUtil.formatIsoDateTime(result.getStart_time()) * 1000L);
                break;
            case 6:
                value = CommonUtil.formatWeekdayName(CommonUtil.formatIsoDateTime(result.getStart_time()) * 1000L);
                break;
            case 7:
                try {
                    // Uses the user's city and falls back to the country when the city is empty; a
                    // NullPointerException anywhere in the lookup chain is caught and the value is
                    // left as it was.
                    value = MyApplication.getHomeInfo().getUser().getCity();
                    if (TextUtils.isEmpty(value)) {
                        value = MyApplication.getHomeInfo().getUser().getCountry();
                    }
                } catch (NullPointerException e) {

                }
                break;
            case 8:
                try {
                    value = MyApplication.getHomeInfo().getUser().getCountry();
                } catch (NullPointerException e) {

                }
                break;
        }
        // getCity or getCountry may return null, and this keeps the case handling below from
        // calling a method on null.
        if (value == null) {
            value = "";
        }
        if (allCaps) {
            value = value.toUpperCase();
        }else {
            value = CommonUtil.capitalize(value);
        }
        if (TextUtils.isEmpty(unit)){
            return value;
        } else {
            // The unit is appended after one space and upper-cased, so a value of 12.0 with unit
            // km/h gives 12.0 KM/H.
            return value + " " + unit.toUpperCase();
        }
    }

    public Typeface getTypeFace(Context context) {
        // Only the exact name DIN Condensed loads the bundled font, read from assets on each call;
        // any other name, including null, gives Typeface.DEFAULT.
        if ("DIN Condensed".equals(font)) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensed.ttf");
        } else {
            return Typeface.DEFAULT;
        }
    }
}
