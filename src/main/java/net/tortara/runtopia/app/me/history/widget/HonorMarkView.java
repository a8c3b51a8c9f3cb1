/*
 * Fetches the honor marks for one route and lists them as rows in a LinearLayout container, each
 * with a type-specific icon and, for types 1 to 4, a tap action. setRoutId starts the load.
 * loadData drops type 2 marks from the response and hands the rest to renderMarks, which makes the
 * view visible and adds one HonorMarkItemView per mark. The view stays GONE until marks arrive and
 * is hidden again on an empty result or a failed request. fromFeed switches rows to plain text and
 * makes every tap handler return without acting.
 */
package net.tortara.runtopia.app.me.history.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.R;
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.app.me.PBDetailActivity;
import net.tortara.runtopia.app.me.history.model.bean.HonorMark;
import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

 /**
 *
 * 成就榜的样式  HonorMarkView
 */

public class HonorMarkView extends FrameLayout {
    public LinearLayout container;
    public List<HonorMark> marks;
    /**
     * -1 means no route has been set yet; setRoutId treats any other value as already loaded.
     */
    public long routeId=-1;
    public boolean fromFeed=false;
    /**
     * Taken when loading starts; a type 1 tap opens the record page only when this was non-null.
     */
    public UserInfo userInfo;
    public HonorMarkView(@NonNull Context context) {
        super(context);
        init();
    }

    public HonorMarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public void init() {
        initView();

    }

    public void setIsFromFeed(boolean fromFeed){
        this.fromFeed=fromFeed;
    }

    /**
     * Only the first call with a real id loads: routeId 5 and then 7 loads route 5 once and
     * ignores 7. A call with -1 leaves the marker in place, so a later call still loads.
     */
    public void setRoutId(long routeId){
        if (this.routeId!=-1){
            return;
        }
        try {
            this.routeId=routeId;
            loadData();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void loadData(){
        userInfo= MyApplication.getUserInfo();
        SportApi.getHonorMarkList(routeId, new RespCallback<List<HonorMark>>() {
            @Override
            public void onSuccess(String requestType, List<HonorMark> data, String message) {
                marks=data;
               if  (marks!=null && marks.size()>0){
                   // Removes type 2 marks in place. Stepping i back after a removal makes the loop
                   // check the element that shifted into the freed slot.
                   for (int i=0;i<marks.size();i++){
                       if (marks.get(i).getHonor_type()==2){
                           marks.remove(i);
                           i--;
                       }
                   }
               }

                renderMarks();
            }

            @Override
            public void onDataError(String requestType, Object data, String message) {
                getDataFail();
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                getDataFail();
            }
        });
    }

    public void getDataFail() {
        // Any failure hides the whole view rather than showing an empty frame.
        HonorMarkView.this.setVisibility(GONE);
    }

    public void initView() {
        // Starts hidden so nothing appears before renderMarks has data.
        this.setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.honor_mark_view, this, true);
        this.container=(LinearLayout) findViewById(R.id.base_content);
    }
    /**
     *  render the marks to the container;
     *  when render the data .the container change to visible.
     * */
    public void renderMarks() {
        if (marks!=null &&marks.size()>0){
            this.setVisibility(VISIBLE);
        }else{
            this.setVisibility(GONE);
            return;
        }

        // Each mark becomes a new row appended to the container; nothing here removes earlier
        // rows.
        int count=marks.size();
        for (int i=0;i<count;i++){
           addMarkView(marks.get(i));
        }
    }

    public void addMarkView(HonorMark mark) {
        HonorMarkItemView view=new HonorMarkItemView(getContext());
        if (fromFeed){
            view.setText(mark.getHonor_name());
        }else{
            view.setText(highlightText(mark));
        }

        view.setLeftDrawable(getHonorIcon(mark.getHonor_type()));
        this.container.addView(view);
        //添加点击事件
        if (mark.getHonor_type()==1){
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到个人 纪录界面;
                    if (fromFeed){
                        return;
                    }
                    if (userInfo!=null){
                        PBDetailActivity.startWithId(getContext(),mark.getLink_id(),true);
                    }
                }
            });
        }else if (mark.getHonor_type()==2){
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // goto levels
                    if (fromFeed){
                        return;
                    }
                    Logger.error("goto"," HonorMarkView goto UserLevel  ");
                    // Level navigation is requested through an EventBus event rather than by
                    // starting an activity here.
                    EventBus.getDefault().post(new UserEvent(112));

                }
            });
        }else if (mark.getHonor_type()==3) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fromFeed){
                        return;
                    }
                    openMedalDetail(mark);
                }
            });
        }else if (mark.getHonor_type()==4){
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fromFeed){
                        return;
                    }
                    openMedalDetail(mark);
                }
            });
        }


    }

     private void openMedalDetail(HonorMark mark) {
          if (mark==null){
              return;
          }
          // The detail screen gets a bean holding only the linked id, along with the mark's user
          // id.
          MyMedalBean bean=new MyMedalBean();
          bean.setId(mark.getLink_id());
          MyMedalDetailActivity.startWithShare(getContext(),bean,mark.getUser_id(),true,true);
    }



    /**
     * Unknown types fall back to the same icon as type 4.
     */
    public Drawable getHonorIcon(int honor_type) {
        if (honor_type==1){
            return this.getContext().getResources().getDrawable(R.drawable.honor_mark_new_pb_icon);
        }else if (honor_type==2){
            return this.getContext().getResources().getDrawable(R.drawable.honor_mark_level_icon);
        }else if (honor_type==3){
            return this.getContext().getResources().getDrawable(R.drawable.honor_mark_system);
        }else if (honor_type==4){
            return this.getContext().getResources().getDrawable(R.drawable.honor_mark_sport_icon);
        }
        return this.getContext().getResources().getDrawable(R.drawable.honor_mark_sport_icon);
    }

    /**
     * Replacing each newline with a space keeps the length the same, so match offsets line up with
     * the shown text. The highlight string is compiled as a regular expression, and every match
     * gets an opaque orange colour span. For the name "New 5K PB" with highlight "5K", the span
     * covers characters 4 to 6. A null highlight returns the text uncoloured.
     */
    public SpannableString highlightText(HonorMark mark) {
        String text=mark.getHonor_name().replace("\n"," "); ;
        SpannableString string=new SpannableString(text);
        if (mark.getHighlight()==null){
            return string;
        }
        Matcher matcher= Pattern.compile(mark.getHighlight()).matcher(string);
        while (matcher.find()) {
            int start=matcher.start();
            int end=matcher.end();
            string.setSpan(new ForegroundColorSpan(0xFFFF993D),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }
}
