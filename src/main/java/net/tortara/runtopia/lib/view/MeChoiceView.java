/*
 * A settings-style row with a title, info text, an optional icon, a trailing arrow and two notice
 * badges: a "new" tag and a red dot. initViews inflates view_me_choice into the row, then sets a
 * fixed height, a background and side padding before looking up the child views. The other methods
 * fill in text, icon, styles and badges on those child views. bindInfo adds a Personal Best
 * visibility rule on top of plain info setting, and hasNotice reports whether either badge is
 * showing.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import net.tortara.R;

public class MeChoiceView extends RelativeLayout{
    public Context context;
    public ImageView arrowView;
    public TextView infoView;
    public TextView titleView;
    public ImageView iconView;
    public ImageView newTabView;
    public View redPoint;
    public MeChoiceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    public MeChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    public MeChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_me_choice, this);
        // Full width and a fixed height of common_50. A parent that adds this row may replace
        // these layout params.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_50)));
        setBackgroundColor(getResources().getColor(R.color.transparent));
        // Sets common_20 padding on the left, common_22_4 on the right, and none at the top or
        // bottom.
        setPadding(getResources().getDimensionPixelSize(R.dimen.common_20), 0, getResources().getDimensionPixelSize(R.dimen.common_22_4), 0);
        titleView = view.findViewById(R.id.me_choice_title_tv);
        infoView = view.findViewById(R.id.me_choice_info_tv);
        iconView = view.findViewById(R.id.mChoiceIconIv);
        arrowView = view.findViewById(R.id.mMeDataItemArrow);
        newTabView = view.findViewById(R.id.iv_new_tab);
        redPoint = view.findViewById(R.id.v_red_point);
    }
    /**
     * The info goes through bindInfo, so the Personal Best rule applies. An icon of 0 means no
     * resource and keeps whatever icon is already shown.
     */
    public void setItem(String title, String info, @DrawableRes int icon) {
        setTitle(title);
        bindInfo(title, info);
        if (icon != 0L) {
            setIcon(icon);
        }
    }
    /**
     * A null or empty value clears the text. Unlike bindInfo, this never changes the info view's
     * visibility.
     */
    public void setInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            infoView.setText(info);
        } else {
            infoView.setText("");
        }
    }
    /**
     * Returns null only when the layout has no info view. After an empty set it returns "".
     */
    public String getInfo(){
        String info = null;
        if (infoView != null){
            info = infoView.getText().toString();
        }
        return info;
    }
    private void setIcon(@DrawableRes int icon) {
        // API 21 added the theme-aware overload, called here with a null theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.setImageDrawable(getResources().getDrawable(icon, null));
        } else {
            iconView.setImageDrawable(getResources().getDrawable(icon));
        }
    }
    public void setTitle(String title) {
        titleView.setText(title);
    }
    public void setTitle(Spannable title) {
        titleView.setText(title);
    }
    public void setTitleAndInfo(String title, String info) {
        setTitle(title);
        bindInfo(title, info);
    }
    /**
     * Sets the info text directly, without the empty check or the Personal Best rule.
     */
    public void setSpannableTitleAndInfo(Spannable title, String info) {
        setTitle(title);
        infoView.setText(info);
    }
    /**
     * title must not be null, because contains is called on it.
     */
    public void bindInfo(String title, String info) {
        // On a Personal Best row, a value of "0" hides the info but keeps its space. Any other
        // value makes it visible again.
        if (title.contains(context.getString(R.string.Personal_Best_page))){
            if ("0".equals(info)){
                infoView.setVisibility(View.INVISIBLE);
            } else {
                infoView.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(info)) {
            infoView.setText(info);
        } else {
            infoView.setText("");
        }
    }
    public void setBackgroundColorRes(@ColorRes int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBackgroundColor(getResources().getColor(color, null));
        } else {
            setBackgroundColor(getResources().getColor(color));
        }
    }
    /**
     * Returns true when either badge is VISIBLE. INVISIBLE and GONE both count as no notice.
     */
    public boolean hasNotice() {
        if (newTabView.getVisibility() == View.VISIBLE){
            return true;
        }
        if (redPoint.getVisibility() == VISIBLE) { return true; }
        return false;
    }
    /**
     * 设置新品tag显示
     */
    public void setNewTabVisibility(String type){
        // "new" shows only the tag and "point" shows only the dot. Any other value, including
        // null, hides both, so at most one badge shows after this call.
        if ("new".equals(type)){
            redPoint.setVisibility(View.GONE);
            newTabView.setVisibility(VISIBLE);
        }else if ("point".equals(type)){
            redPoint.setVisibility(VISIBLE);
            newTabView.setVisibility(View.GONE);
        }else {
            redPoint.setVisibility(View.GONE);
            newTabView.setVisibility(View.GONE);
        }
    }
    /**
     * Changes only the dot and leaves the "new" tag alone, so both badges can end up visible
     * together.
     */
    public void setRedPointVisiable(boolean visiable) {
        redPoint.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }
    public boolean isRedPointVisible() {
        return redPoint.getVisibility() == View.VISIBLE;
    }
    public void setTitleStyle(float size, @ColorRes int color) {
        // setTextSize(float) reads size in scaled pixels.
        titleView.setTextSize(size);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setTextColor(getResources().getColor(color, null));
        } else {
            titleView.setTextColor(getResources().getColor(color));
        }
    }
    public void setInfoStyle(float size, @ColorRes int color) {
        infoView.setTextSize(size);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            infoView.setTextColor(getResources().getColor(color, null));
        } else {
            infoView.setTextColor(getResources().getColor(color));
        }
    }
    public void setArrowResource(int resId) {
        arrowView.setImageResource(resId);
    }
    /**
     * Replaces the padding set in initViews, including the vertical padding that initViews sets to
     * zero.
     */
    public void setPaddings(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
