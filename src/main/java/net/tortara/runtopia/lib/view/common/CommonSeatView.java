/*
 * A placeholder panel with a center icon, a tips line and a reload button, built from a fixed
 * layout. The constructor chain inflates the layout, reads the icon, tips and button text from XML
 * attributes into the public fields, then pushes those fields into the child views. The setters
 * after construction update both the stored field and the matching child view.
 */
package net.tortara.runtopia.lib.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import net.tortara.R;

public class CommonSeatView extends RelativeLayout {

    public TextView reloadButton;
    public ImageView centerIconView;
    public TextView tipsView;
    public int centerIconRes;
    public String tips;
    public String buttonText;
    public Context context;

    public CommonSeatView(Context context) {
        this(context, null);
    }

    public CommonSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the layout must be inflated before the children can be found, and the
     * attributes must be read before initViews, which copies the fields into the views.
     */
    public CommonSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.view_no_network, this);
        readAttributes(context, attrs, defStyleAttr);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by position in the SeatView styleable: index 1 is the icon resource
        // (0 when absent), index 2 is the tips text and index 0 is the button text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeatView, defStyleAttr, 0);
        if (null != array) {
            centerIconRes = array.getResourceId(1, 0);
            tips = array.getString(2);
            buttonText = array.getString(0);
            array.recycle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initViews() {
        centerIconView = (ImageView) findViewById(R.id.mCenterIv);
        tipsView = (TextView)findViewById(R.id.mNoNetWorkTipsTv);
        reloadButton = (TextView)findViewById(R.id.mNoNetClickTv);

        // Applies whatever readAttributes stored; a tips or button text that was absent in XML
        // arrives here as null.
        centerIconView.setImageResource(centerIconRes);
        tipsView.setText(tips);
        reloadButton.setText(buttonText);
    }

    /**
     * The resolved string is kept in buttonText so the field matches what the button shows.
     */
    public void setButtonTxt(@StringRes int resourceId) {
        buttonText = getResources().getString(resourceId);
        if (reloadButton != null) {
            reloadButton.setText(resourceId);
        }
    }

    public void setButtonTxt(String title) {
        buttonText = title;
        if (reloadButton != null) {
            reloadButton.setText(buttonText);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and passes it straight to the
     * button.
     */
    public void setButtonVisible(int gone) {
        if (reloadButton != null) {
            reloadButton.setVisibility(gone);
        }
    }

    public void setCenterIcon(int resourceId) {
        centerIconRes = resourceId;
        if (centerIconView != null) {
            centerIconView.setImageResource(centerIconRes);
        }
    }

    /**
     * Attaches the listener to the reload button itself.
     */
    public void setReLoadClickListener(OnClickListener reLoadClickListener) {
        if (reloadButton != null) {
            reloadButton.setOnClickListener(reLoadClickListener);
        }
    }

    /**
     * Like setButtonTxt, this stores the resolved string as well as setting the view text.
     */
    public void setTips(@StringRes int resourceId) {
        tips = getResources().getString(resourceId);
        if (tipsView != null) {
            tipsView.setText(resourceId);
        }
    }

    public void setTips(String title) {
        tips = title;
        if (tipsView != null) {
            tipsView.setText(tips);
        }
    }
}
