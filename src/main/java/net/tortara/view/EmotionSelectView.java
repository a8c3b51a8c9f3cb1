/*
 * An emotion picker with five radio buttons that fills in the BaseSelectView hooks. findView
 * inflates the layout and looks up the buttons, initBtns places them into mBtns at fixed indices,
 * and setValue records the chosen index, which getSelectedValue returns.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;

import net.tortara.R;
import net.tortara.util.Logger;

public class EmotionSelectView extends BaseSelectView {
    private RadioButton sadButton,angryButton,smileButton, laughButton,despiseButton;
    public EmotionSelectView(Context context) {
        super(context);
    }

    public EmotionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int selectedValue;

    @Override
    protected void findView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_emotion_select, this);
        sadButton = (RadioButton) findViewById(R.id.mRbEmotionSad);
        angryButton = (RadioButton) findViewById(R.id.mRbEmotionAngry);
        smileButton = (RadioButton) findViewById(R.id.mRbEmotionSmile);
        laughButton = (RadioButton) findViewById(R.id.mRbEmotionLaugh);
        despiseButton = (RadioButton) findViewById(R.id.mRbEmotionDespise);
    }

    @Override
    protected void initBtns() {
        // Inserting at explicit positions 0 to 4 fixes the list order as sad, angry, smile, laugh,
        // despise.
        mBtns.add(0, sadButton);
        mBtns.add(1, angryButton);
        mBtns.add(2, smileButton);
        mBtns.add(3, laughButton);
        mBtns.add(4, despiseButton);
        // The loop bound of 5 matches the five buttons added above; each entry is logged.
        for (int i = 0; i < 5; i++) {
            Logger.log("view","i="+i +"  btn="+mBtns.get(i));
        }
    }

    @Override
    protected void setValue(int selectIndex) {
        // The index is stored as it is, with no mapping to another value, so the order above
        // decides what each button means.
        selectedValue = selectIndex ;
    }

    @Override
    public int getSelectedValue() {
        return selectedValue;
    }

}
