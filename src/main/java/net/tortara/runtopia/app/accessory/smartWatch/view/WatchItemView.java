/*
 * A settings row built from the view_watch_item layout, with a title on the left and, on the
 * right, either an arrow with text, a switch or a battery icon, chosen by mType. The constructor
 * inflates the layout into this view, caches the child views and applies the default TYPE_NORMAL.
 * setType can switch the mode later by rerunning refreshType. Setters that return this can be
 * chained, e.g. setType(TYPE_SWITCH).setLeftTitle(...).hideLine().
 */
package net.tortara.runtopia.app.accessory.smartWatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import net.tortara.R;

public class WatchItemView extends RelativeLayout {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SWITCH = 2;
    public static final int TYPE_BATTERY = 3;

    public Context mContext;
    public TextView mTvTitle;
    public TextView mTvRight;
    public View mLine;
    public ImageView mIvRightArrow;
    public VerticalBattery mBatteryView;
    public TextView mBatteryValue;
    public SwitchCompat mSwitchView;
    /**
     * Stays TYPE_NORMAL until setType is called; any value other than TYPE_SWITCH or TYPE_BATTERY
     * is shown as TYPE_NORMAL.
     */
    public int mType = TYPE_NORMAL;

    public WatchItemView(Context context) {
        this(context, null);
    }

    public WatchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        // With this as the root, the layout is attached to this view and the returned view is this
        // itself, so the lookups below search this view's children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_watch_item, this);
        mTvTitle = ((TextView) view.findViewById(R.id.item_title));
        mIvRightArrow = ((ImageView) view.findViewById(R.id.item_right_arrow));
        mTvRight = ((TextView) view.findViewById(R.id.item_right_text));
        mLine = view.findViewById(R.id.item_bottom_line);
        mSwitchView = ((SwitchCompat) view.findViewById(R.id.item_switch_button));
        mBatteryView = ((VerticalBattery) view.findViewById(R.id.item_battery_view));
        mBatteryValue = ((TextView) view.findViewById(R.id.item_battery_value));
        refreshType();
    }

    /**
     * 根据类型显示箭头与右侧文字、开关或电量
     */
    private void refreshType() {
        // Each branch sets all four right-side views, so nothing from an earlier mode stays
        // visible. mBatteryValue is not changed here and keeps the visibility the layout gives it.
        if (mType == TYPE_SWITCH) {
            mIvRightArrow.setVisibility(GONE);
            mTvRight.setVisibility(GONE);
            mBatteryView.setVisibility(GONE);
            mSwitchView.setVisibility(VISIBLE);
        }else if (mType == TYPE_BATTERY){
            mIvRightArrow.setVisibility(GONE);
            mTvRight.setVisibility(GONE);
            mSwitchView.setVisibility(GONE);
            mBatteryView.setVisibility(VISIBLE);
        } else {
            mIvRightArrow.setVisibility(VISIBLE);
            mTvRight.setVisibility(VISIBLE);
            mBatteryView.setVisibility(GONE);
            mSwitchView.setVisibility(GONE);
        }
    }
    /**
     * Returns the shown text with leading and trailing whitespace removed.
     */
    public String getRightText() {
        return mTvRight.getText().toString().trim();
    }

    public boolean getSwitch(){
        return mSwitchView.isChecked();
    }

    public WatchItemView hideLine() {
        if (mLine != null) {
            mLine.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Unlike getSwitch, this returns false instead of throwing when the layout has no switch view.
     */
    public boolean isSwitchOpen() {
        if (mSwitchView == null) {
            return false;
        } else return mSwitchView.isChecked();
    }

    /**
     * 设置电量
     */
    public void setBattery(int percent) {
        // The icon and the text clamp differently: VerticalBattery raises anything below 5 to 5,
        // while the text only raises negatives to 0. So −3 draws as 5 and reads 0%, and 3 draws as
        // 5 and reads 3%.
        mBatteryView.setElectricity(percent);
        percent = (percent < 0) ? 0 : percent;
        mBatteryValue.setText(percent + "%");
    }

    public void setItemEnable(boolean isEnabled) {
        setEnabled(isEnabled);
        mTvTitle.setEnabled(isEnabled);
        mTvRight.setEnabled(isEnabled);
        // The switch follows the enabled state only in TYPE_SWITCH mode; in other modes it keeps
        // whatever enabled state it had.
        if (mType == TYPE_SWITCH) {
            mSwitchView.setEnabled(isEnabled);
        }
    }

    public WatchItemView setLeftTitle(@StringRes int title) {
        mTvTitle.setText(title);
        return this;
    }

    public void setRightText(String text){
        mTvRight.setText(text);
    }

    public void setRightText(@StringRes int text) {
        mTvRight.setText(text);
    }

    public void setRightTextColor(int color){
        mTvRight.setTextColor(color);
    }

    public void setSwitch(boolean open){
        mSwitchView.setChecked(open);
    }

    public void setSwitchCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitchView.setOnCheckedChangeListener(listener);
    }


    /**
     * Visibility is applied at once, so the type can be changed at any time after construction.
     */
    public WatchItemView setType(int type) {
        mType = type;
        refreshType();
        return this;
    }
}
