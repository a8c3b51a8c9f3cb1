/*
 * Base for a row of radio buttons that works as a 1-based value picker. Subclasses fill mBtns in
 * findView and initBtns and map values in setValue and getSelectedValue. The base attaches a click
 * listener to each button, keeps at most one button checked, plays a scale animation on the tapped
 * button and passes the chosen value to an optional callback. Values are 1-based while indices in
 * mBtns are 0-based, so each path converts with plus or minus one.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.util.AnimationUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;

public abstract class BaseSelectView extends LinearLayout {
    protected ArrayList<RadioButton> mBtns;
    protected Context mContext;
    /**
     * Grows the tapped button to 1.35 times its size around its own center; time is the duration
     * handed to AnimationUtil with it.
     */
    protected Animation anmi = new ScaleAnimation(1.0f, 1.35f, 1.0f, 1.35f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    protected int time = 250;
    protected OnClickCallback mCallback;

    protected abstract void findView();
    protected abstract void initBtns();
    protected abstract void setValue(int value);
    public abstract int getSelectedValue();

    public interface OnClickCallback {
        void afterClickAction(int value);
    }

    public BaseSelectView(Context context) {
        super(context);
        initView(context);
    }

    public BaseSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs from every constructor, so findView and initBtns execute before any subclass field
     * initializers have run. mBtns is created first so those hooks can fill it; then index 0 is
     * checked and the listeners are attached.
     */
    private void initView(Context context) {
        mContext = context;

        mBtns = new ArrayList<>();

        findView();
        initBtns();

        setBtnValue(0);
        setAction();
    }

    protected void setViewTagValue(int value, RadioButton rb) {
        Logger.log("view", "rb=" + rb + " value=" + value);
        rb.setTag(value);
    }

    protected void setAction() {
        for (int i = 0; i < mBtns.size(); i++) {
            mBtns.get(i).setOnClickListener(onClickAction(i));
        }
    }

    /**
     * Checks the button at a 0-based index and unchecks the rest. An index at or past the list
     * size changes nothing, while a negative one, e.g. -1 from setSelectValue(0), unchecks every
     * button.
     */
    protected void setBtnValue(int value) {
        Logger.log("view", "value=" + value + " in set btnvalue");
        if (value < mBtns.size()) {
            for (int i = 0; i < mBtns.size(); i++) {
                if (i == value) {
                    mBtns.get(i).setChecked(true);
                } else {
                    mBtns.get(i).setChecked(false);
                }
                Logger.log("view", "value=" + value + " btn=" + mBtns.get(i) + " i=" + i);
            }
        }
    }

    protected OnClickListener onClickAction(final int position) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(mContext.getString(R.string.flurry_sport_dairy_emotion));
                // The listener captures its 0-based position, and the value stored and reported is
                // position + 1, so the first button yields 1.
                setValue(position + 1);
                AnimationUtil.startShowAnimation(v, anmi, time, 0L);
                setBtnValue(position);
                if (mCallback != null) {
                    mCallback.afterClickAction(position + 1);
                }
            }
        };
    }

    public void setSelectValue(int value) {
        setValue(value);
        setBtnValue(value - 1);
    }

    public void setCallback(OnClickCallback mCallback) {
        this.mCallback = mCallback;
    }

}
