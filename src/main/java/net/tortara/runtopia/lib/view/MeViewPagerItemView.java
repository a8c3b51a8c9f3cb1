/*
 * Shows one week of sport data: a title, a total distance and seven day cells ordered Sunday to
 * Saturday. setData hands each day's entry, with its day-name string, to the cell at the same
 * index. It then shows the collection's total distance with its unit, but only when the formatted
 * value is not empty or zero.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.model.SportDataCollection;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.SportData;

public class MeViewPagerItemView extends LinearLayout {
    public MeCardItemView[] dayViews;
    public TextView distanceView;
    public TextView titleView;
    public Context context;
    /**
     * Day-name strings in the same order as dayViews, Sunday first; setData indexes both arrays
     * with the same i.
     */
    public int[] dayNameResIds =//7天
            {R.string.me_sun, R.string.me_mon, R.string.me_tue, R.string.me_wen
                    , R.string.me_tur, R.string.me_fri, R.string.me_sat};
    public MeViewPagerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public MeViewPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public MeViewPagerItemView(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.me_check_in_viewpager_item, this);
        // Index 0 is the Sunday cell and 6 the Saturday cell, matching dayNameResIds.
        dayViews=new MeCardItemView[7];
        titleView=(TextView)view.findViewById(R.id.me_checkIn_title_tv);
        distanceView =(TextView) view.findViewById(R.id.me_checkIn_distance_tv);
        dayViews[0]=(MeCardItemView) view.findViewById(R.id.me_sunday_view);
        dayViews[1]=(MeCardItemView) view.findViewById(R.id.me_monday_view);
        dayViews[2]=(MeCardItemView) view.findViewById(R.id.me_tuesday_view);
        dayViews[3]=(MeCardItemView) view.findViewById(R.id.me_wednesday_view);
        dayViews[4]=(MeCardItemView) view.findViewById(R.id.me_thursday_view);
        dayViews[5]=(MeCardItemView) view.findViewById(R.id.me_friday_view);
        dayViews[6]=(MeCardItemView) view.findViewById(R.id.me_saturday_view);
    }

    /**
     * A null collection leaves the view unchanged. Entry i of the sport data list goes to day cell
     * i, so the list must be in Sunday-first order and hold at most seven entries; an eighth would
     * index past both arrays. The title is set even when the list is empty or null.
     */
    public void setData(SportDataCollection collection , String title) {
        if(collection==null){
            return;
        }
        List<SportData> sportDatas=collection.getSportDataList();
        if(sportDatas!=null&&sportDatas.size()>0){
            int total=sportDatas.size();
            for (int i=0;i<total;i++){
                SportData sportData=sportDatas.get(i);
                dayViews[i].setData(sportData,dayNameResIds[i]);
            }
        }
        showDistance(distanceView,collection.getSportData());
        titleView.setText(title);
    }
    /**
     * The distance is shown only when its formatted text is neither empty nor "0.00"; for example,
     * "12.50" becomes "12.50 " followed by the upper-cased unit. Otherwise, and when sportData is
     * null, the view's visibility and text stay as they were.
     */
    private void showDistance(TextView distanceView,SportData sportData) {
        if (sportData==null){
            return;
        }
        String ds= CommonUtil.formatDistanceByUnit(context,sportData.getTotalDistance());
        String unit= CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
        Logger.info("MeViewPagerItemView",""+ds);
        if (!ds.isEmpty()&&!ds.equals("0.00")){
            distanceView.setVisibility(View.VISIBLE);
            distanceView .setText(ds+" "+unit);
        }
    }
}
