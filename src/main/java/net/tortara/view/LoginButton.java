/*
 * Builds a login button from a layout holding a background container, a logo image and a label,
 * which setButtonContent fills with a background resource, a logo resource and text.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.util.CommonUtil;

/**
 * 登录按钮
 */
public class LoginButton extends RelativeLayout {

    private Context context;
    private ImageView logoImage;
    private TextView logoText;
    private RelativeLayout buttonLayout;

    public LoginButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        CommonUtil.getScreenWidth(context);
        // Inflating with this as root makes the layout's views children of the button; every
        // constructor runs this, so setButtonContent works right after construction.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_login_btn, this);
        buttonLayout = (RelativeLayout) rootView.findViewById(R.id.mLoginBtnRLayout);
        logoImage = (ImageView) rootView.findViewById(R.id.mLoginLogoIv);
        logoText = (TextView) rootView.findViewById(R.id.mLoginLogoTv);
    }

    /**
     * Takes resource ids rather than drawables; each call replaces the background, logo and text
     * together.
     */
    public void setButtonContent(int backgroundResource, int logoResource, String text) {
        buttonLayout.setBackgroundResource(backgroundResource);
        logoImage.setImageResource(logoResource);
        logoText.setText(text);
    }
}
