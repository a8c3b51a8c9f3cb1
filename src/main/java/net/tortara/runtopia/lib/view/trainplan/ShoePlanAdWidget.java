package net.tortara.runtopia.lib.view.trainplan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.lib.model.HomeAdBean;

/**
 * The shoe plan banner at the top of the plan type list: the first ad's picture, which opens the
 * ad's address when tapped. Without ads it is hidden.
 */
public class ShoePlanAdWidget extends FrameLayout {

    public final ImageView imageView;
    public HomeAdBean adBean;

    public ShoePlanAdWidget(Context context) {
        this(context, null);
    }

    public ShoePlanAdWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoePlanAdWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd();
            }
        });
    }

    public void setData(List<HomeAdBean> adBeans) {
        if (adBeans == null || adBeans.isEmpty() || adBeans.get(0) == null) {
            adBean = null;
            setVisibility(GONE);
            return;
        }
        adBean = adBeans.get(0);
        setVisibility(VISIBLE);
        Glide.with(getContext()).load(adBean.getPic()).into(imageView);
    }

    private void openAd() {
        if (adBean == null || TextUtils.isEmpty(adBean.getRef_url())) {
            return;
        }
        Intent intent = RouteManager.getInstance().buildIntent(getContext(), adBean.getRef_url(), null);
        if (intent != null) {
            getContext().startActivity(intent);
        }
    }
}
