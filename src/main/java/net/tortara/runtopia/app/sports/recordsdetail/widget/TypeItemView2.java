/*
 * Compound item that inflates one of two layouts into itself, chosen by styled attribute index 3,
 * then fills its name, value and unit texts from XML attributes. Later setters change those texts,
 * and setIvWarning shows or hides the warning icon that only the second layout supplies.
 */
package net.tortara.runtopia.app.sports.recordsdetail.widget;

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

/**
 * 运动详情总结item
 */
public class TypeItemView2 extends RelativeLayout {
    public TextView nameView;
    public TextView valueView;
    public TextView unitView;
    /**
     * Found only in type_item2; it stays null with the other layout, which setIvWarning checks.
     */
    public ImageView warningIcon;

    public TypeItemView2(Context context) {
        super(context);
        // With null attrs every attribute takes its default, so attribute 3 reads 0 and type_item
        // is used.
        initAttributes(context, null);
    }

    public TypeItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TypeItemView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private  void initAttributes(Context context, AttributeSet attrs){
        View view = null;
        // Values below are read by position within the TypeItemView styleable array, not by
        // attribute name.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypeItemView);
        // 属性3为1时使用带警告图标的布局
        if(typedArray.getInt(3, 0)!=1){
            // inflate with a non-null root attaches the layout to this view and returns this view,
            // so the lookups search the new children.
            view = LayoutInflater.from(context).inflate(R.layout.type_item, this);
            ImageView iconView = view.findViewById(R.id.mIvIcon);
            // The icon from attribute 4 is applied only when present; otherwise the layout's own
            // image stays.
            Drawable drawable = typedArray.getDrawable(4);
            if(drawable != null) iconView.setImageDrawable(drawable);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.type_item2, this);
            warningIcon = view.findViewById(R.id.iv_warning);
        }


        // Both layouts must supply these three IDs, or the setText calls below fail.
        nameView = view.findViewById(R.id.mTvName);
        valueView = view.findViewById(R.id.mTvValue);
        unitView = view.findViewById(R.id.mTvUnit);


        String name = typedArray.getString(0);
        String value = typedArray.getString(6);
        String unit = typedArray.getString(5);
        // setTextSize(float) treats this as sp; 23 applies when the attribute is absent.
        int valueSize =  typedArray.getInteger(2, 23);
        typedArray.recycle();

        nameView.setText(name);
        valueView.setText(value);
        unitView.setText(unit);
        valueView.setTextSize(valueSize);
        int valueColor = getResources().getColor(R.color.c808091);
        valueView.setTextColor(valueColor);

    }

    public void setData(String value){
        valueView.setText(value);
    }

    /**
     * No-op with type_item; a listener shows the icon, while null hides it and drops the old
     * listener.
     */
    public void setIvWarning(OnClickListener listen) {
        if(null != warningIcon) {
            if(listen != null) {
                warningIcon.setVisibility(VISIBLE);
                warningIcon.setOnClickListener(listen);
            } else {
                warningIcon.setOnClickListener(null);
                warningIcon.setVisibility(GONE);
            }
        }

    }

    public void setName(String name){
        nameView.setText(name);
    }

    public void setUnit(String name){
        unitView.setText(name);
    }
}
