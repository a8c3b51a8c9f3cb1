/*
 * Inflates an action bar layout into itself and keeps references to its title, logo, image-button
 * and text views. Each method changes the visibility, content, listener or enabled state of one of
 * those views. The title and logo are mutually exclusive: setting a title hides the logo, and
 * showLogo hides the title. Until one of these methods is called, the views keep whatever state
 * the layout gives them.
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

public class AlbumSelectActionBar extends RelativeLayout {

    //ActionBar布局中的视图
    private TextView titleView; //TXT：标题
    private TextView rightTextView; //TXT：右功能键

    private ImageButton leftButton; //图标按钮：左功能键
    private ImageButton rightButton; //图标按钮：右功能键

    private ImageView logoView; //图标: Logo
    private ImageView addButton; //图标：添加对象
    private ImageView rightIconView; //图标：右功能键


    /**
     * rightIconView is the mIvRight image, separate from rightButton; showRightImageBtn and
     * hideRightImageBtn affect only rightButton.
     */
    public void showRightIcon() {
        rightIconView.setVisibility(View.VISIBLE);
    }


    public void hideRightIcon() {
        rightIconView.setVisibility(View.GONE);
    }

    public AlbumSelectActionBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout to this bar and returns the bar itself,
        // so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.actionbar_common_layout, this);
        leftButton = (ImageButton) view.findViewById(R.id.actionbar_img_btn_left);

        titleView = (TextView) view.findViewById(R.id.actionbar_txt_view_title);

        logoView = (ImageView) view.findViewById(R.id.actionbar_img_view_logo);
        rightIconView = (ImageView) view.findViewById(R.id.mIvRight);
        addButton = (ImageView) view.findViewById(R.id.mIvAdd);

        rightButton = (ImageButton) view.findViewById(R.id.actionbar_img_btn_right);
        rightTextView = (TextView) view.findViewById(R.id.actionbar_txt_view_right);
    }


    /*
        设置标题
     */
    public void setActionBarTitle(int title) {
        // Takes a string resource id; the String overload below does the same with literal text.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.GONE);
    }

    public void setActionBarTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.GONE);
    }

    /*
        设置Logo
     */
    public void showLogo() {
        logoView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    /*
        设置左侧图标按钮
     */
    public void setLeftImageBtn(int sourceId, OnClickListener onClickListener) {
        // Shows the button and replaces both its icon and its click listener in one call.
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(sourceId);
        leftButton.setOnClickListener(onClickListener);
    }

    /*
         设置右侧添加按钮
      */
    public void setAddImageBtn(int sourceId, OnClickListener onClickListener) {
        // Sets the background rather than the image source, so the drawable fills the view's
        // bounds.
        addButton.setBackgroundResource(sourceId);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(onClickListener);
    }

    /*
        设置右侧图标按钮
     */
    public void setRightImageBtnWithListener(int sourceId, OnClickListener onClickListener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(sourceId);
        rightButton.setOnClickListener(onClickListener);
    }

    /**
     * Changes only the icon; the visibility and click listener stay as they were.
     */
    public void setRightImageBtn(int sourceId) {
        rightButton.setImageResource(sourceId);
    }


    public void hideRightImageBtn() {
        // GONE also removes the button's space from the layout, unlike INVISIBLE.
        rightButton.setVisibility(GONE);
    }

    public void showRightImageBtn() {
        rightButton.setVisibility(VISIBLE);
    }


    public void hideLeftImageBtn() {
        leftButton.setVisibility(View.GONE);
    }

    public void showLeftImageBtn() {
        leftButton.setVisibility(View.VISIBLE);
    }

    /*
       设置右侧文本
    */
    public void setRightText2(String text, OnClickListener onClickListener) {
        // Unlike setRightText, this also sets the click listener; setRightText leaves any earlier
        // listener in place.
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
        rightTextView.setOnClickListener(onClickListener);
    }

    public void setRightText(String text) {
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
    }

    public void setRightTxtViewEnabled(boolean isEnable) {
        // Only changes the enabled state: a disabled view ignores clicks but stays visible.
        rightTextView.setEnabled(isEnable);
    }

    public void setRightImageBtnEnabled(boolean isEnable) {
        rightButton.setEnabled(isEnable);
    }


    public void hideRightText() {
        rightTextView.setVisibility(View.GONE);
    }

    public void showRightText() {
        rightTextView.setVisibility(View.VISIBLE);
    }

}
