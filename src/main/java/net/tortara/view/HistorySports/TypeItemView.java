/*
 * A labelled stat row: it inflates R.layout.type_item into this RelativeLayout and fills the icon,
 * name, value and unit from XML attributes. setData and setUnit let code replace the value and
 * unit text later.
 */
package net.tortara.view.HistorySports;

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
 * 历史数据记录显示view
 */

public class TypeItemView extends RelativeLayout {
    private TextView valueView;
    private TextView unitView;

    public TypeItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public TypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Reads the TypeItemView styleable entries by position: indices 0 to 3 feed the icon, name,
     * value and unit views, so they depend on the attribute order in that styleable. The array is
     * recycled once the four values are copied out, before the views are filled.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypeItemView);
        View view = LayoutInflater.from(context).inflate(R.layout.type_item, this);
        ImageView iconView = (ImageView) view.findViewById(R.id.mIvIcon);
        TextView nameView = (TextView) view.findViewById(R.id.mTvName);
        valueView = (TextView) view.findViewById(R.id.mTvValue);
        unitView = (TextView) view.findViewById(R.id.mTvUnit);

        Drawable iconSrc = array.getDrawable(0);
        String nameSrc = array.getString(1);
        String valueSrc = array.getString(2);
        String unitSrc = array.getString(3);
        array.recycle();

        iconView.setImageDrawable(iconSrc);
        nameView.setText(nameSrc);
        valueView.setText(valueSrc);
        unitView.setText(unitSrc);
    }

    /**
     * Replaces only the value text; the icon, name and unit set from XML stay as they were.
     */
    public void setData(String value) {
        valueView.setText(value);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }
}
