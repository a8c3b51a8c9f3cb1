/*
 * Provides a web-page title bar built from actionbar_web_layout. Its child views are looked up
 * once in the constructor, and the public setters then show, hide, label and wire them to click
 * listeners. Title text and logo share one slot: every title setter hides the logo, and showLogo
 * hides the title. The left text action likewise hides the left image button. Each setter changes
 * only the views it names, so later calls override earlier ones.
 */
package net.tortara.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.util.Logger;

public class WebActionBar extends RelativeLayout {

    private ImageButton leftImgBtn;
    private ImageView logoImg;
    private TextView titleTxtView;
    private TextView leftTxtView;
    /**
     * Separate from rightImgBtn; only showRightImage and hideRightImage change its visibility.
     */
    private ImageView rightImgView;
    private ImageButton rightImgBtn;
    private TextView rightTxtView;
    /**
     * Made visible only by setAddImgBtnAction; nothing in this class hides it again.
     */
    private ImageView addImgView;
    /**
     * Inner container that takes the colour from setTitleBarBackgroundColor, while the bar itself
     * is made transparent.
     */
    private RelativeLayout titleBarOuter;

    public void showRightImage() {
        rightImgView.setVisibility(View.VISIBLE);
    }

    public void hideRightImage() {
        rightImgView.setVisibility(View.GONE);
    }


    public WebActionBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Because a root is passed, the layout is attached to this bar and inflate returns the bar
        // itself, so the next line makes the whole bar's background transparent.
        View view=LayoutInflater.from(context).inflate(R.layout.actionbar_web_layout, this);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        titleBarOuter=(RelativeLayout) view.findViewById(R.id.mRlTitleBarOuter);
        leftImgBtn = (ImageButton) view.findViewById(R.id.actionbar_img_btn_left);
        leftTxtView = (TextView) view.findViewById(R.id.actionbar_text_view_left);
        titleTxtView = (TextView) view.findViewById(R.id.actionbar_txt_view_title);
        logoImg = (ImageView) view.findViewById(R.id.actionbar_img_view_logo);
        rightImgView = (ImageView) view.findViewById(R.id.mIvRight);
        addImgView = (ImageView) view.findViewById(R.id.mIvAdd);
        rightImgBtn = (ImageButton) view.findViewById(R.id.actionbar_img_btn_right);
        rightTxtView = (TextView) view.findViewById(R.id.actionbar_txt_view_right);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setActionBarTitle(int id) {
        titleTxtView.setText(id);
        titleTxtView.setVisibility(View.VISIBLE);
        logoImg.setVisibility(View.GONE);
    }

    public void setActionBarTitle(String title) {
        titleTxtView.setText(title);
        titleTxtView.setVisibility(View.VISIBLE);
        logoImg.setVisibility(View.GONE);
    }

    /**
     * Sets the colour before the text; behaves the same as setTitleAndColor.
     */
    public void setTitleWithColor(String title, int color) {
        titleTxtView.setTextColor(color);
        titleTxtView.setText(title);
        titleTxtView.setVisibility(View.VISIBLE);
        logoImg.setVisibility(View.GONE);
    }

    public void showLogo() {
        logoImg.setVisibility(View.VISIBLE);
        titleTxtView.setVisibility(View.GONE);
    }

    /**
     * Changes the icon and shows the button but keeps any listener set earlier.
     */
    public void setLeftImgBtn(int drawableId) {
        leftImgBtn.setVisibility(View.VISIBLE);
        leftImgBtn.setImageResource(drawableId);
    }

    public void setLeftImgBtnAction(int drawableId, OnClickListener clickAction) {
        leftImgBtn.setVisibility(View.VISIBLE);
        leftImgBtn.setImageResource(drawableId);
        leftImgBtn.setOnClickListener(clickAction);
    }

    public void setAddImgBtnAction(int drawableId, OnClickListener clickAction) {
        addImgView.setImageResource(drawableId);
        addImgView.setVisibility(View.VISIBLE);
        addImgView.setOnClickListener(clickAction);
    }

    public void setRightImgBtnAction(int drawableId, OnClickListener clickAction) {
        // Logs the button reference under the base tag before it is used.
        Logger.log("base","bar right="+rightImgBtn);
        rightImgBtn.setVisibility(View.VISIBLE);
        rightImgBtn.setImageResource(drawableId);
        rightImgBtn.setOnClickListener(clickAction);
    }

    /**
     * Swaps only the icon; visibility, listener and enabled state stay as they were.
     */
    public void setRightImageBtn(int drawableId) {
        rightImgBtn.setImageResource(drawableId);
    }

    public void hideRightImgBtn() {
        rightImgBtn.setVisibility(View.GONE);
    }

    public void showRightImgBtn() {
        rightImgBtn.setVisibility(View.VISIBLE);
    }

    public void hideLeftImgBtn() {
        leftImgBtn.setVisibility(View.GONE);
    }

    public void showLeftImgBtn() {
        leftImgBtn.setVisibility(View.VISIBLE);
    }

    public void setRightTxtAction(String Txt, OnClickListener clickAction) {
        rightTxtView.setVisibility(View.VISIBLE);
        rightTxtView.setText(Txt);
        rightTxtView.setOnClickListener(clickAction);
    }

    public void setRightTxtActionWithColor(String Txt, OnClickListener clickAction, int color) {
        rightTxtView.setTextColor(color);
        rightTxtView.setVisibility(View.VISIBLE);
        rightTxtView.setText(Txt);
        rightTxtView.setOnClickListener(clickAction);
    }

    /**
     * Like setRightTxtActionWithColor, but also sets whether the text reacts to clicks, so a
     * disabled label is still shown.
     */
    public void setRightTxtActionEnabled(String Txt, OnClickListener clickAction, int color, boolean enable) {
        rightTxtView.setTextColor(color);
        rightTxtView.setVisibility(View.VISIBLE);
        rightTxtView.setText(Txt);
        rightTxtView.setOnClickListener(clickAction);
        rightTxtView.setEnabled(enable);
    }

    public void setRightText(String Txt) {
        rightTxtView.setVisibility(View.VISIBLE);
        rightTxtView.setText(Txt);
    }

    public void setRightTxtViewEnabled(boolean enabled) {
        rightTxtView.setEnabled(enabled);
    }

    public void setRightImageBtnEnabled(boolean enabled) {
        rightImgBtn.setEnabled(enabled);
    }

    public void hideRightTxt() {
        rightTxtView.setVisibility(View.GONE);
    }

    public void showRightTxt() {
        rightTxtView.setVisibility(View.VISIBLE);
    }

    /**
     * Text replaces the left image button; showLeftImgBtn or setLeftImgBtn brings the button back
     * without hiding this text.
     */
    public void setLeftTxtAction(String txt, OnClickListener clickAction) {
        leftTxtView.setVisibility(View.VISIBLE);
        leftTxtView.setText(txt);
        leftTxtView.setOnClickListener(clickAction);
        leftImgBtn.setVisibility(View.GONE);
    }

    public void setTitleAndColor(String title, int color) {
        titleTxtView.setTextColor(color);
        titleTxtView.setText(title);
        titleTxtView.setVisibility(View.VISIBLE);
        logoImg.setVisibility(View.GONE);
    }

    public void setTitleBarBackgroundColor(int color){
        titleBarOuter.setBackgroundColor(color);

    }
    /**
     * Exposes the right text view for changes the setters do not cover.
     */
    public TextView getRightTxtView(){
        return  rightTxtView;
    }

}
