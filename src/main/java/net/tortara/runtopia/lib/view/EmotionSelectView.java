/*
 * Five-button emotion picker built on BaseSelectView: findView inflates the layout into this view
 * and looks up the buttons. initBtns puts them into mBtns in a fixed order, so it needs findView
 * to have run first, or it adds nulls.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;

public class EmotionSelectView extends BaseSelectView {
    public RadioButton laughButton;
    public RadioButton smileButton;
    public RadioButton sadButton;
    public RadioButton despiseButton;
    public RadioButton angryButton;

    /**
     * Only set through setValue and returned by getSelectedValue; nothing in this class ties it to
     * the checked button.
     */
    public int value;

    public EmotionSelectView(Context context) {
        super(context);
    }

    public EmotionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void findView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_emotion_select, this);
        sadButton = (RadioButton) findViewById(R.id.mRbEmotionSad);
        angryButton = (RadioButton) findViewById(R.id.mRbEmotionAngry);
        smileButton = (RadioButton) findViewById(R.id.mRbEmotionSmile);
        laughButton = (RadioButton) findViewById(R.id.mRbEmotionLaugh);
        despiseButton = (RadioButton) findViewById(R.id.mRbEmotionDespise);
    }

    @Override
    public int getSelectedValue(){
        return value;
    }

    @Override
    public void initBtns() {
        ArrayList<RadioButton> btns = mBtns;
        // Inserting at 0 to 4 in turn leaves the buttons at the head of mBtns as sad, angry,
        // smile, laugh, despise, whatever the list held before.
        btns.add(0,sadButton);
        mBtns.add(1,angryButton);
        mBtns.add(2,smileButton);
        mBtns.add(3,laughButton);
        mBtns.add(4,despiseButton);
        for(int i=0;i<5;i++){
            Logger.debug("view","i="+i+"  btn="+mBtns.get(i));
        }
    }

    @Override
    public void setValue(int value){
        this.value = value;
    }
}
