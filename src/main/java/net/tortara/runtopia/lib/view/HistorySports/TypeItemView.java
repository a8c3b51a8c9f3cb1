/*
 * Builds a labelled value row (name, value and unit) from XML attributes by inflating one of two
 * layouts into itself. A flag attribute selects either the shoe layout, which has a warning icon,
 * or the standard layout, whose icon comes from another attribute. Both layouts must contain the
 * name, value and unit text views. After construction, setData, setUnit and setIvWarning update
 * the row.
 */
package net.tortara.runtopia.lib.view.HistorySports;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;

public class TypeItemView extends RelativeLayout {
    private TextView valueView;
    private TextView unitView;
    private ImageView warningIcon;

    public TypeItemView(Context context) {
        super(context);
        initView(context,null);
    }

    public TypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public TypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read by their position in the TypeItemView styleable array. With the
        // one-argument constructor attrs is null, so each read returns its default and the
        // standard layout is used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypeItemView);
        View view;


        if(a.getInt(3,0) == 1){
            // Inflating with this as root attaches the layout to this view and returns this, so
            // the lookups below search the inflated children.
            view = LayoutInflater.from(context).inflate(R.layout.type_item_shoes,this);
            warningIcon = (ImageView) view.findViewById(R.id.iv_warning);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.type_item,this);
            ImageView icon = (ImageView) view.findViewById(R.id.mIvIcon);
            Drawable iconRes = a.getDrawable(4);
            if(iconRes != null){
                icon.setImageDrawable(iconRes);
            }

        }

        TextView name = (TextView) view.findViewById(R.id.mTvName);
        valueView = (TextView) view.findViewById(R.id.mTvValue);
        unitView = (TextView) view.findViewById(R.id.mTvUnit);

        // 由配置插入值名称 值 单位

        String nameS = a.getString(0);
        String valueS = a.getString(6);
        String unitS = a.getString(5);
        int defaultTextSize = 23;
        // The default is 23, and TextView.setTextSize(float) treats the value as sp.
        int textSize = a.getInteger(2,defaultTextSize);
        // The array is recycled only after the last attribute read and must not be used
        // afterwards.
        a.recycle();

        name.setText(nameS);
        valueView.setText(valueS);
        unitView.setText(unitS);
        valueView.setTextSize(textSize);
        valueView.setTextColor(getResources().getColor(R.color.c808091));
    }

    public void setData(String content){
        valueView.setText(content);

    }

    public void setIvWarning(OnClickListener listener){
        // Has an effect only with the shoe layout, where warningIcon exists. A listener shows the
        // icon and attaches the click handler; null hides the icon and clears the handler.
        if(warningIcon != null) {
            if (listener != null) {
                warningIcon.setVisibility(VISIBLE);
                warningIcon.setOnClickListener(listener);
            } else {
                warningIcon.setOnClickListener(null);
                warningIcon.setVisibility(GONE);
            }
        }
    }

    public void setUnit(String unit){
        unitView.setText(unit);
    }

}
