/*
 * A row of radio buttons in which the code checks one button at a time. Subclasses supply the
 * buttons through findView and initBtns, which must fill mBtns. The constructor then checks index
 * 0 and gives each button a click listener. A click at 0-based index i does four things: it passes
 * the 1-based value i+1 to setValue, plays the shared scale animation on the button, checks button
 * i, and reports i+1 to the optional callback. setSelectValue goes the other way: it takes a
 * 1-based value and checks the button at that value minus one.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.Logger;

public abstract class BaseSelectView  extends LinearLayout {
    public ArrayList<RadioButton> mBtns;
    public Context mContext;
    /**
     * One instance is shared by all buttons and grows the tapped button to 135% around its own
     * center.
     */
    public Animation anmi = new ScaleAnimation(1f, 1.35f, 1f, 1.35f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    public int time = 250;
    public OnClickCallback mCallback;

    public BaseSelectView(Context context) {
        super(context);
        initView(context);
    }

    public BaseSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * findView and initBtns must fill mBtns before setBtnValue and setAction, because both loop
     * over the list; an empty list leaves nothing checked and no listeners. These abstract calls
     * run inside the superclass constructor, so subclass field initializers have not run yet when
     * the overrides execute.
     */
    private void initView(Context context) {
        mContext = context;
        mBtns = new ArrayList<>();
        findView();
        initBtns();
        setBtnValue(0);
        setAction();
    }

    public abstract void initBtns();
    public abstract void findView();
    public abstract void setValue(int value);
    public abstract int getSelectedValue();

    /**
     * The listener keeps the 0-based position. The subclass and the callback see position+1, so
     * the first button reports 1.
     */
    public OnClickListener onClickAction(final int position) {
        return new OnClickListener() {
            public void onClick(View view) {
                setValue(position+1);
                AnimationUtil.startAnimationShow(view, anmi,time,0L);
                setBtnValue(position);
                if(mCallback!=null){
                    mCallback.afterClickAction(position+1);
                }
            }
        };
    }

    public void setAction() {
        for (int i = 0; i < mBtns.size(); i++) {
            mBtns.get(i).setOnClickListener(onClickAction(i));
        }
    }



    /**
     * value is a 0-based index. With 4 buttons and value 2, the third button is checked and the
     * rest are unchecked. A value of 4 or more changes nothing, and a negative value passes the
     * bound check and unchecks every button.
     */
    public void setBtnValue(int value) {
        Logger.debug("view", "value=" + value + " in set btnvalue");
        if (value < mBtns.size()) {
            for (int i = 0; i < mBtns.size(); i++) {
                if (i == value) {

                    mBtns.get(i).setChecked(true);
                } else {

                    mBtns.get(i).setChecked(false);

                }
                Logger.debug("view", "value=" + value + " btn=" + mBtns.get(i) + " i=" + i);
            }
        }

    }

    public void setViewTagValue(int value, RadioButton rb) {
        Logger.debug("view", "rb=" + rb + " value=" + value);
        rb.setTag(Integer.valueOf(value));
    }

    public void setCallback(OnClickCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Takes a 1-based value: setSelectValue(3) calls setValue(3) and checks index 2, while
     * setSelectValue(0) unchecks every button.
     */
    public void setSelectValue(int value){
        setValue(value);
        setBtnValue(value-1);
    };

    public static interface OnClickCallback{
        void afterClickAction(int position);
    }


}
