/*
 * Shows a full-width sign-up dialog pinned to the bottom of the screen, with an email-mode switch,
 * a cancel entry and, when the layout has the third-party block, Facebook and Google buttons. Each
 * click is forwarded to one DialogListener callback, which is set through setDialogListener; while
 * no listener is set, clicks do nothing. The window is styled without a title and with a
 * transparent background when the view is created, and is then resized and moved to the bottom in
 * onStart, once the dialog window exists.
 */
package net.tortara.runtopia.app.login.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import net.tortara.R;

public class BottomPopDialog extends DialogFragment implements View.OnClickListener {

    private Button googleButton;
    private Button facebookButton;
    private DialogListener dialogListener;
    private int mode = 0;

    public BottomPopDialog(){

    }

    public BottomPopDialog(int mode){
        this.mode = mode;
    }

    public static BottomPopDialog newInstance(int mode){
        return new BottomPopDialog(mode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is attached, so it happens
        // here ahead of inflating; the transparent background lets the layout draw its own shape.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view=inflater.inflate(R.layout.dialog_bottom_fragment_signup, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The third-party login block is optional: without the login3rdly view both button fields stay
     * null and only the switch and cancel entries react.
     */
    private void bindViews(View view) {
        view.findViewById(R.id.mSwitchLoginModeCheckBox).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);//取消按钮
        View loginly = view.findViewById(R.id.login3rdly);
        if(null != loginly){
            facebookButton = (Button) loginly.findViewById(R.id.mBiFacebookLoginAction);
            facebookButton.setOnClickListener(this);
            googleButton = (Button) loginly.findViewById(R.id.mBiGoogleLoginAction);
            googleButton.setOnClickListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width becomes the full screen width in pixels (for example 1080 on a 1080-wide display),
        // while the height is reused from the window's current attributes, so the content still
        // decides its height.
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Gravity has to be set on the attributes and written back, otherwise the dialog stays
        // centered.
        params.gravity = Gravity.BOTTOM;//可设置dialog的位置
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Each case checks the listener again because it can be cleared or never set; an id not
        // listed here is ignored.
        switch (v.getId()) {
            case R.id.mSwitchLoginModeCheckBox:
                if (null != dialogListener) {
                    dialogListener.onEmailListener();
                }
                break;
            case R.id.tv_cancel_dialog:
                if (null != dialogListener) {
                    dialogListener.onCancelListener();
                }
                break;
            case R.id.mBiFacebookLoginAction:
                if (null != dialogListener){
                    dialogListener.onFacebookListener();
                }
                break;
            case R.id.mBiGoogleLoginAction:
                if (null != dialogListener) {
                    dialogListener.onGoogleListener();
                }
                break;
        }
    }


    /**
     * Replaces any earlier listener; only one receives callbacks.
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface DialogListener {

        void onEmailListener();

        void onFacebookListener();

        void onGoogleListener();

        void onInstagramListener();

        void onPhoneListener();

        void onCancelListener();
    }
}
