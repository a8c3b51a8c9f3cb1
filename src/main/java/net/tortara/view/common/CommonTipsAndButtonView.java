/*
 * A reusable empty-state panel: it inflates a layout holding a tips text and a start button into
 * itself, and lets callers set both texts and a click callback. Every constructor runs initView,
 * so both child views exist before any setter is used. The button is shown only when the given
 * user id matches the signed-in user's id. A click is passed on only when a listener is
 * registered.
 */
package net.tortara.view.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.ui.MyApplication;
import net.tortara.util.ToastUtils;

public class CommonTipsAndButtonView extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private TextView tipsTextView;
    private Button startButton;
    private OnButtonClickListener buttonClickListener;
    private int userId;

    public CommonTipsAndButtonView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonTipsAndButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommonTipsAndButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener){
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Both ids must be valid string resources, and unlike setTexts this always overwrites both
     * views.
     */
    public void setTextResources(@StringRes int name, @StringRes int tips){
        startButton.setText(name);
        tipsTextView.setText(tips);
    }

    /**
     * A null or empty argument leaves that view's current text unchanged, so one text can be set
     * alone.
     */
    public void setTexts(@Nullable String name, @Nullable String tips){
        if (!TextUtils.isEmpty(name)){
            startButton.setText(name);
        }

        if (!TextUtils.isEmpty(tips)){
            tipsTextView.setText(tips);
        }
    }

    public void setUserId(int userId){
        this.userId = userId;
        // With no signed-in user info the button is hidden; otherwise it shows only when userId
        // equals the signed-in user's id, for example id 7 matching 7 but not 8.
        if (MyApplication.getUserInfo() != null)
        if (userId == MyApplication.getUserInfo().getUser_id()){
            startButton.setVisibility(View.VISIBLE);
        }else {
            startButton.setVisibility(View.GONE);
        }else {
            startButton.setVisibility(View.GONE);
        }
    }

    private void initView(){
        View rootView = LayoutInflater.from(context).inflate(R.layout.include_my_medal_event_none_view,this);
        tipsTextView = (TextView) rootView.findViewById(R.id.mMyMedalEventTipsTv);
        startButton = (Button) rootView.findViewById(R.id.mMyMedalEventStartBtn);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mMyMedalEventStartBtn:
                if (buttonClickListener !=null){
                    // When offline a network-error toast is shown, but the listener is still
                    // called right after it.
                    if (!NetUtil.isNetworkConnected(context)){
                        ToastUtils.showToastRes(context,R.string.net_error);
                    }
                    buttonClickListener.onButtonClick(v);
                }
                break;
        }
    }

    public interface OnButtonClickListener{
        void onButtonClick(View view);
    }
}
