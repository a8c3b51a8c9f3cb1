/*
 * A RelativeLayout that inflates the honor item layout into itself and shows one HonorBean's icon,
 * title and grant time. Every constructor inflates and binds the child views. Only the constructor
 * that takes a HonorBean stores it before init runs, so bindViews sees it and fills the views. The
 * other constructors leave the views at their layout defaults.
 */
package net.tortara.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.modle.HonorBean;
import net.tortara.util.CommonUtil;
import net.tortara.util.GlideLoaderUtil;

public class HonorItemWidget extends RelativeLayout {

    private ImageView icon;
    private TextView titleView;
    private TextView timeView;
    private RelativeLayout honorLayout;
    private HonorBean honor;

    public HonorItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HonorItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HonorItemWidget(Context context) {
        super(context);
        init();
    }

    public HonorItemWidget(Context context, HonorBean honor) {
        super(context);
        // Must be assigned before init(), because bindViews reads honor during init and skips
        // filling the views when it is null.
        this.honor = honor;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates, so measuring is the plain RelativeLayout behaviour.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_honor_item,
                this);
        bindViews();
    }

    private void bindViews() {
        honorLayout = (RelativeLayout) findViewById(R.id.mHonorRLayout);
        icon = (ImageView) findViewById(R.id.mHonorIv);
        titleView = (TextView) findViewById(R.id.mHonorTitleTv);
        timeView = (TextView) findViewById(R.id.mHonorTimeTv);
        if (null != honor) {
            // icon_elite is shown as the placeholder and fallback while the icon loads through the
            // shared image helper.
            GlideLoaderUtil.loadImage(honor.getIcon(), icon, getContext(), 0, 0, R.drawable.icon_elite, ImageView.ScaleType.FIT_CENTER);
            // A null or empty title leaves the text already set in the layout.
            if (!TextUtils.isEmpty(honor.getTitle())) {
                titleView.setText(honor.getTitle());
            }
            // Grant time is treated as seconds and scaled to milliseconds, so 1500 becomes
            // 1,500,000. The long literal keeps the product in long arithmetic, so large second
            // counts do not overflow int.
            timeView.setText(CommonUtil.formatTime(honor.getGrant_time() * 1000l));
        }
    }

}
