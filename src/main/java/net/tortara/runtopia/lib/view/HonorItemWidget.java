/*
 * Shows one honor entry as an icon, a title and a grant date, inflated from a fixed layout.
 * bindViews reads the honor field only once, during construction. So content is filled only when
 * the HonorBean is passed to the two-argument constructor, and the other constructors leave the
 * views as the layout defines them.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.model.HonorBean;

public class HonorItemWidget extends RelativeLayout {

    /**
     * Must be set before initView runs; assigning it later does not refresh the child views.
     */
    public HonorBean honor;

    // view
    public RelativeLayout honorLayout;
    public ImageView honorIcon;
    public TextView honorTitle;
    public TextView honorTime;

    public HonorItemWidget(Context context) {
        super(context);
        initView();
    }

    public HonorItemWidget(Context context, HonorBean honor) {
        super(context);
        this.honor = honor;
        initView();
    }

    public HonorItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HonorItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_honor_item, this);
        bindViews();
    }

    private void bindViews() {
        this.honorLayout = (RelativeLayout) findViewById(R.id.mHonorRLayout);
        this.honorIcon = (ImageView) findViewById(R.id.mHonorIv);
        this.honorTitle = (TextView) findViewById(R.id.mHonorTitleTv);
        this.honorTime = (TextView) findViewById(R.id.mHonorTimeTv);
        if (this.honor != null) {
            GlideLoaderUtil.loadScaledImage(this.honor.getIcon(), this.honorIcon,
                    getContext(), 0, 0, R.drawable.icon_elite, ImageView.ScaleType.FIT_CENTER);
            // An empty title keeps whatever text the layout gives the view.
            if (!TextUtils.isEmpty(this.honor.getTitle())) {
                this.honorTitle.setText(this.honor.getTitle());
            }
            // grant_time is treated as seconds and scaled by 1000 to milliseconds. The long
            // literal keeps the product in long arithmetic, so 1,600,000,000 becomes
            // 1,600,000,000,000 without int overflow.
            this.honorTime.setText(CommonUtil.formatDateOnly(this.honor.getGrant_time() * 1000L));
        }
    }
}
