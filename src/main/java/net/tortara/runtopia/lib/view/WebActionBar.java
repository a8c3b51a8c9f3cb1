/*
 * Custom action bar that inflates actionbar_web_layout into itself and lets callers show, hide,
 * fill and wire its left, left-sub and right image buttons, its left and right texts and its
 * title. For fading over a page, addExtraButtons places an invisible twin ImageButton under each
 * of the three image buttons, and setButtonsAlpha then cross-fades each visible original with its
 * twin. Most setters that assign content or a listener also make the view visible, while
 * setRightImageBtn and the enable and colour setters leave visibility as it is.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;

public class WebActionBar extends RelativeLayout {

    public TextView titleTextView;
    public ImageButton rightImageButton;
    public ImageButton leftImageButton;
    public TextView leftTextView;
    public TextView rightTextView;

    /**
     * Set to what inflate returns with this as the root, which is the bar itself, so the twins
     * added in addExtraButtons and the background colour both belong to the bar.
     */
    public ViewGroup rootView;

    /**
     * 添加更多的按钮, 用于透明渐变
     */
    public ImageButton extraRightImageButton, extraLeftImageButton;
    public ImageButton leftSubImageButton;
    public ImageButton extraLeftSubImageButton;
    public boolean extraButtonsAdded;

    public WebActionBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context ctx) {
        // Every constructor calls this, so all view fields below are set before any public method
        // runs, provided the layout contains each id.
        rootView = (ViewGroup) LayoutInflater.from(ctx).inflate(
                R.layout.actionbar_web_layout, this);

        leftImageButton = (ImageButton) rootView
                .findViewById(R.id.actionbar_img_btn_left);

        leftSubImageButton = (ImageButton) rootView
                .findViewById(R.id.ib_left_sub_btn);

        leftTextView = (TextView) rootView.findViewById(R.id.actionbar_text_view_left);



        titleTextView = (TextView) rootView.findViewById(R.id.actionbar_txt_view_title);

        rightImageButton = (ImageButton) rootView
                .findViewById(R.id.actionbar_img_btn_right);

        rightTextView = (TextView) rootView.findViewById(R.id.actionbar_txt_view_right);

    }

    public void setRightImageBtnWithClick(int resId, OnClickListener click) {
        Logger.debug("base", "bar right=" + rightImageButton);

        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setImageResource(resId);
        rightImageButton.setOnClickListener(click);
    }

    public void hideRightText() {
        rightTextView.setVisibility(View.GONE);
    }

    public void showLeftImageBtn(){
        leftImageButton.setVisibility(View.VISIBLE);
    }

    public void showRightImageBtn(){
        rightImageButton.setVisibility(View.VISIBLE);
    }


    public void showRightText() {
        rightTextView.setVisibility(View.VISIBLE);
    }

    public void setActionBarTitle(String title) {
        // Null or empty titles become an empty string, and the title view is made visible in
        // either case.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);
    }

    public void setLeftImgBtn(int resId) {
        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setImageResource(resId);
    }

    /**
     * Changes only the icon; unlike setLeftImgBtn, it does not make the button visible.
     */
    public void setRightImageBtn(int res) {
        rightImageButton.setImageResource(res);
    }

    public void setRightImageBtnEnabled(boolean enabled) {
        rightImageButton.setEnabled(enabled);
    }

    public void setRightText(String txt) {
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(txt);
    }

    public void setRightTxtViewEnabled(boolean enabled) {
        rightTextView.setEnabled(enabled);
    }

    public void setTitleBarBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setLeftSubImageBtn(int resId, OnClickListener listener){
        leftSubImageButton.setImageResource(resId);
        leftSubImageButton.setVisibility(VISIBLE);
        leftSubImageButton.setOnClickListener(listener);
    }

    public void setRightVisiable(boolean isShow) {
    }

    public WebActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WebActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void hideRightImageBtn() {
        rightImageButton.setVisibility(GONE);
    }

    public void setRightTextWithClick(String text, OnClickListener listener) {
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(text);
        rightTextView.setOnClickListener(listener);
    }

    public void setLeftImageBtnWithClick(int imgBg, OnClickListener clicker) {
        leftImageButton.setVisibility(VISIBLE);
        leftImageButton.setImageResource(imgBg);
        leftImageButton.setOnClickListener(clicker);
    }

    public boolean isRightImageBtnVisible() {
        return rightImageButton.getVisibility() == VISIBLE;
    }

    public void hideLeftImageBtn() {
        leftImageButton.setVisibility(GONE);
    }

    public void setRightTextWithColor(String text, OnClickListener l,
                                      int colorResId) {
        rightTextView.setTextColor(colorResId);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
        rightTextView.setOnClickListener(l);
    }

    public void setRightTextWithColorAndEnabled(String text, OnClickListener l, int colorResId, boolean enabled) {
        rightTextView.setTextColor(colorResId);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
        rightTextView.setOnClickListener(l);
        rightTextView.setEnabled(enabled);
    }

    public void setRightTextColorAndEnabled(int colorResId, boolean enabled) {
        rightTextView.setTextColor(colorResId);
        rightTextView.setEnabled(enabled);
    }

    /**
     * The left text takes the left image button's place: the text is shown and the image button is
     * set to GONE.
     */
    public void setLeftTextWithClick(String text, OnClickListener listener) {
        leftTextView.setVisibility(View.VISIBLE);
        leftTextView.setText(text);
        leftTextView.setOnClickListener(listener);
        leftImageButton.setVisibility(View.GONE);
    }

    /**
     * Creates one twin ImageButton for each image button (left, left-sub and right) and adds each
     * at child index 0, so it is drawn below the bar's existing children. Must run before
     * setButtonsAlpha while any of the three originals is visible, because that method reads the
     * twin fields.
     */
    public void addExtraButtons(int leftMain, int leftSub, int right) {
        extraButtonsAdded = true;
        extraLeftImageButton = new ImageButton(getContext());
        LayoutParams tmpParam = styleButton(extraLeftImageButton, leftMain, R.id.actionbar_img_btn_left);
        rootView.addView(extraLeftImageButton, 0, tmpParam);

        extraLeftSubImageButton = new ImageButton(getContext());
        LayoutParams subParam = styleButton(extraLeftSubImageButton, leftSub, R.id.ib_left_sub_btn);
        rootView.addView(extraLeftSubImageButton, 0, subParam);

        extraRightImageButton = new ImageButton(getContext());
        LayoutParams tmp1Param = styleButton(extraRightImageButton, right, R.id.actionbar_img_btn_right);
        // Besides aligning with the original right button, the right twin is pinned to the bar's
        // right edge with a dp_6_5 margin.
        tmp1Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tmp1Param.rightMargin = (int) getResources().getDimension(R.dimen.dp_6_5);
        rootView.addView(extraRightImageButton, 0, tmp1Param);
    }

    /**
     * All four edges are aligned to the view with align_toId, so the twin covers the same box as
     * the button it shadows. The transparent background and the icon at alpha 0 leave the bar
     * unchanged until setButtonsAlpha runs.
     */
    private LayoutParams styleButton(ImageButton btn, int res, int align_toId) {
        btn.setBackgroundColor(0x00000000);
        btn.setImageResource(res);
        btn.setImageAlpha(0);
        LayoutParams tmp1Param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tmp1Param.addRule(RelativeLayout.ALIGN_LEFT, align_toId);
        tmp1Param.addRule(RelativeLayout.ALIGN_TOP, align_toId);
        tmp1Param.addRule(RelativeLayout.ALIGN_RIGHT, align_toId);
        tmp1Param.addRule(RelativeLayout.ALIGN_BOTTOM, align_toId);
        return tmp1Param;
    }

    /**
     * alpha runs from 0 to 255. Each visible original gets 255 - alpha and its twin gets alpha, so
     * 100 gives 155 on the original and 100 on the twin, and 255 shows only the twins. Twins of
     * hidden originals are left untouched.
     */
    public void setButtonsAlpha(int alpha) {
        if (leftImageButton.getVisibility() == VISIBLE) {
            leftImageButton.setImageAlpha(255 - alpha);
            extraLeftImageButton.setImageAlpha(alpha);
        }

        if (leftSubImageButton.getVisibility() == VISIBLE){
            leftSubImageButton.setImageAlpha(255-alpha);
            extraLeftSubImageButton.setImageAlpha(alpha);
        }
        if (rightImageButton.getVisibility() == VISIBLE) {
            rightImageButton.setImageAlpha(255 - alpha);
            extraRightImageButton.setImageAlpha(alpha);
        }
    }
}
