/*
 * Shows user messages as custom-layout toasts, plain system toasts, an animated follow toast or a
 * snackbar at the top. The common toasts use the MyApplication instance instead of the passed
 * context, inflate common_toast_layout and span the top of the screen for the short duration.
 */
package net.tortara.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.tortara.R;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;

public class ToastUtils {
	private final static String TAG = ToastUtils.class.getSimpleName();

	public static void clearToast(Context context) {
	}

	/**
	 * The context argument is unused. Null or empty text shows nothing, and any exception while
	 * building the toast is logged and swallowed.
	 */
	public static void showToast(Context context, String description){
		try {
			if (!TextUtils.isEmpty(description)) {
				showCommonToast(MyApplication.getInstance(), description);
			}
		} catch (Exception e) {
			Logger.error(TAG, "error in show toast1");
		}
	}
    /**
     * A null context suppresses the toast even though the application instance is what gets used;
     * failures are logged, not thrown.
     */
    public static void showToastRes(Context context, int id){
		if (context != null) {
			try {
				showCommonToastRes(MyApplication.getInstance(), id);
			} catch (Exception e) {
				Logger.error(TAG, "error in show toast2");
			}
		}
    }


    /**
     * Uses the given context directly, with the long duration.
     */
    public static void showSystemToastRes(Context context, int id){
		Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }

	public static void showSystemToast(Context context, String content){
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	public static void showFollowSuccessToast(Context context) {
		View toastView =
				LayoutInflater.from(context).inflate(R.layout.toast_view_follow_success, null);
		ImageView ivFollowSuccess = (ImageView) toastView.findViewById(R.id.mIvSuccess);
		// The icon's animation is started before the toast is created and shown.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.small_to_large_alpha);
		ivFollowSuccess.startAnimation(animation);
		Toast commonToast = new Toast(context);
		commonToast.setGravity(Gravity.CENTER, 0, 0);
		commonToast.setView(toastView);
		commonToast.setDuration(Toast.LENGTH_LONG);
		commonToast.show();
	}

	private static void showCommonToast(Context context, String content){
		View toastView = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
		TextView textView = (TextView) toastView.findViewById(R.id.mShowMessageTv);
		textView.setText(content);
		Toast commonToast = new Toast(context);
		// FILL_HORIZONTAL together with TOP makes the toast span the full width at the top edge,
		// with no offset.
		commonToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
		commonToast.setView(toastView);
		commonToast.setDuration(Toast.LENGTH_SHORT);
		commonToast.show();
	}

	private static void showCommonToastRes(Context context, int id){
		View toastView = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null);
		TextView textView = (TextView) toastView.findViewById(R.id.mShowMessageTv);
		textView.setText(context.getString(id));
		Toast commonToast = new Toast(context);
		commonToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
		commonToast.setView(toastView);
		commonToast.setDuration(Toast.LENGTH_SHORT);
		commonToast.show();
	}


	private static void showSnackbar(Context context, int id) {
		// Precondition: context must be a BaseCompatActivity with a content view, since it is cast
		// and the first child of its content anchors the snackbar.
		Snackbar snackbar = Snackbar.make(getRootContentView((BaseCompatActivity) context), context.getString(id), Snackbar.LENGTH_SHORT);
		View snackbarView = snackbar.getView();
		snackbarView.setBackgroundColor(context.getResources().getColor(R.color.c5187e4));
		((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(context.getResources().getColor(R.color.white));
		// The snackbar view's layout params are cast to FrameLayout params so that gravity can
		// move it to the top.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)snackbarView.getLayoutParams();
		params.gravity = Gravity.TOP;
		snackbarView.setLayoutParams(params);
		snackbar.show();
		Logger.error("genSnackBarWithId", "view=" + ((BaseCompatActivity)context).getCurrentFocus().getRootView());
	}


	private static View getRootContentView(BaseCompatActivity activity) {
		ViewGroup contentViewGroup = (ViewGroup) (activity.findViewById(android.R.id.content));
		// Returns the first child of android.R.id.content, which is the root of the layout the
		// activity set.
		return contentViewGroup.getChildAt(0);
	}
}
