/*
 * Shows one day of a weekly check-in card: a title, an icon marking a day with distance, and an
 * icon marking today. setData reads a SportData and shows the check icon when its total distance
 * is above zero. It highlights the title and shows the today icon when the date string falls on
 * the current day, as judged by HistoryManager.isSameDay. OnCheckInListener is a click handler
 * that flips the check icon's visibility.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.manager.HistoryManager;
import net.tortara.modle.SportData;
import net.tortara.modle.me.CheckInBean;
import net.tortara.util.CommonUtil;

public class MeCardItemView extends RelativeLayout{
    private Context context;
    private TextView titleText;
    private ImageView distanceIcon;
    private ImageView todayIcon;
    public MeCardItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MeCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MeCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root adds the layout's views directly as children of this
        // RelativeLayout.
        View itemView = inflater.inflate(R.layout.me_checkin_item,this);
        titleText = (TextView) itemView.findViewById(R.id.me_checkIn_tv);
        distanceIcon = (ImageView) itemView.findViewById(R.id.me_checkIn_iv);
        todayIcon = (ImageView) itemView.findViewById(R.id.me_checkIn_today_iv);
    }

    /**
     * 设置标题和数据
     * @param data
     * @param resId
     */
    public void setData(SportData data , int resId){
        // A null data leaves every child as it was, so a reused card keeps its previous state.
        if(data != null){
            /*是否显示打卡确定图标*/
            if(data.getTotalDistance() > 0) {
                distanceIcon.setVisibility(VISIBLE);
            }else{
                distanceIcon.setVisibility(GONE);
            }
            titleText.setText(resId);
            // dateStr must follow the yyyy-MM-dd pattern. The parsed millis are compared with the
            // clock at bind time, so a card bound before midnight keeps its highlight until
            // setData runs again.
            if (isToday(CommonUtil.parseTimeMillis(data.getDateStr(),"yyyy-MM-dd"))) {
                todayIcon.setVisibility(VISIBLE);
                titleText.setTextColor(getResources().getColor(R.color.fa8a25));
            }else{
                todayIcon.setVisibility(GONE);
                titleText.setTextColor(getResources().getColor(R.color.c737381));
            }
        }
    }

    /**
     * Compares the given millis with System.currentTimeMillis through HistoryManager.isSameDay.
     */
    public boolean isToday(long time){
        return HistoryManager.isSameDay(time,System.currentTimeMillis() );
    }

    public class OnCheckInListener implements View.OnClickListener{
        private CheckInBean checkInBean;
        public  OnCheckInListener() {

        }
        public  OnCheckInListener(CheckInBean checkInBean) {
            this.checkInBean = checkInBean;
        }
        @Override
        public void onClick(View view) {
           // isShown also needs every ancestor to be visible, so the toggle follows the icon's
           // on-screen state and not only its own visibility flag.
           if(distanceIcon.isShown()) {
               distanceIcon.setVisibility(View.GONE);
           }else{
               distanceIcon.setVisibility(View.VISIBLE);
           }
        }
    };
}
