/*
 * Title bar view that inflates its layout into itself and keeps references to the outer bar, the
 * title text, the left image button and the share button. Its setters change their texts, images,
 * colors, visibility and click listeners. All references are looked up once in initView, which the
 * only constructor calls. So every setter except setToolBarBGColor assumes the layout has those
 * ids.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;

public class SportActionBar extends RelativeLayout {

    public View titleBar;

    public ImageView shareButton;
    public TextView titleView;
    public ImageView leftButton;

    public SportActionBar( Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        View.inflate(context , R.layout.actionbar_sport_compat_layout, this);
        // The view itself stays transparent. The visible bar color comes from titleBar, which
        // setToolBarBGColor changes.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        titleBar = findViewById(R.id.mRlTitleBarOuter);
        leftButton = findViewById(R.id.actionbar_img_btn_left);
        titleView = findViewById(R.id.actionbar_txt_view_title);
        shareButton = findViewById(R.id.mIvRightShare);
    }

    public void setTitleInColor( String title, int colorId){
        // The int is passed straight to setTextColor, so it must be a color value and not a
        // resource id.
        titleView.setTextColor(colorId);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleWithColor( String title, int color){
        titleView.setTextColor(color);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void hideShareButton(){
        shareButton.setVisibility(View.GONE);
    }

    public void showShareButton(){
        shareButton.setVisibility(View.VISIBLE);
    }

    public void hideShareIcon() {
        // Same effect as hideShareButton.
        shareButton.setVisibility(GONE);
    }

    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    public void hideLeftButton(String text, OnClickListener listener){
        leftButton.setVisibility(GONE);
    }

    public void setActionBarTitle(int resId) {
        // The int is a string resource id. The title is made visible again in case hideTitle ran
        // before.
        titleView.setText(resId);
        titleView.setVisibility(VISIBLE);
    }

    public void setLeftImgRes(int drawableId) {
        leftButton.setImageResource(drawableId);
    }

    public void setShareImgRes(int drawableId){
        shareButton.setImageResource(drawableId);
    }

    public void setLeftImgBtn(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setToolBarBGColor(int colorId){
        // findViewById returns null if the layout lacks this id, and then the call does nothing.
        if(titleBar != null){
            // Also takes a color value, not a resource id.
            titleBar.setBackgroundColor(colorId);
        }
    }

    public void setActionBarTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public void setShareListeners(OnClickListener shareSinaWeiboListener, OnClickListener shareWechatMomentsListener, OnClickListener shareWechatFriendListener){
        shareButton.setOnClickListener(shareWechatFriendListener);
    }

    public void setShareClickListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }
}
