/*
 * Inflates a login button layout into this RelativeLayout from each constructor, and lets the
 * caller set its background, logo image and label in one call.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class LoginButton extends RelativeLayout {
    public Context context;

    public RelativeLayout buttonLayout;
    public ImageView logoImage;
    public TextView logoText;

    public LoginButton(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        CommonUtil.getScreenWidth(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout to this view and returns this view, so the
        // lookups below search its new children.
        View v = inflater.inflate(R.layout.view_login_btn,this);

        buttonLayout = (RelativeLayout) v.findViewById(R.id.mLoginBtnRLayout);
        logoImage = (ImageView) v.findViewById(R.id.mLoginLogoIv);
        logoText = (TextView) v.findViewById(R.id.mLoginLogoTv);
    }

    /**
     * backgroundRes and resId are resource ids, while res is shown directly as the label text.
     */
    public void setButtonContent(int backgroundRes, int resId, String res) {
        buttonLayout.setBackgroundResource(backgroundRes);
        logoImage.setImageResource(resId);
        logoText.setText(res);
    }
}
