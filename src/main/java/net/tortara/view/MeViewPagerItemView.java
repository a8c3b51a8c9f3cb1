/*
 * Shows one week of check-in data: a title, seven day cards from Sunday to Saturday, and a total
 * distance line. setData gives the i-th SportData of the collection to the i-th card, together
 * with the matching weekday name. It then shows the collection's summary distance and the title.
 * The card array and the weekday resource array share the same Sunday-first index, so entry 0 must
 * be Sunday's data.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.me.calendar.model.SportDataCollection;
import net.tortara.modle.SportData;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

/**
 * MeViewPagerItemView: 每一个MeViewPager中的子item view
 */
public class MeViewPagerItemView extends LinearLayout{
    private TextView titleView;
    /**
     * Index 0 is Sunday and index 6 is Saturday, matching weekdayNames.
     */
    private MeCardItemView[] cardViews;
    private TextView distanceView;

    //星期日、一、二、三、四、五、六的字符串资源
    private int[] weekdayNames = {
            R.string.me_sun,
            R.string.me_mon,
            R.string.me_tue,
            R.string.me_wen,
            R.string.me_tur,
            R.string.me_fri,
            R.string.me_sat
    };

    private Context context;

    public MeViewPagerItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MeViewPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MeViewPagerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.me_check_in_viewpager_item,this);

        // The array is always seven long, one cell per weekday. The fills below must match the ids
        // in me_check_in_viewpager_item.
        cardViews = new MeCardItemView[7];

        titleView = (TextView) itemView.findViewById(R.id.me_checkIn_title_tv);
        distanceView = (TextView) itemView.findViewById(R.id.me_checkIn_distance_tv);
        cardViews[0] = (MeCardItemView) itemView.findViewById(R.id.me_sunday_view);
        cardViews[1] = (MeCardItemView) itemView.findViewById(R.id.me_monday_view);
        cardViews[2] = (MeCardItemView) itemView.findViewById(R.id.me_tuesday_view);
        cardViews[3] = (MeCardItemView) itemView.findViewById(R.id.me_wednesday_view);
        cardViews[4] = (MeCardItemView) itemView.findViewById(R.id.me_thursday_view);
        cardViews[5] = (MeCardItemView) itemView.findViewById(R.id.me_friday_view);
        cardViews[6] = (MeCardItemView) itemView.findViewById(R.id.me_saturday_view);
    }

    /**
     * A null collection changes nothing. The list may hold at most seven entries in Sunday-first
     * order, since an eighth would run past cardViews. With fewer entries, the remaining cards
     * keep what they showed before.
     */
    public void setData(SportDataCollection sportDataList, String title){
        if(sportDataList != null){
            List<SportData> sportDatas = sportDataList.getSportDataList();
            int size = 0;
            if(sportDatas != null && sportDatas.size() > 0){
                size = sportDatas.size();
                for(int i = 0; i < size; i++){
                    cardViews[i].setData(sportDatas.get(i),weekdayNames[i]);
                }
            }
            // The summary distance is shown even when the daily list is null or empty.
            showDistance(distanceView, sportDataList.getSportData());
            titleView.setText(title);
        }
    }

    /**
     * Only ever makes distanceView visible. With a null sportData, an empty string or "0.00", the
     * view keeps the visibility set by the layout or an earlier call.
     */
    private void showDistance(TextView distanceView, SportData sportData){
        if (sportData != null) {
            String distance = CommonUtil.formatDistanceKm(context, sportData.getTotalDistance());
            String code = CommonUtil.getLanguageCode(context);
            // The unit is the upper-case form of whatever CommonUtil.getLanguageCode returns,
            // placed after a space.
            String unit = code.toUpperCase();
            Logger.log("MeViewPagerItemView", "" + distance);
            // The check compares against the exact text "0.00", so a zero formatted any other way
            // is still shown.
            if (!distance.isEmpty() && !distance.equals("0.00")) {
                distanceView.setVisibility(VISIBLE);
                distanceView.setText(distance + " " + unit);
            }
        }
    }
}
