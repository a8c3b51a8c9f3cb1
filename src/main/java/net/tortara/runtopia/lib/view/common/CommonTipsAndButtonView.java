/*
 * A panel with a tips icon, a tips text and a start button, inflated from a fixed layout into this
 * view. Callers set the texts and icon, and setUserId shows the button only to the signed-in user
 * it names. Button clicks come back to this view's onClick, which warns by toast when there is no
 * network and then forwards the click to the registered OnButtonClickListener.
 */
package net.tortara.runtopia.lib.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

public class CommonTipsAndButtonView extends RelativeLayout implements View.OnClickListener {
    public Context context;

    public TextView tipsText;
    public Button startButton;
    public ImageView tipsIcon;
    public long userId;

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public OnButtonClickListener buttonClickListener;

    public CommonTipsAndButtonView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CommonTipsAndButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CommonTipsAndButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Inflating with this as the root attaches the layout, so the returned view is this layout
        // and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.include_my_medal_event_none_view , this);
        tipsText = view.findViewById(R.id.mMyMedalEventTipsTv);
        tipsIcon = view.findViewById(R.id.mMyMedalEventTipsIv);
        startButton = view.findViewById(R.id.mMyMedalEventStartBtn);
        // The click goes to this class's onClick rather than straight to the caller, so the
        // network check always runs first.
        startButton.setOnClickListener(this);
    }

    public void setTexts(@StringRes int btnText , @StringRes int tipsStr){
        startButton.setText(btnText);
        tipsText.setText(tipsStr);
    }

    /**
     * An empty or null argument leaves that view's current text in place instead of clearing it.
     */
    public void setTexts(@Nullable String btnText , @Nullable String tipsStr){
        if(!TextUtils.isEmpty(btnText)){
            startButton.setText(btnText);
        }
        if(!TextUtils.isEmpty(tipsStr)){
            tipsText.setText(tipsStr);
        }
    }

    /**
     * Visibility is always applied; an image id of 0 keeps the current image instead of replacing
     * it.
     */
    public void setTipsIcon(int visible, int resImage) {
        tipsIcon.setVisibility(visible);
        if (resImage != 0) {
            tipsIcon.setImageResource(resImage);
        }
    }

    /**
     * The button shows only when user info exists and its id equals this one: with signed-in user
     * 42, setUserId(42) shows it and setUserId(7) hides it. Without user info it is hidden too.
     */
    public void setUserId(long userId){
        this.userId = userId;
        if(MyApplication.getUserInfo() != null){
            if(userId == MyApplication.getUserInfo().getUser_id()){
                startButton.setVisibility(VISIBLE);
            }else{
                startButton.setVisibility(GONE);
            }
        }else{
            startButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click does nothing, not even the network toast.
        if(v.getId() == R.id.mMyMedalEventStartBtn) {
            if (buttonClickListener != null) {
                boolean netConnect = NetUtil.isNetworkConnected(context);
                if(!netConnect){
                    // The toast only warns; the listener below is still called when offline.
                    ToastUtils.showResourceToast(context , R.string.net_error);
                }
                buttonClickListener.onButtonClick(v);
            }
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(View v);
    }

    public void hideButton() {
        startButton.setVisibility(GONE);
    }
}
