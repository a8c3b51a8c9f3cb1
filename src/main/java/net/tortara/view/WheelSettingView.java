/*
 * Provides a setup step bar inflated from view_height_weight_setting, with a description, a back
 * button and a next or done button. The two step helpers pick a layout: setNextStepAction shows
 * next and hides back, while setStepActions shows back and done. Next and done take turns; the
 * hidden one is set INVISIBLE, so it keeps its space.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;

public class WheelSettingView extends LinearLayout {

    private Context context;
    private TextView settingDescTxt;
    private ImageButton backBtn;
    private Button doneBtn;
    private ImageButton nextBtn;

    public WheelSettingView(Context context) {
        super(context);
        initViews(context);
    }

    public WheelSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WheelSettingView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
        // Inflating with a null root drops the layout root's XML layout parameters, and addView
        // then gives it this LinearLayout's defaults.
        addView(LayoutInflater.from(this.context).inflate(R.layout.view_height_weight_setting, null));
        backBtn = (ImageButton) findViewById(R.id.mTvBack);
        settingDescTxt = (TextView) findViewById(R.id.mTvSettingDesc);
        nextBtn = (ImageButton) findViewById(R.id.mTvNextAction);
        doneBtn = (Button) findViewById(R.id.button_done);

    }

    public void setNextStepAction(String settingText, OnClickListener nextAction) {
        setSettingDesc(settingText);
        setOnNextClickAction(nextAction);
        // Back is hidden with GONE, so it frees its space, unlike the next and done swap.
        hideBackBtn();
    }

    public void setStepActions(String settingText, OnClickListener backAction, OnClickListener nextAction) {
        setSettingDesc(settingText);
        // The second listener goes to the done button, not to next.
        setDoneClickAction(nextAction);
        setBackTextAction(backAction);
    }

    public void hideBackBtn() {
        backBtn.setVisibility(View.GONE);
    }

    public void setBackTextAction(OnClickListener clickAction) {
        backBtn.setVisibility(View.VISIBLE);
        // A null listener leaves any earlier listener in place but still shows the button.
        if (clickAction != null) {
            backBtn.setOnClickListener(clickAction);
        }
    }

    public void setSettingDesc(String desc) {
        settingDescTxt.setText(desc);
    }

    public void setOnNextClickAction(OnClickListener clickAction) {
        if (clickAction != null) {
            nextBtn.setOnClickListener(clickAction);
        }
        // Visibility is switched even when clickAction is null.
        doneBtn.setVisibility(View.INVISIBLE);
        nextBtn.setVisibility(View.VISIBLE);
    }

    public void setDoneClickAction(OnClickListener clickAction) {
        if (clickAction != null) {
            doneBtn.setOnClickListener(clickAction);
        }
        doneBtn.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.INVISIBLE);
    }

}
