/*
 * Binds one calendar day model to a DayView cell and forwards taps on it to an OnDayClickListener.
 * setup sizes the cell to the given height and stores the listener; onBindChild then records the
 * position and the model, so onClick reports the values from the latest bind.
 */
package net.tortara.runtopia.app.me.calendar.holder;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.tortara.runtopia.app.me.calendar.impl.OnDayClickListener;
import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;
import net.tortara.runtopia.app.me.calendar.view.DayView;

public class DayViewHolder extends BaseViewHolder<DayBaseModel> implements View.OnClickListener {

    public DayView dayView;
    public DayBaseModel model;
    public OnDayClickListener listener;

    public int mPosition;
    public DayViewHolder(View itemView) {
        super(itemView);
        dayView = (DayView) itemView;
    }

    public void setup(int height,OnDayClickListener listener){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
        dayView.setLayoutParams(layoutParams);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(dayView!=null&&listener!=null){
            listener.onDayClick(v,mPosition,model);
        }
    }

    @Override
    public void onBind(int iItem, List<DayBaseModel> data) {
        //此为空实现
    }

    @Override
    public void onBindChild(int iChild, DayBaseModel data) {
        mPosition = iChild;
        if(data!=null) {
            dayView.setData(data);
            model = data;
            // The click handler is attached only for models flagged as today, and any other cell
            // has its listener cleared, so a recycled holder that once showed today stops reacting
            // to taps.
            if(model.isTodayFlag()){
                dayView.setOnClickListener(this);
            }else {
                dayView.setOnClickListener(null);
            }
        }
    }
}
