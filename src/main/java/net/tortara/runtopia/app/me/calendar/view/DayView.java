/*
 * Renders one day cell for a week or month view from a BaseModel, inflated from view_day: a day
 * label, an optional distance line, a done mark, a training icon background and a selection dot.
 * setData is the entry point. It stores the model and runs five binding steps whose order matters,
 * because bindDayStyle can set the model's selected flag, which bindTrainIcon and updateSelectDot
 * read afterwards. weekDay 0 and 1 pick two layouts: 0 uses small 12sp text with a distance line,
 * and 1 uses 21sp centered text without one. Highlighted cells have index 0 with data loaded, or
 * index 2 with the flag already set; they get white centered text.
 */
package net.tortara.runtopia.app.me.calendar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 周视图或月视图的每一天
 */

public class DayView<T extends BaseModel> extends RelativeLayout {

    public ImageView selectView;
    public TextView dayTextView;
    public TextView recordTextView;
    public ImageView recordMarkView;
    public ImageView trainBgView;
    public Context context;
    /**
     * Last model given to setData; setSelected reads its weekDay, so setData must run before
     * setSelected(true).
     */
    public T model;

    public DayView(Context context) {
        super(context);
        init(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    //xml->view_day
    private void init(Context context){
        // Inflates view_day into this view so the five lookups below find its children.
        this.context=context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_day, this);
        dayTextView = (TextView) findViewById(R.id.mCalendarDayTv);
        recordTextView = (TextView) findViewById(R.id.mSportRecordTv);
        recordMarkView = (ImageView) findViewById(R.id.mRecordMarkIv);
        trainBgView = (ImageView) findViewById(R.id.mTrainBgIv);
        selectView=(ImageView) findViewById(R.id.mSelectIv);
    }

    /**
     * Applies a model in one pass; setTrainBackground runs last so a nonzero icon hides the day
     * text set just before it.
     */
    private void bindAll(T  model) {
        setTextStyle(model.getDayIndex(),model.getWeekDay());
        setDayTvTitle(model.getLabel());
        setRecordTvInfo(model.getDistance());
        setForegroundIv(model.getFlagIconRes());
        if (model.isSelectedFlag()&&model.getDayIndex()==1){
            showSelectDot(R.drawable.shape_selected_day_dot,this.model.getWeekDay());
        }
        setTrainBackground(model.getIconRes());
    }

    /**
     * Like bindAll but without the distance line; the dot here depends on the model's dot icon
     * instead of its selected flag.
     */
    private void bindSimpleModel(T model) {
        setTextStyle(model.getDayIndex(),model.getWeekDay());
        setDayTvTitle(model.getLabel());
        setForegroundIv(model.getFlagIconRes());
        showSelectDot(model.getDotIconRes(),model.getWeekDay());
        setTrainBackground(model.getIconRes());

    }

    /**
     * 周的日期，月的日期
     */
    private void setDayTvTitle(String day){
        // An empty or null label leaves the previous text in place.
        if(!TextUtils.isEmpty(day)){
        dayTextView.setText(day);}
    }

    /**
     * 已经运动过标识
     */
    private void setForegroundIv(int iconRes){
        // 0 stands for no drawable and hides the mark.
        if(iconRes!=0){
            recordMarkView.setBackgroundResource(iconRes);
            recordMarkView.setVisibility(VISIBLE);
        }else {
            recordMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示运动距离
     */
    private void setRecordTvInfo(float distance){
        // Exact float test: any nonzero distance shows the line and turns the day number ff993D; 0
        // hides the line.
        if (distance!=0){//有数据
            dayTextView.setTextColor(getResources().getColor(R.color.ff993D));
            String formatDistance = CommonUtil.formatDistanceByUnit(context,distance);
            String distanceUnit = CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
            recordTextView.setText(formatDistance+" "+distanceUnit);
            recordTextView.setVisibility(VISIBLE);
        }else {
            recordTextView.setVisibility(View.GONE);
        }
    }
    public void setData(T model){
        this.model=model;
        // Must run first: it may set selectedFlag to true, which makes bindTrainIcon hide the icon
        // and updateSelectDot show the dot. Example: iconRes 0, weekDay 0, index 0 and data loaded
        // give white centered text, the flag is set, and a common_30 square dot appears.
        bindDayStyle(model);//改变显示样子
        bindRecordText(model);
        bindMarkView(model);
        bindTrainIcon(model);
        updateSelectDot(model);
    }

    /**
     * weekDay 0 gets a common_30 square dot and weekDay 1 a common_48 by common_24 one that its
     * weekday name fits, both centered. Other values keep selectView's current layout params but
     * still show it. A cleared flag hides the dot.
     */
    private void updateSelectDot(T model) {
        if(model.isSelectedFlag()){
            RelativeLayout.LayoutParams lp=null;
            if (model.getWeekDay() == 0) {
                lp=new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_30),getResources().getDimensionPixelSize(R.dimen.common_30));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (model.getWeekDay()== 1) {
                lp=new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_48),getResources().getDimensionPixelSize(R.dimen.common_24));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            if(lp!=null){
            selectView.setLayoutParams(lp);
            }
            selectView.setVisibility(View.VISIBLE);

        }else{
            selectView.setVisibility(View.GONE);
        }
    }

    /**
     * For weekDay 0, a nonzero distance shows the formatted distance in c79798e and 0 hides it.
     * weekDay 1 always hides the line, and any other weekDay leaves it untouched.
     */
    private void bindRecordText(T model) {
        if(model.getWeekDay()==0){
            if(model.getDistance() != 0 ){
                    String formatDistance = CommonUtil.formatDistanceByUnit(context,model.getDistance());
                    String distanceUnit = CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
                    recordTextView.setText(formatDistance+" "+distanceUnit);
                    recordTextView.setTextColor(getResources().getColor(R.color.c79798e));
                    recordTextView.setVisibility(VISIBLE);
            }
            else{
                recordTextView.setVisibility(View.GONE);
            }
        }else if(model.getWeekDay()==1){
             recordTextView.setVisibility(View.GONE);
        }

    }

    /**
     * The mark is considered only when there is no training icon; with an icon it is always
     * hidden, and bindDayStyle decides the day text's visibility.
     */
    private void bindMarkView(T  model) {
        if(model.getIconRes()==0){
            if(model.getWeekDay()==0){
                    recordMarkView.setVisibility(View.GONE);
                    dayTextView.setVisibility(VISIBLE);
            }else  if(model.getWeekDay()==1){
                // For weekDay 1 the mark replaces the day number only when data is not loaded, a
                // flag icon is set and the distance is nonzero; e.g. a flag icon, distance 5.2 and
                // no data loaded show the mark and hide the text.
                if(!model.isDataLoaded()&&model.getFlagIconRes()!=0&&model.getDistance() != 0){
                    recordMarkView.setBackgroundResource(model.getFlagIconRes());
                    recordMarkView.setVisibility(VISIBLE);
                    dayTextView.setVisibility(View.GONE);
                }else{
                    recordMarkView.setVisibility(View.GONE);
                    dayTextView.setVisibility(VISIBLE);
                }
            }
        }else{
            recordMarkView.setVisibility(View.GONE);
        }
    }

    private void bindTrainIcon(T  model) {
        // The icon shows only when there is one and the cell is not selected; bindDayStyle runs
        // earlier, so a cell it just highlighted already has the flag set here.
        if(model.getIconRes()==0||model.isSelectedFlag()){
            trainBgView.setVisibility(View.GONE);
        }else{
            // Index 0 with data loaded keeps the icon hidden even when the flag is clear.
            if(model.getIndex()==0&&model.isDataLoaded()){
                trainBgView.setVisibility(View.GONE);
            }else{
                trainBgView.setVisibility(View.VISIBLE);
                trainBgView.setImageResource(model.getIconRes());
            }
        }
    }

    /**
     * Public styling by dayIndex: 0 gives dim colors (d9d9df for weekDay 0, A1A1B5 for weekDay 1)
     * and 1 gives c444444 for any weekDay; other dayIndex values change nothing.
     */
    public void setTextStyle(int dayIndex,int weekDay){

            if(dayIndex==0){
                        if(weekDay==0){
                                dayTextView.setTextSize(12);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0,getResources().getDimensionPixelSize(R.dimen.common_4),0,0);
                                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                dayTextView.setLayoutParams(lp);
                                dayTextView.setTextColor(getResources().getColor(R.color.d9d9df));
                        }else if(weekDay==1){
                                 dayTextView.setTextSize(21);
                                 // Adds 1.05 px of extra line spacing with a multiplier of 1.
                                 dayTextView.setLineSpacing(1.05f,1f);
                                 recordTextView.setVisibility(View.GONE);
                                dayTextView.setTextColor(getResources().getColor(R.color.A1A1B5));
                        }

            }else if(dayIndex==1){
                    if(weekDay==0){
                        dayTextView.setTextSize(12);
                        // weekDay 0 keeps the distance line and colors it c808091, while weekDay 1
                        // below hides it.
                        recordTextView.setTextColor(getResources().getColor(R.color.c808091));

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0,getResources().getDimensionPixelSize(R.dimen.common_4),0,0);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        dayTextView.setLayoutParams(lp);
                    }else if(weekDay==1){
                        dayTextView.setTextSize(21);
                        dayTextView.setLineSpacing(1.05f,1f);
                       recordTextView.setVisibility(View.GONE);
                    }
                    dayTextView.setTextColor(getResources().getColor(R.color.c444444));
            }
    }

    /**
     * Sets the day text's visibility, size, position, color and text. Without a training icon the
     * text is always shown; with one, it is shown only for highlighted cells and is otherwise
     * hidden so the icon stands alone.
     */
    private void bindDayStyle(T  model) {
        if(model.getIconRes()==0){
            dayTextView.setVisibility(View.VISIBLE);
            if(model.getWeekDay()==0){
                // Index 0 with data loaded is highlighted and marks the model selected, so later
                // steps show the dot and drop the icon.
                if(model.getIndex()==0&&model.isDataLoaded()){
                    dayTextView.setTextSize(12);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dayTextView.setLayoutParams(lp);
                    // getColor(int, Theme) exists from API 23; older versions use the one-argument
                    // form.
                    if (Build.VERSION.SDK_INT >= 23) {
                        dayTextView.setTextColor(getResources().getColor(R.color.white, null));
                    } else {
                        dayTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                    model.setSelectedFlag(true);
                }else   if(model.getIndex()==2&&model.isSelectedFlag()){
                    dayTextView.setTextSize(12);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dayTextView.setLayoutParams(lp);
                    if (Build.VERSION.SDK_INT >= 23) {
                        dayTextView.setTextColor(getResources().getColor(R.color.white, null));
                    } else {
                        dayTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                }else{
                    dayTextView.setTextSize(12);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0,getResources().getDimensionPixelSize(R.dimen.common_4),0,0);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    dayTextView.setLayoutParams(lp);
                    switch (model.getDayIndex()){
                        case 0:
                            dayTextView.setTextColor(getResources().getColor(R.color.d9d9df));
                            break;
                        case 1:
                            if(model.getDistance()!=0){
                                dayTextView.setTextColor(getResources().getColor(R.color.ff993D));
                            }else {
                                dayTextView.setTextColor(getResources().getColor(R.color.c444444));
                            }
                            break;
                    }
                }
            }else if(model.getWeekDay()==1){
                // weekDay 1 always uses the larger, centered, medium typeface, whatever the
                // highlight state.
                dayTextView.setTextSize(21);
                dayTextView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                dayTextView.setLineSpacing(1.05f,1f);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                dayTextView.setLayoutParams(lp);
                if(model.getIndex()==0&&model.isDataLoaded()){
                    if (Build.VERSION.SDK_INT >= 23) {
                        dayTextView.setTextColor(getResources().getColor(R.color.white, null));
                    } else {
                        dayTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                    model.setSelectedFlag(true);
                }else if(model.getIndex()==2&&model.isSelectedFlag()){
                    if (Build.VERSION.SDK_INT >= 23) {
                        dayTextView.setTextColor(getResources().getColor(R.color.white, null));
                    } else {
                        dayTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                }else{
                    switch (model.getDayIndex()){
                        case 0:
                            dayTextView.setTextColor(getResources().getColor(R.color.A1A1B5));
                            break;
                        case 1:
                            dayTextView.setTextColor(getResources().getColor(R.color.c444444));
                            break;
                    }
                }
            }

            //恢复daytextview默认的状态
            if(!TextUtils.isEmpty(model.getLabel())){
                dayTextView.setText(model.getLabel());
                Logger.error("tag","tag");
            }else {
                if(model.getTitleRes()>-1)
                    dayTextView.setText(model.getTitleRes());
            }
        }else{//bg有图标
            // With a training icon, only highlighted cells show the day text, in white.
            if(model.isSelectedFlag()&&model.getIndex()==2) {
                dayTextView.setVisibility(View.VISIBLE);
                if(model.getWeekDay()==0){
                    dayTextView.setTextSize(12);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dayTextView.setLayoutParams(lp);
                }else if(model.getWeekDay()==1){
                    dayTextView.setTextSize(21);
                    dayTextView.setLineSpacing(1.05f,1f);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dayTextView.setLayoutParams(lp);
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    dayTextView.setTextColor(getResources().getColor(R.color.white, null));
                } else {
                    dayTextView.setTextColor(getResources().getColor(R.color.white));
                }
                if(!TextUtils.isEmpty(model.getLabel())){
                    dayTextView.setText(model.getLabel());
                    Logger.error("tag","tag");
                }else {
                    if(model.getTitleRes()>-1)
                        dayTextView.setText(model.getTitleRes());
                }
            }else if(model.isDataLoaded()&&model.getIndex()==0){
                dayTextView.setVisibility(View.VISIBLE);
                if(model.getWeekDay()==0){
                    dayTextView.setTextSize(12);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dayTextView.setLayoutParams(lp);
                }else if(model.getWeekDay()==1){
                    dayTextView.setTextSize(21);
                    dayTextView.setLineSpacing(1.05f,1f);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dayTextView.setLayoutParams(lp);
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    dayTextView.setTextColor(getResources().getColor(R.color.white, null));
                } else {
                    dayTextView.setTextColor(getResources().getColor(R.color.white));
                }
                if(!TextUtils.isEmpty(model.getLabel())){
                    dayTextView.setText(model.getLabel());
                    Logger.error("tag","tag");
                }else {
                    if(model.getTitleRes()>-1)
                        dayTextView.setText(model.getTitleRes());
                }
                // Sets the flag so that updateSelectDot shows the dot and bindTrainIcon hides the
                // icon for this loaded index 0 cell.
                model.setSelectedFlag(true);
            }else{
                // Any other cell with an icon shows only the icon.
                dayTextView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A nonzero resource shows the icon and hides the day text; 0 leaves both views as they are.
     */
    private void setTrainBackground(int trainBackground){
        if(trainBackground!=0){
            trainBgView.setVisibility(VISIBLE);
            trainBgView.setImageResource(trainBackground);
            dayTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Only true has an effect: it swaps the training icon for the day text and shows the dot sized
     * for the model's weekDay. false changes nothing, and the model's selected flag is never
     * touched here.
     */
    @Override
    public void setSelected(boolean selected) {
        if(selected){
            trainBgView.setVisibility(View.GONE);
            dayTextView.setVisibility(View.VISIBLE);
            showSelectDot(R.drawable.shape_selected_day_dot,this.model.getWeekDay());
        }

    }

    /**
     * resId is only tested against 0. A nonzero value shows selectView and turns the day text
     * white; the view is sized for weekDay 0 or 1 and keeps its current layout params for any
     * other weekDay. 0 hides the dot without changing the text color.
     */
    private void showSelectDot(int resId,int weekDay) {
        if(resId!=0){ //选中背景
            RelativeLayout.LayoutParams lp=null;
            if (weekDay == 0) {
                lp=new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_30),getResources().getDimensionPixelSize(R.dimen.common_30));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            } else if (weekDay== 1) {
                lp=new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_48),getResources().getDimensionPixelSize(R.dimen.common_24));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            if(lp!=null){
                selectView.setLayoutParams(lp);
            }
            selectView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 23) {
                dayTextView.setTextColor(getResources().getColor(R.color.white, null));
            } else {
                dayTextView.setTextColor(getResources().getColor(R.color.white));
            }
        }else{
            selectView.setVisibility(View.GONE);
        }
    }
}
