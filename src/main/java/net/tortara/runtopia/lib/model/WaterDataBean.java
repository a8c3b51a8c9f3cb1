package net.tortara.runtopia.lib.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * One text element of a watermark. It holds its position (left, top), its font, and which value of
 * a run to show, chosen by data.
 */
public class WaterDataBean extends DataSupport {
    public int left;
    public int top;
    public String font;
    public String font_size ;
    public Typeface typeFace;
    public int data;

    public boolean upper;


    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;

    }

    /**
     * Maps the font name to a bundled asset. A null or unlisted name falls back to
     * Typeface.DEFAULT. Each call loads the file again through createFromAsset. The asset paths
     * must match the files exactly, including the space in "DIN Condensed Bold.ttf".
     */
    public Typeface getTypeFace(Context context) {
        if ("DINCondensed-Regular".equals(font)){
            return Typeface.createFromAsset(context.getAssets(),"fonts/DINCondensed.ttf");
        }else  if ("SFUIText-Regular".equals(font)){
            return Typeface.createFromAsset(context.getAssets(),"fonts/SF-UI-Text-Regular.otf");
        }else  if ("DINPro-Bold".equals(font)){
            return Typeface.createFromAsset(context.getAssets(),"fonts/DINPro-Bold.otf");
        }else  if ("Calibri-Bold".equals(font)){
            return Typeface.createFromAsset(context.getAssets(),"fonts/calibrib.ttf");
        }else  if ("DINCondensed-Bold".equals(font)){
            return Typeface.createFromAsset(context.getAssets(),"fonts/DIN Condensed Bold.ttf");
        }
        return Typeface.DEFAULT;
    }



    public boolean isUpper() {
        return upper;
    }

    public void setUpper(boolean upper) {
        this.upper = upper;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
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


    /**
     * data selects the value: 0 distance, 1 duration, 2 pace, 3 speed, 4 calories, 5 date, 6 start
     * time, 7 city or else country, 8 country. Any other value leaves the text empty.
     */
    public String getStingByHistory(HistoryList historyList,Context context,boolean isFootmark){
        String string="";
        String add="";
        switch (data){
            case 0:
                // Divides by 1000 to get the km figure, e.g. 5230 gives 5.23 before formatting.
                float distance=historyList.getTotal_length()/1000f;
                // This case reads the unit setting through the application context, while the
                // other cases use the passed context.
                if(CommonUtil.getUnitPreference(MyApplication.getInstance())==1){
                    distance=(float)Constans.kmToMile(distance);
                    add=context.getString(R.string.mile);
                }else{
                    add=context.getString(R.string.km);
                }
                string= CommonUtil.formatDistanceDecimal((double) distance);
                break;
            case 1:
                string= CommonUtil.formatElapsedHms(historyList.getTotal_time());

                break;
            case 2:
                long averagePace=historyList.getAverage_pace();
                double averagePace_2=averagePace;
                if(CommonUtil.getUnitPreference(context)==1){
                    // Converts seconds per km to seconds per mile by dividing by miles per km,
                    // e.g. 300 gives 482.8, truncated to 482.
                    averagePace_2=averagePace_2/0.62137;
                    averagePace=(long)averagePace_2;
                }
                string= CommonUtil.formatPaceMinSec(averagePace);
                break;
            case 3:
                long averagePace3=historyList.getAverage_pace();
                float speed=0;
                if(CommonUtil.getUnitPreference(context)==1){
                    // 3600 divided by seconds per km gives km per hour, e.g. 300 gives 12.0, which
                    // is then converted to miles per hour. A pace of 0 yields Infinity rather than
                    // an exception, because the division is done in double.
                    speed=(float) Constans.kmToMile(3600.0/averagePace3);
                }else{
                    speed=(float) (3600.0/averagePace3);
                }
                string= CommonUtil.formatOneDecimalFloor((double) speed);
                add=SharePreUtil.getInstance(context).getSpeedUnit().toUpperCase();
                break;
            case 4:
                string=String.valueOf(CommonUtil.roundToInt(historyList.getTotal_calories()));
                add=context.getString(R.string.Calories);
                break;
            case 5:
                // Seconds are turned into milliseconds. The L suffix keeps the product in long, so
                // it cannot overflow int.
                string= CommonUtil.formatDateOnly(CommonUtil.parseIsoDateToSeconds(historyList.getStart_time())*1000L);
                break;
            case 6:
                string= CommonUtil.formatHourMinute(CommonUtil.parseIsoDateToSeconds(historyList.getStart_time())*1000L);
                break;
            case 7:
                // A NullPointerException anywhere in this call chain leaves an empty string. An
                // empty city falls back to the country.
                try {
                    string=MyApplication.getInstance().getUserInfo().getEn_city();
                    if(TextUtils.isEmpty(string)){
                        string=MyApplication.getInstance().getUserInfo().getEn_contry();
                    }
                } catch (NullPointerException e) {
                    string="";
                }
                break;
            case 8:
                try {
                    string=MyApplication.getInstance().getUserInfo().getEn_contry();
                } catch (NullPointerException e) {
                    string="";
                }
                break;
        }

        if(string==null){
            string="";
        }
        // Footmark style upper-cases the whole value; otherwise only capitalize is applied.
        if(isFootmark){
            string=string.toUpperCase();
        }else{
            string= CommonUtil.capitalizeFirst(string);
        }
        // the unit is always appended in upper case
        if(!TextUtils.isEmpty(add)){
            string+=" "+add.toUpperCase();
        }
        return string;
    }
}
