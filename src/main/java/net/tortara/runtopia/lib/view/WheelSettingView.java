/*
 * Header bar for one setting step, with a description text, a back button and one place that shows
 * either a next button or a done button. The setSettingWith methods set the text and pick between
 * next without back and done with back.
 */
package net.tortara.runtopia.lib.view;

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

    public Context          context;
    public TextView         settingDescText;
    public Button           doneButton;
    public ImageButton      backButton;
    public ImageButton      nextButton;

    public WheelSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public WheelSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WheelSettingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context ctx) {
        setOrientation(LinearLayout.VERTICAL);
        this.context = ctx;
        // Inflated without a root, so the layout root's own layout_ attributes are ignored and
        // addView gives it this LinearLayout's default parameters. setOrientation runs first so
        // those defaults are the vertical ones.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_height_weight_setting, null);
        addView(view);
        backButton = (ImageButton) findViewById(R.id.mTvBack);
        settingDescText = (TextView) findViewById(R.id.mTvSettingDesc);
        nextButton = (ImageButton) findViewById(R.id.mTvNextAction);
        doneButton = (Button) findViewById(R.id.button_done);
    }

    public void setSettingDesc(String text) {
        settingDescText.setText(text);
    }

    public void setBackTextAction(OnClickListener l) {
    	backButton.setVisibility(View.VISIBLE);
        // A null listener still shows the button but keeps any listener set before.
        if (l != null) {
        	backButton.setOnClickListener(l);
        }
    }
    
    public void setDoneClickAction(OnClickListener l) {
        if (l != null) {
        	doneButton.setOnClickListener(l);
        }
        // Done and next share one place: showing one sets the other INVISIBLE, which keeps its
        // space in the layout.
        doneButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
    }

    public void setOnNextClickAction(OnClickListener l) {
        if (l != null) {
        	nextButton.setOnClickListener(l);
        }
        doneButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    public void setSettingWithNext(String title, OnClickListener nextListener) {
        setSettingDesc(title);
        setOnNextClickAction(nextListener);
        hideBackButton();
    }

    public void setSettingWithDoneAndBack(String title, OnClickListener backListener, OnClickListener doneListener) {
        setSettingDesc(title);
        setDoneClickAction(doneListener);
        setBackTextAction(backListener);
    }

    public void hideBackButton() {
        // GONE, unlike the INVISIBLE used for done and next, gives up the back button's space.
        backButton.setVisibility(GONE);
    }
}
