/*
 * Describes one element placed on a watermark: its text or picture, font, case, and four margins.
 * The data code chooses what getStingByHistory renders, either a value from a run's HistoryList,
 * the user's city or country, or the fixed content. isSportWaterMark tells which codes need a
 * history. getTypeFace turns the font name into a Typeface loaded from the app's assets.
 */
package net.tortara.runtopia.lib.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.Serializable;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

public class WaterMarkDataBean extends DataSupport implements Serializable {

    public String content;//显示文字
    public String pic_url;
    public String editable_pic_url;//可编辑标签需要
    public String font;
    public String font_size;

    public boolean upper;
    public int top;
    public int bottom;
    public int left;
    public int right;

    /**
     * Selects the branch in getStingByHistory. The values 0 to 6 and 11 count as sport items, and
     * WaterMarkBean.getSuggestedList groups items whose value is 9.
     */
    public int data;

    public WaterMarkBean waterMarkBean;

    /**
     * This field is never set here; getTypeFace builds and returns a fresh Typeface on each call
     * instead of storing one.
     */
    public Typeface typeFace;

    public int getBottom() {
        return bottom;
    }

    public String getContent() {
        return content;
    }

    public int getData() {
        return data;
    }

    public String getEditable_pic_url() {
        return editable_pic_url;
    }

    public String getFont() {
        return font;
    }

    public String getFont_size() {
        return font_size;
    }

    public int getLeft() {
        return left;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getRight() {
        return right;
    }

    /**
     * The upper argument decides the case of the result; the upper field is not read. A sport item
     * without a history returns an empty string, while the other codes work without one. Code 11
     * passes that check but has no case, so it also yields an empty string.
     */
    public String getStingByHistory(HistoryList mHistory, Context mContext, boolean upper) {
        String spanstr = "";
        String dis = "";

        if (isSportWaterMark() && mHistory == null) {
            return "";
        }

        switch (this.data) {
            case 0://距离
                // total_length is divided by 1000, so 5230 becomes 5.23. Unit preference 1
                // converts this through kmToMile and picks the mile label. This case reads the
                // preference from the application instance, while the others read it from
                // mContext.
                float distance = mHistory.getTotal_length() / 1000f;
                if (CommonUtil.getUnitPreference(MyApplication.getInstance()) == 1) {
                    distance = (float) Constans.kmToMile(distance);
                    spanstr = mContext.getString(R.string.mile);
                } else {
                    spanstr = mContext.getString(R.string.km);
                }
                dis = CommonUtil.formatDistanceDecimal(distance);
                break;
            case 1://时间
                dis = CommonUtil.formatElapsedHms(mHistory.getTotal_time());
                break;
            case 2://配速
                long avg_pace = mHistory.getAverage_pace();
                // With unit preference 1 the pace is divided by 0.62137 and truncated by the long
                // cast; for example, 300 becomes 482.
                if (CommonUtil.getUnitPreference(mContext) == 1) {
                    avg_pace = (long) (avg_pace / 0.62137);
                }
                dis = CommonUtil.formatPaceMinSec(avg_pace);
                break;
            case 3://均速
                avg_pace = mHistory.getAverage_pace();
                if (CommonUtil.getUnitPreference(mContext) == 1) {
                    avg_pace = (long) (avg_pace / 0.62137);
                }
                // Pace turned into units per hour. For example, 3600 / 300 gives 12.0. A pace of
                // 0 (no distance) gives 0.
                double speed = avg_pace != 0 ? 3600.0 / avg_pace : 0;
                dis = CommonUtil.formatOneDecimalFloor((float) speed);
                spanstr = SharePreUtil.getInstance(mContext).getSpeedUnit().toUpperCase();
                break;
            case 4://kcal
                dis = String.valueOf(CommonUtil.roundToInt(mHistory.getTotal_calories()));
                spanstr = mContext.getString(R.string.kcal);
                break;
            case 5://日期
                // The parsed seconds are multiplied by 1000L, which keeps the arithmetic in long
                // when converting to milliseconds.
                dis = CommonUtil.formatDateOnly(CommonUtil.parseIsoDateToSeconds(mHistory.getStart_time()) * 1000L);
                break;
            case 6://时间
                dis = CommonUtil.formatHourMinute(CommonUtil.parseIsoDateToSeconds(mHistory.getStart_time()) * 1000L);
                break;
            case 7://城市
                // A missing home info or user throws NullPointerException, which is caught so the
                // value stays empty. An empty city falls back to the country.
                try {
                    dis = MyApplication.getMyHomeInfo().getUser().getCity();
                    if (TextUtils.isEmpty(dis))
                        dis = MyApplication.getMyHomeInfo().getUser().getCountry();
                } catch (NullPointerException e) {
                }
                break;
            case 8://国家
                try {
                    dis = MyApplication.getMyHomeInfo().getUser().getCountry();
                } catch (NullPointerException e) {
                }
                break;
            case 10://自定义
                dis = content;
                break;
            default:
                break;
        }
        // Turning null into an empty string keeps toUpperCase and capitalizeFirst from failing,
        // for example when content or the city is null.
        if (dis == null) {
            dis = "";
        }
        if (upper) {
            dis = dis.toUpperCase();
        } else {
            dis = CommonUtil.capitalizeFirst(dis);
        }
        // The unit is added after a single space and in upper case; for example, a value of "5.23"
        // and a unit of "km" give "5.23 KM".
        if (!TextUtils.isEmpty(spanstr))
            dis += " " + spanstr.toUpperCase();
        return dis;
    }

    public int getTop() {
        return top;
    }

    /**
     * Only five exact font names map to asset files; any other name, including null, gets
     * Typeface.DEFAULT. A new Typeface is created on every call.
     */
    public Typeface getTypeFace(Context context) {
        if ("DINCondensed-Regular".equals(font)) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensed.ttf");
        } else if ("SFUIText-Regular".equals(font)) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Regular.otf");
        } else if ("DINPro-Bold".equals(font)) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Bold.otf");
        }else if ("Calibri-Bold".equals(font)) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/calibrib.ttf");
        } else if ("DINCondensed-Bold".equals(font)) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/DIN Condensed Bold.ttf");
        }
        return Typeface.DEFAULT;
    }

    public boolean isSportWaterMark() {
        // For example, data 3 or 11 gives true, while 7, 9 and -1 give false.
        return (this.data > -1 && this.data < 7) || this.data == 11;
    }

    public boolean isUpper() {
        return upper;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setEditable_pic_url(String editable_pic_url) {
        this.editable_pic_url = editable_pic_url;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setUpper(boolean upper) {
        this.upper = upper;
    }
}
