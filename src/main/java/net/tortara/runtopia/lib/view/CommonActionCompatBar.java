/*
 * A title bar that inflates a fixed layout and exposes its left button and text, title, logo, and
 * right-side button, icon, text and add image. Callers configure it through show, set and hide
 * methods that change the visibility, images, text, colors and click listeners of those children.
 * Title and logo exclude each other: each title setter hides the logo, and showLogo hides the
 * title. Only a Context constructor exists, so the bar is built in code rather than declared in
 * XML layouts.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;

public class CommonActionCompatBar extends RelativeLayout {
    public TextView titleView;
    public ImageView logoView;
    public ImageView rightIconView;
    public TextView rightTextView;
    public ImageButton rightImageBtn;
    public ImageButton leftImageBtn;
    public TextView leftTextView;
    public RelativeLayout titleBar;
    public ImageView addImageView;
    public CommonActionCompatBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.actionbar_common_compat_layout, this);
        // Inflating with this as root returns this view, so the bar itself gets a transparent
        // background; setTitleBarBackgroundColor colors the inner titleBar instead.
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        titleBar=view.findViewById(R.id.mRlTitleBarOuter);
        leftImageBtn = view.findViewById(R.id.actionbar_img_btn_left);
        leftTextView=view.findViewById(R.id.actionbar_text_view_left);
        titleView = view.findViewById(R.id.actionbar_txt_view_title);
        logoView=view.findViewById(R.id.actionbar_img_view_logo);
        rightIconView=view.findViewById(R.id.mIvRight);
        addImageView=view.findViewById(R.id.mIvAdd);
        rightImageBtn = view.findViewById(R.id.actionbar_img_btn_right);
        rightTextView = view.findViewById(R.id.actionbar_txt_view_right);
    }

    /**
     * Makes the left button visible and sets its icon; it keeps whatever click listener it already
     * had.
     */
    public void showLeftImageRes(int res){
        leftImageBtn.setVisibility(VISIBLE);
        leftImageBtn.setImageResource(res);
    }
    public void showRightImageRes(int res){
        rightImageBtn.setVisibility(VISIBLE);
        rightImageBtn.setImageResource(res);
    }

    public void showLogo(){
        logoView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
    }
    public void showLeftImage(){
        leftImageBtn.setVisibility(VISIBLE);
    }
    public void showRightImage() {
        rightImageBtn.setVisibility(VISIBLE);
    }

    public void showRightText(){
        rightTextView.setVisibility(VISIBLE);
    }

    public TextView getRightTxtView() {
        return rightTextView;
    }

    /**
     * Takes a string resource id; the String overload below behaves the same way.
     */
    public void setActionBarTitle(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(VISIBLE);
        logoView.setVisibility(GONE);
    }

    /**
     * Changes only the icon, so the button stays hidden unless a show method was called.
     */
    public void setRightImageBtn(int res){
        rightImageBtn.setImageResource(res);
    }

    public void setRightImageBtnEnabled(boolean enabled){
        rightImageBtn.setEnabled(enabled);
    }

    public void setRightText(String text){
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(text);
    }

    /**
     * Expects a color value such as 0xFFFFFFFF, not a resource id.
     */
    public void setRightTextColor(int color){
        rightTextView.setTextColor(color);
    }

    public void setRightTxtViewEnabled(boolean enabled){
        rightTextView.setEnabled(enabled);
    }

    public void setTitleBarBackgroundColor(int color){
        titleBar.setBackgroundColor(color);
    }

    /**
     * The rule is added to the caller's params object itself, which is then applied, so the title
     * is centered in the bar.
     */
    public void setTitleViewParams(RelativeLayout.LayoutParams params){
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(params);
    }

    /**
     * View alpha runs from 0 (transparent) to 1 (opaque).
     */
    public void setRightImageBtnAlpha(float percent){
        rightImageBtn.setAlpha(percent);
    }

    /**
     * Shows the add image with the given icon and click listener; no method in this class hides it
     * again.
     */
    public void showAddImage(int res, OnClickListener listener){
        addImageView.setImageResource(res);
        addImageView.setVisibility(VISIBLE);
        addImageView.setOnClickListener(listener);
    }

    public void applyRightTextColor(int colorRes) {
        rightTextView.setTextColor(colorRes);
    }

    public void showRightImageWithListener(int res, OnClickListener listener) {
        Logger.debug("base","bar right="+rightImageBtn);
        rightImageBtn.setVisibility(VISIBLE);
        rightImageBtn.setImageResource(res);
        rightImageBtn.setOnClickListener(listener);
    }

    /**
     * Uses rightIconView, a separate view from rightImageBtn, so both can show at once.
     */
    public void showRightIconWithListener(int res, OnClickListener listener){
        rightIconView.setVisibility(VISIBLE);
        rightIconView.setImageResource(res);
        rightIconView.setOnClickListener(listener);

    }

    public void setActionBarTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        logoView.setVisibility(GONE);
    }

    public void hideRightText(){
        rightTextView.setVisibility(GONE);
    }

    /**
     * GONE removes the button from layout, so neighbouring views may shift.
     */
    public void hideRightImageBtn(){
        rightImageBtn.setVisibility(GONE);
    }

    public void showRightTextWithListener(String text, OnClickListener listener) {
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(text);
        rightTextView.setOnClickListener(listener);
    }

    public void setTitleColor(int color){
        if (null!=titleView){
            titleView.setTextColor(color);
        }
    }

    public void setTitleWithColor(String title, int color){
        titleView.setTextColor(color);
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        logoView.setVisibility(GONE);
    }

    /**
     * Does the same as setTitleWithColor.
     */
    public void setTitleAndColor(String title,int color){
        titleView.setTextColor(color);
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        logoView.setVisibility(GONE);
    }

    public void showLeftImageWithListener(int iconRes, OnClickListener listener){
        leftImageBtn.setVisibility(VISIBLE);
        leftImageBtn.setImageResource(iconRes);
        leftImageBtn.setOnClickListener(listener);
    }

    public void setLeftImageBtnAlpha(float alpha){
        leftImageBtn.setAlpha(alpha);
    }

    public void hideLeftImageBtn(){
        leftImageBtn.setVisibility(GONE);
    }

    public void showRightTextStyled(String text, OnClickListener listener,int textColor){
        rightTextView.setTextColor(textColor);
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(text);
        rightTextView.setOnClickListener(listener);
    }

    /**
     * With enabled false the text still shows, but a disabled view does not fire its click
     * listener.
     */
    public void showRightTextStyledEnabled(String text, OnClickListener listener, int textColor, boolean enabled){
        rightTextView.setTextColor(textColor);
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(text);
        rightTextView.setOnClickListener(listener);
        rightTextView.setEnabled(enabled);
    }

    /**
     * The left image button is hidden so the text takes its place.
     */
    public void showLeftText(String text,OnClickListener listener){
        leftTextView.setVisibility(VISIBLE);
        leftTextView.setText(text);
        leftTextView.setOnClickListener(listener);
        leftImageBtn.setVisibility(GONE);
    }

    /**
     * Changes only the right text's typeface and leaves its visibility as it is.
     */
    public void setRightTextTypeface(Typeface typeface) {
        if (null!=rightTextView){
            rightTextView.setTypeface(typeface);
        }
    }
}
