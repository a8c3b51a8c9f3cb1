/*
 * Shows short on-screen messages in several styles: system Toasts with a custom layout, views that
 * slide down inside an activity's decor view, a view added directly through WindowManager, and a
 * snackbar on the current activity. The entry points showToastText, showResourceToast and
 * showToastWithClick branch on whether the context is a BaseCompatActivity. An activity context
 * gets the sliding decor-view message, and any other context falls back to a top-anchored Toast
 * built on the application instance. Several views and Toasts are cached in static fields and
 * shared across methods, so later calls only replace their text. Because of this, a cached Toast
 * keeps the context of the first call that built it.
 */
package net.tortara.runtopia.lib.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.snakebar.RBaseTransientBottomBar;
import net.tortara.runtopia.lib.common.util.snakebar.RSnackbar;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ToastUtils {

    /**
     * Tag used for the debug logs written when showing a message throws.
     */
    public static final String LOG_TAG = "ToastUtils";
    /**
     * Shared by showSimpleToast and showResourceTextToast; it is inflated once and later calls
     * only replace its message text.
     */
    public static View simpleToastView;
    /**
     * Built once on the first call of either simple method, then shown again with whatever text
     * the shared view holds at that moment.
     */
    public static Toast simpleToast;

    /**
     * Cached view for showClickableToast; its text and click listener are replaced on every call.
     */
    public static View clickableToastView;
    /**
     * Built once; its window flags are rewritten through reflection before each show so the view
     * can take taps.
     */
    public static Toast clickableToast;

    /**
     * Cached view for showCenterToast; unlike the other caches, the Toast wrapping it is recreated
     * on every call.
     */
    public static View centerToastView;
    public static Toast centerToast;

    public static void reset(Context context) {

    }

    /**
     * System toast with the long duration; message and context go straight to Toast.makeText with
     * no checks.
     */
    public static void showPlainToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, @StringRes int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showResourceToast(Context context, @StringRes int resId) {
        // A null context shows nothing.
        if (context != null) {
            try {
                // The string is resolved here only for the log; showToastFromRes resolves it
                // again, so a missing resource id throws here and is swallowed by the catch below.
                Logger.debug("hero", " toast显示的文本 " + MyApplication.getAppResources().getString(resId));
                if (context instanceof BaseCompatActivity) {
                    showToastFromRes(context, resId);
                } else {
                    // Non-activity contexts are replaced by the application instance and shown
                    // through the cached top Toast.
                    showResourceTextToast(MyApplication.getInstance(), resId);
                }
            } catch (Exception e) {
                Logger.debug(LOG_TAG, "error in show toast2 " + e.toString());
            }
        }

    }

    /**
     * 短Toast提示 .
     */
    public static void showToastText(Context context, String text) {
        // Null or empty text shows nothing, and every exception is logged and swallowed. A null
        // context is not a BaseCompatActivity, so it falls through to the application-context
        // Toast.
        try {
            if (!TextUtils.isEmpty(text)) {
                if (context instanceof BaseCompatActivity) {
                    showAnimatedToast(context, text);
                } else {
                    showSimpleToast(MyApplication.getInstance(), text);
                }
            }
        } catch (Exception e) {
            Logger.debug(LOG_TAG, "error in show toast1");
        }
    }

    @SuppressLint("ResourceType")
    public static void showIconToast(Context context, String message, @DrawableRes int icon) {
        try {
            if (!TextUtils.isEmpty(message)) {
                // Any non-positive icon id is replaced by the default success drawable.
                if (icon <= 0) {
                    icon = R.drawable.ic_toast_success;
                }
                // The centered toast uses the application context for the cached view.
                showCenterToast(MyApplication.getInstance(), message, icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(LOG_TAG, "error in show toast1");
        }
    }

    /**
     * 可点击Toast
     */
    public static void showToastWithClick(Context context, String text, View.OnClickListener onClickListener) {
        // A null context is ignored; an activity context gets the sliding clickable view, whose
        // click listener stays attached for its 1 s on screen.
        if (context != null) {
            try {
                if (context instanceof BaseCompatActivity) {
                    showAnimatedClickToast(context, text, onClickListener);
                } else {
                    // Case-sensitive substring match on the manufacturer string. On matching
                    // devices, non-activity contexts get a snackbar on the current foreground
                    // activity instead of the cached clickable Toast.
                    if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.contains("samsung")) {
                        showSnackbar(context, text, onClickListener);
                    } else {
                        showClickableToast(MyApplication.getInstance(), text, onClickListener);
                    }
                }
            } catch (Exception e) {
                Logger.debug(LOG_TAG, "error in show toast2 " + e.toString());
            }
        }
    }

    public static void showToastFromRes(Context context, @StringRes int resId) {
        // Resolves the text through the application resources, not through the given context. If
        // the context is not a BaseCompatActivity, showAnimatedToast inflates the view but
        // attaches it nowhere.
        showAnimatedToast(context, MyApplication.getAppResources().getString(resId));
    }

    public static void showAppToast(String text) {
        // Always uses the application instance, so it works without an activity; each call builds
        // a fresh Toast with the coin drawable.
        showDrawableToast(MyApplication.getInstance(), text);
    }

    public static void showAppToastRes(@StringRes int resId) {
        // Uses the cached simple Toast shared with showSimpleToast.
        showResourceTextToast(MyApplication.getInstance(), resId);
    }

    public static void showWindowToast(Context context, String msg, boolean longer) {
        mShowing = false;
        // The view is added to WindowManager directly with the TYPE_TOAST params below instead of
        // through toast.show(). The Toast object only wraps the inflated view.
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final View view = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
        final TextView textView = (TextView) view.findViewById(R.id.mShowMessageTv);
        textView.setText(msg);

        // setCompoundDrawables uses the drawable's current bounds, so they are set to the
        // intrinsic size first; without this the icon would take zero size.
        Drawable topDrawable11 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_bitcoin_big, context.getTheme());
        topDrawable11.setBounds(0, 0, topDrawable11.getIntrinsicWidth(), topDrawable11.getIntrinsicHeight());
        textView.setCompoundDrawables(topDrawable11, null, null, null);

        Toast toast = new Toast(context);
        toast.setView(view);

        final View toastView = toast.getView();
        final WindowManager.LayoutParams params = createWindowLayoutParams();

        if (!mShowing) {
            // The flag stays true until the posted removal calls setShowing(false).
            mShowing = true;
            final Timer timer = new Timer();
            windowManager.addView(toastView, params);
            // The TimerTask runs on the Timer's own thread, so it cancels the timer and posts the
            // removal to the view's handler so it runs on the UI thread. Timing is 1000 ms when
            // longer is true, else 800 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    toastView.post(new Runnable() {
                        @Override
                        public void run() {
                            windowManager.removeView(toastView);
                            setShowing(false);
                        }
                    });
                }
            }, longer ? 1000 : 800);
        }

    }

    // 设置LayoutParams
    public static WindowManager.LayoutParams createWindowLayoutParams() {
        // Full-width, wrap-height window pinned top-center and moved 65 px up. It is not touchable
        // and not focusable, so touches and key focus go to the windows beneath, and the screen
        // stays on while it is shown. Enter and exit use the anim_view window animation style.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.anim_view; // 添加动画
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = -65;
        return params;
    }

    /**
     * Set true when showWindowToast adds its window and false once the posted removal has run.
     */
    public static boolean mShowing;

    /**
     * Stores the flag and returns the value just stored.
     */
    public static boolean setShowing(boolean mShowing) {
        ToastUtils.mShowing = mShowing;
        return ToastUtils.mShowing;
    }

    /**
     * Detaches the view after the delay, which callers set to the 150 ms length of the exit slide.
     * The parent check lets a view that is already detached pass without error.
     */
    private static void removeAfterExit(final View view, long delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }, delay);
    }

    /**
     * 动画Toast
     */
    public static void showAnimatedClickToast(Context context, String text, View.OnClickListener onClickListener) {
        // The view is pinned to the top of the decor view at the common_80 height with a negative
        // bottom margin of the same size. It slides from -height to 0 over 150 ms. With height 80
        // px it starts 80 px above its slot, and fillAfter keeps it at rest once the slide ends. A
        // non-BaseCompatActivity context inflates the view but never attaches it.
        final View toastView = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
        final TextView textView = (TextView) toastView.findViewById(R.id.mShowMessageTv);
        textView.setText(text);
        toastView.setOnClickListener(onClickListener);
        if (context instanceof BaseCompatActivity) {
            BaseCompatActivity activity = (BaseCompatActivity) context;
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            final int height = context.getResources().getDimensionPixelSize(R.dimen.common_80);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            params.setMargins(0, 0, 0, -height);
            toastView.setLayoutParams(params);
            viewGroup.addView(toastView);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -height, 0);
            translateAnimation.setDuration(150);
            translateAnimation.setFillAfter(true);
            toastView.startAnimation(translateAnimation);
            // After 1000 ms it slides back to -height, and the view is removed from the decor view
            // once that slide ends.
            toastView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, -height);
                    translateAnimation2.setDuration(150);
                    translateAnimation2.setFillAfter(true);
                    toastView.startAnimation(translateAnimation2);
                    removeAfterExit(toastView, 150);
                }
            }, 1000);
        }
    }

    /**
     * 居中图标Toast
     */
    public static void showCenterToast(Context context, String message, @DrawableRes int resId) {
        // The view is inflated once with the first context given and reused; both branches set the
        // same text and image on it.
        boolean needInflate = centerToastView == null;
        if (needInflate) {
            centerToastView = LayoutInflater.from(context).inflate(R.layout.common_center_toast_layout, null);
            TextView textView = (TextView) centerToastView.findViewById(R.id.toast_content);
            ImageView imageView = (ImageView) centerToastView.findViewById(R.id.toast_img);
            textView.setText(message);
            imageView.setImageResource(resId);
        } else {
            ImageView imageView = (ImageView) centerToastView.findViewById(R.id.toast_img);
            TextView textView = (TextView) centerToastView.findViewById(R.id.toast_content);
            textView.setText(message);
            imageView.setImageResource(resId);
        }
        // A new Toast wraps the shared view on every call, centered with the short duration.
        centerToast = new Toast(context);
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.setView(centerToastView);
        centerToast.setDuration(Toast.LENGTH_SHORT);
        centerToast.show();

    }

    /**
     * 动画Toast
     */
    public static void showAnimatedToast(Context context, String msg) {
        // Same top slide-in and 1000 ms slide-out as the clickable variant, without a click
        // listener.
        final View toastView = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
        final TextView textView = (TextView) toastView.findViewById(R.id.mShowMessageTv);
        textView.setText(msg);
        if (context instanceof BaseCompatActivity) {
            BaseCompatActivity activity = (BaseCompatActivity) context;
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            final int height = context.getResources().getDimensionPixelSize(R.dimen.common_80);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            params.setMargins(0, 0, 0, -height);
            toastView.setLayoutParams(params);
            viewGroup.addView(toastView);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -height, 0);
            translateAnimation.setDuration(150);
            translateAnimation.setFillAfter(true);
            toastView.startAnimation(translateAnimation);
            toastView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view was inflated with the activity context, so the cast holds. If the
                    // activity is flagged destroyed, the exit slide and removal are skipped.
                    if (((BaseCompatActivity) toastView.getContext()).isActDestoryed) {
                        return;
                    }
                    TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, -height);
                    translateAnimation2.setDuration(150);
                    translateAnimation2.setFillAfter(true);
                    toastView.startAnimation(translateAnimation2);
                    removeAfterExit(toastView, 150);
                }
            }, 1000);
        }
    }

    /**
     * 可点击Snackbar，显示在当前Activity上
     *
     * @param text            提示文案
     * @param onClickListener 点击事件
     */
    public static void showSnackbar(Context context, String text, View.OnClickListener onClickListener) {
        // The context argument is not used; the snackbar attaches to the content view of
        // MyApplication's current activity. If either the activity or the content view is null,
        // nothing is shown.
        Activity activity = MyApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            View view = activity.findViewById(android.R.id.content);
            if (view != null) {
                RBaseTransientBottomBar snackbar = RSnackbar.make(view, text, -1);
                // The listener goes on the whole snackbar view, so a tap anywhere on it triggers
                // the callback.
                snackbar.getView().setOnClickListener(onClickListener);
                snackbar.show();
            }
        }
    }

    public static void showDrawableToast(Context context, String text) {
        // Builds a new top, full-width Toast on every call with the coin drawable to the left of
        // the text.
        final View toastView = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
        final TextView textView = (TextView) toastView.findViewById(R.id.mShowMessageTv);
        textView.setText(text);
        Drawable topDrawable11 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_bitcoin_big, context.getTheme());
        topDrawable11.setBounds(0, 0, topDrawable11.getIntrinsicWidth(), topDrawable11.getIntrinsicHeight());
        textView.setCompoundDrawables(topDrawable11, null, null, null);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showTextToast(Context context, String text) {
        // Same as showDrawableToast but without the icon; nothing is cached.
        final View toastView = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
        final TextView textView = (TextView) toastView.findViewById(R.id.mShowMessageTv);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showResourceTextToast(Context context, @StringRes int resId) {
        // Resolves the text through the application resources, whatever context is given, then
        // updates the view shared with showSimpleToast.
        String text = MyApplication.getAppResources().getString(resId);
        if (simpleToastView == null) {
            simpleToastView = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
            final TextView textView = (TextView) simpleToastView.findViewById(R.id.mShowMessageTv);
            textView.setText(text);
        } else {
            TextView textView = (TextView) simpleToastView.findViewById(R.id.mShowMessageTv);
            textView.setText(text);
        }
        // The Toast is built only on the first call, with that call's context; later calls reuse
        // it and show the shared view again.
        if (simpleToast == null) {
            simpleToast = new Toast(context);
            simpleToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            simpleToast.setView(simpleToastView);
            simpleToast.setDuration(Toast.LENGTH_SHORT);
        }
        simpleToast.show();
    }

    /**
     * Caches the view and Toast built on the application context; the text and click listener are
     * replaced on every call.
     */
    public static void showClickableToast(MyApplication app, String text, View.OnClickListener onClickListener) {
        if (clickableToastView == null) {
            clickableToastView = LayoutInflater.from(app).inflate(R.layout.common_toast_layout, null);
            TextView textView = (TextView) clickableToastView.findViewById(R.id.mShowMessageTv);
            textView.setText(text);
        } else {
            TextView textView = (TextView) clickableToastView.findViewById(R.id.mShowMessageTv);
            textView.setText(text);
        }
        // Replacing the listener on every call means only the most recent callback fires.
        clickableToastView.setOnClickListener(onClickListener);
        final boolean needInflate = (clickableToast == null);
        if (needInflate) {
            clickableToast = new Toast(app);
            clickableToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            clickableToast.setView(clickableToastView);
            clickableToast.setDuration(Toast.LENGTH_SHORT);
        }
        try {
            // Reads the Toast's internal "mTN" object and its "mParams" LayoutParams by
            // reflection. It sets the flags to keep-screen-on plus not-focusable, leaving out
            // not-touchable so taps reach the view. If any lookup fails, the exception is printed
            // and the Toast is still shown.
            Object mTN = getFieldValue(clickableToast, "mTN");
            if (mTN != null) {
                Object mParams = getFieldValue(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clickableToast.show();
    }

    public static Object getFieldValue(Object obj, String name)
            throws NoSuchFieldException, IllegalAccessException {
        // Looks only at fields declared on the object's runtime class, not inherited ones. It
        // makes the field accessible and returns its value, and a missing field throws
        // NoSuchFieldException to the caller.
        Field field = obj.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(obj);
        }
        return null;
    }

    public static void showSimpleToast(Context context, String text) {
        // Shares its cached view and Toast with showResourceTextToast, so the two overwrite each
        // other's text.
        if (simpleToastView == null) {
            simpleToastView = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
            TextView textView = (TextView) simpleToastView.findViewById(R.id.mShowMessageTv);
            textView.setText(text);
        } else {
            TextView textView = (TextView) simpleToastView.findViewById(R.id.mShowMessageTv);
            textView.setText(text);
        }
        if (simpleToast == null) {
            simpleToast = new Toast(context);
            simpleToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            simpleToast.setView(simpleToastView);
            simpleToast.setDuration(Toast.LENGTH_SHORT);
        }
        simpleToast.show();
    }

    public static void showFollowSuccessToast(Context context) {
        // The success image starts its scale-and-fade animation on the inflated view before the
        // centered long-duration Toast is shown.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_view_follow_success, null);

        ImageView imageView = (ImageView) toastRoot.findViewById(R.id.mIvSuccess);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.small_to_large_alpha);
        imageView.startAnimation(animation);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /** A toast that stays for the long duration. */
    public static void showLong(Context context, String text) {
        // A null context or empty text shows nothing; the application context is used so the toast
        // does not hold the given activity.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /** The duration is set by the toast layout, so the one given here is not used. */
    public static void showToast(Context context, String text, int duration) {
        showToastText(context, text);
    }
}
