package net.tortara.runtopia.lib.view.dialog.base;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.tortara.runtopia.lib.analytics.IAnalyticsService;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;

/**
 * A dialog whose content a subclass makes in onCreateView and fills in setUiBeforShow. The
 * content sits centred in a full-screen, dimmed window; widthScale and heightScale size it as a
 * share of the screen (0 wraps), and showAnim/dismissAnim animate it in and out.
 */
public abstract class BaseDialog extends Dialog {

    public static final String TAG = "BaseDialog";

    public Context mContext;
    public DisplayMetrics mDisplayMetrics;
    /** Full-screen layer; a tap on it outside the content closes the dialog when allowed. */
    public LinearLayout mLlTop;
    /** Holds the content and gets its size from widthScale/heightScale. */
    public LinearLayout mLlControlHeight;
    public View mOnCreateView;

    public float mWidthScale = 1;
    public float mHeightScale;
    public float mMaxHeight;
    public boolean mCancel = true;
    public boolean mIsDismissAnim;
    public boolean mIsShowAnim;
    public BaseAnimatorSet mShowAnim;
    public BaseAnimatorSet mDismissAnim;
    public boolean mDimEnabled = true;

    public BaseDialog(Context context) {
        super(context);
        setDialogTheme();
        mContext = context;
    }

    private void setDialogTheme() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /** Makes the content view; called once, while the dialog is created. */
    public abstract View onCreateView();

    /** Fills the content in; called on each show, before it appears. */
    public abstract void setUiBeforShow();

    /** Reports the event (category, action) to the analytics service, when one is set. */
    public void trackDot(Context context, String category, String action) {
        IAnalyticsService service = FlavorsProxy.getInstance().getAnalyticsService();
        if (service != null) {
            service.sendEvent(category, action);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mMaxHeight = mDisplayMetrics.heightPixels;

        mLlTop = new LinearLayout(mContext);
        mLlTop.setGravity(getContentGravity());

        mLlControlHeight = new LinearLayout(mContext);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);

        mOnCreateView = onCreateView();
        mLlControlHeight.addView(mOnCreateView);
        mLlTop.addView(mLlControlHeight);

        setContentView(mLlTop, new ViewGroup.LayoutParams(mDisplayMetrics.widthPixels, (int) mMaxHeight));
        setCanceledOnTouchOutside(mCancel);

        mLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancel) {
                    dismiss();
                }
            }
        });
        mOnCreateView.setClickable(true);
    }

    /** Where the content sits in the window: centred here, at the bottom for BottomBaseDialog. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUiBeforShow();

        int width = mWidthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (mDisplayMetrics.widthPixels * mWidthScale);
        int height;
        if (mHeightScale == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (mHeightScale == 1) {
            height = (int) mMaxHeight;
        } else {
            height = (int) (mMaxHeight * mHeightScale);
        }
        mLlControlHeight.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(mDimEnabled ? 0.5f : 0f);
        }

        if (mShowAnim != null) {
            mShowAnim.listener(new BaseAnimatorSet.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mIsShowAnim = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsShowAnim = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mIsShowAnim = false;
                }
            }).playOn(mLlControlHeight);
        } else {
            BaseAnimatorSet.reset(mLlControlHeight);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCancel = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        if (mDismissAnim != null && mLlControlHeight != null && isShowing()) {
            if (mIsDismissAnim) {
                return;
            }
            mDismissAnim.listener(new BaseAnimatorSet.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mIsDismissAnim = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsDismissAnim = false;
                    superDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mIsDismissAnim = false;
                    superDismiss();
                }
            }).playOn(mLlControlHeight);
        } else {
            superDismiss();
        }
    }

    /** Closes at once, without the dismiss animation. */
    public void superDismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (mIsShowAnim || mIsDismissAnim) {
            return;
        }
        super.onBackPressed();
    }

    /** Width as a share of the screen width (0 wraps the content). */
    public BaseDialog widthScale(float widthScale) {
        this.mWidthScale = widthScale;
        return this;
    }

    /** Height as a share of the screen height (0 wraps the content). */
    public BaseDialog heightScale(float heightScale) {
        mHeightScale = heightScale;
        return this;
    }

    public BaseDialog showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return this;
    }

    public BaseDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return this;
    }

    public BaseDialog dimEnabled(boolean dimEnabled) {
        mDimEnabled = dimEnabled;
        return this;
    }

    public int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
