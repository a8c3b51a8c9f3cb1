/*
 * Builds one row from view_me_choice with a title, an info text and an icon. initViews gives the
 * row full width, a height of common_50, a transparent background and side padding. setItem and
 * setTitleAndInfo fill the row through setInfo, which hides the info for a personal-best title
 * whose content is "0". setStyledTitleAndInfo writes the info text directly and skips that rule.
 */
package net.tortara.view;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;

/**
 * design: 主页item
 */
public class MeChoiceView extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private TextView infoView;
    private ImageView iconView;

    public MeChoiceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MeChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MeChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.view_me_choice,this);
        // These params are set before the row has a parent. A parent that adds the row with params
        // of its own replaces them.
        RelativeLayout.LayoutParams layerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_50));
        this.setLayoutParams(layerParams);
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Padding is common_20 on the left and common_22_4 on the right, with none at the top or
        // bottom.
        this.setPadding(getResources().getDimensionPixelSize(R.dimen.common_20),0,getResources().getDimensionPixelSize(R.dimen.common_22_4),0);
        titleView = (TextView) itemView.findViewById(R.id.me_choice_title_tv);
        infoView = (TextView) itemView.findViewById(R.id.me_choice_info_tv);
        iconView = (ImageView) itemView.findViewById(R.id.mChoiceIconIv);
    }

    /**
     * 设置标题
     * @param title name
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * Passing the Spannable keeps its spans, such as colours or sizes, in the title.
     */
    public void setTitle(Spannable spannable) {
        titleView.setText(spannable);
    }

    /**
     * 设置标题的info
     * @param content
     */
    public void setInfo(String title,String content){
        //如果title包含个人最佳文字，并且content为0，则info文字不显示
        if(title.contains(context.getString(R.string.me_personal_best_tx)) && content.equals("0")){
            // For a personal-best title with content "0" the info becomes INVISIBLE. Any other
            // content makes it visible again. title and content must not be null.
            infoView.setVisibility(View.INVISIBLE);
        } else {
            infoView.setVisibility(View.VISIBLE);
        }
        // The text is set even when the info is hidden, so the view always holds the latest
        // content.
        infoView.setText(content);
    }

    /**
     * Reached only through setItem. icon must be a drawable resource id.
     */
    private void setIcon(int icon){
        // The getDrawable overload with a theme argument exists only from API 21. A null theme
        // loads the drawable without resolving theme attributes.
        if(Build.VERSION.SDK_INT>=21) {
            iconView.setImageDrawable(getResources().getDrawable(icon,null));
        }else{
            iconView.setImageDrawable(getResources().getDrawable(icon));
        }
    }

    /**
     * 设置标题和图标
     * @param title
     * @param content
     * @param resId
     */
    public void setItem(String title , String content , int resId){
        // The title is set first, but setInfo reads the title string itself, so the order does not
        // change the visibility rule.
        setTitle(title);
        setInfo(title,content);
        setIcon(resId);
    }

    /**
     * 设置标题和info
     * @param title  标题
     * @param content 内容
     */
    public void setTitleAndInfo(String title , String content){
        setTitle(title);
        setInfo(title,content);
    }

    /**
     * Skips setInfo, so the personal-best rule does not apply here and the info keeps whatever
     * visibility an earlier call left.
     */
    public void setStyledTitleAndInfo(Spannable activityTypeText, String content) {
       setTitle(activityTypeText);
        infoView.setText(content);
    }
}
