/*
 * Displays one exchange item as a custom ConstraintLayout made of a background image, a
 * current/max count, a progress bar and a price button. Callers build the view, register an
 * OnExchangeClickListener, then call bindExchangeBean. Each bind redraws every part from the bean,
 * animates the bar from its previous value, and enables the price button only when the count has
 * reached the goal. A tap on that button reports the most recently bound bean to the listener.
 */
package net.tortara.runtopia.app.me;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.tortara.R;
import net.tortara.runtopia.lib.model.me.KolExchangeBean;

public class KolExchangeView extends ConstraintLayout implements View.OnClickListener {
    public Context context;
    public ImageView backgroundImage;
    public TextView progressNumText;
    public ProgressBar progressBar;
    public FrameLayout exchangeFrame;
    public TextView priceText;
    public KolExchangeBean exchangeBean;
    public OnExchangeClickListener exchangeClickListener;

    public KolExchangeView(Context context) {
        this(context, null);
    }

    public KolExchangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KolExchangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this view and returns
        // this, so the lookups below search those children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_kol_exchange, this);
        backgroundImage = view.findViewById(R.id.iv_bg);
        progressNumText = view.findViewById(R.id.tv_progress_num);
        progressBar = view.findViewById(R.id.pb_progress);
        exchangeFrame = view.findViewById(R.id.fl_exchange);
        priceText = view.findViewById(R.id.tv_exchange_price);
        exchangeFrame.setOnClickListener(this);
    }

    /**
     * Requires a non-null bean and a non-zero maxNum, because the percentage is computed by
     * integer division. The bean is kept for click callbacks and for getExchangeBean.
     */
    public void bindExchangeBean(KolExchangeBean bean) {
        exchangeBean = bean;
        progressNumText.setText(bean.currentNum + "/" + bean.maxNum);
        int oldProgress = progressBar.getProgress();
        // The percentage is truncated and capped at 100: currentNum 3 of maxNum 4 gives 300/4 =
        // 75, and 5 of 4 gives 125, which is clamped to 100.
        int newProgress = bean.currentNum * 100 / bean.maxNum;
        newProgress = newProgress >100 ? 100:newProgress;
        // A bar still at 0 (the first bind) or an unchanged value is set directly; any other
        // change animates from the value currently shown.
        if (oldProgress == 0 || newProgress == oldProgress) {
            progressBar.setProgress(newProgress);
        } else {
            animateProgress(oldProgress, newProgress);
        }

        // The frame is disabled below the goal, and a disabled view delivers no clicks, so onClick
        // only fires once currentNum reaches maxNum.
        if (bean.currentNum >= bean.maxNum) {
            exchangeFrame.setEnabled(true);
            priceText.setTextColor(Color.parseColor("#af5c00"));
        } else {
            exchangeFrame.setEnabled(false);
            priceText.setTextColor(Color.parseColor("#ffffff"));
        }
        priceText.setText("$"+bean.price);
        backgroundImage.setImageResource(bean.drawable);
        setVisibility(VISIBLE);
    }

    private void animateProgress(int oldProgress, int newProgress) {
        // Steps the bar through each integer between the two values over 1000 ms; a bind that
        // arrives mid-animation reads the partly animated progress as its start.
        final ValueAnimator animator = ValueAnimator.ofInt(oldProgress, newProgress);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        if (v == exchangeFrame) {
            if (exchangeClickListener != null) {
                exchangeClickListener.onExchangeClick(exchangeBean);
            }
        }
    }

    public void setOnExchangeClickListener(OnExchangeClickListener listener) {
        this.exchangeClickListener = listener;
    }

    public KolExchangeBean getExchangeBean() {
        return exchangeBean;
    }

    public interface OnExchangeClickListener {
        void onExchangeClick(KolExchangeBean exchangeBean);
    }

    public interface ReduceAnimListener {
        void onReduceStart();

        void onReduceEnd();
    }
}
