/*
 * Builds and shows the app's dialogs: plain AlertDialogs, custom-layout Dialogs that are sized and
 * placed by editing their Window attributes, horizontal share sheets, full-screen tip popups and
 * action sheets. Share sheets are made in two steps. A build…ShareList method produces an ordered
 * list of ShareObject rows, filtered by share type, the logged-in user, ShareService flags and
 * installed packages. A create…View method inflates a layout, puts that list into a single-row
 * RecyclerView adapter and wires any delete or report row, and a matching create…Dialog method
 * wraps the view in a bottom-anchored window. State shared across calls lives only in the public
 * static fields: the share-type codes, which the list builders read on every call, and
 * tempImageFile.
 */
package net.tortara.runtopia.lib.common.util;

import android.accounts.Account;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.transition.TransitionManager;

import java.io.File;
import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.feed.ReportActivity;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import com.android.volley.VolleyError;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.bean.ShareBean;
import net.tortara.runtopia.lib.service.DeleteHistoryService;
import net.tortara.runtopia.lib.common.adapter.GoogleAccountSelectAdapter;
import net.tortara.runtopia.lib.common.adapter.HorizontalShareAdapter;
import net.tortara.runtopia.lib.common.adapter.HorizontalSportShareAdapter;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusCallBack;
import net.tortara.runtopia.lib.model.HomeAdBean;
import net.tortara.runtopia.lib.model.ShareObject;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.KolExchangeDialog;
import net.tortara.runtopia.lib.view.SelectDialog;

public class DialogUtil {
    /**
     * Holds Java's default of 0 and is not final. Feed share views use it for every show_type
     * other than 4. Because 0 equals none of the three named codes, buildFullShareList given this
     * value adds no blast row but keeps the Instagram and WeChat rows whenever those apps are
     * installed.
     */
    public static int DEFAULT_SHARE_TYPE;
    /**
     * Share-type codes that the list builders compare with ==. BLAST enables the blast row in
     * buildFullShareList and buildBlastShareList, NO_INS drops the Instagram row, and SPORT drops
     * the WeChat and Moments pair. These fields are mutable statics, so reassigning one changes
     * every list built afterwards in the process.
     */
    public static int SHARE_TYPE_BLAST = 2;
    public static int SHARE_TYPE_NO_INS = 3;
    public static int SHARE_TYPE_SPORT = 1;

    /**
     * Public and static, so a single file reference is shared by every caller for the life of the
     * process.
     */
    public static File tempImageFile;

    public interface DialogClickAction {
        void onClick();
    }

    /**
     * Adapts a DialogInterface click to a View.OnClickListener by passing on the dialog's button
     * for the clicked which value. For BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL that is
     * the Button view. For a list item index, AlertDialog.getButton returns null, so the wrapped
     * listener then receives null. Both fields must be set before a click arrives.
     */
    static class OnDialogClickListener implements DialogInterface.OnClickListener {
        public AlertDialog dialog;
        public View.OnClickListener listener;

        public OnDialogClickListener(AlertDialog dialog, View.OnClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            listener.onClick(dialog.getButton(which));
        }
    }

    /**
     * Callback set for the share rows. createExchangeShareView calls only the Facebook and
     * Messenger methods directly, and the share adapters built below also receive the same
     * instance along with the dialog.
     */
    public interface ShareAction {
        void onBlaseClickAction();

        void onFacebookClickAction();

        void onInsClickAction();

        void onMessageClickAction();

        void onMessengerClickAction();

        void onMomentClickAction();

        void onSysClickAction();

        void onTwitterClickAction();

        void onWechatClickAction();

        void onWhatsAppClickAction();
    }

    /**
     * Only a BaseCompatActivity can report itself as destroyed. An application context, a service
     * or any other Activity subclass always gives false, so the guarded methods go ahead and build
     * their dialog for those contexts.
     */
    public static boolean isActivityDestroyed(Context context) {
        return context instanceof BaseCompatActivity && ((BaseCompatActivity) context).isActDestoryed;
    }

    /**
     * The layout is inflated with no parent, so the root has no layout params until a window adds
     * it. showAccountChooser takes its mLvDialogContent list from this view.
     */
    public static View createListDialogView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_list, (ViewGroup) null);
    }

    /**
     * Gives a centered-style card that is narrower than the screen. No gravity is set here, so
     * placement comes from the R.style.dialog theme and the window defaults. Used by
     * createOkViewDialog, createSportTwoItemDialog and, in effect, by showAccountChooser's
     * matching width.
     */
    public static Dialog createWidthDialog(Context context, View contentView, boolean cancelableOnOutside) {
        Dialog localDialog = new Dialog(context, R.style.dialog);
        localDialog.setContentView(contentView);
        Window localWindow = localDialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // The card is 72 dp narrower than the screen, which leaves 36 dp per side when centered.
        // On a 1080 px screen at density 3, that is 1080 - 216 = 864 px.
        localLayoutParams.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPxRounded(context, 72.0f);
        // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the content.
        localLayoutParams.height = -2;
        localWindow.setAttributes(localLayoutParams);
        // This controls only touches outside the card. The back key still cancels, because a
        // Dialog is cancelable unless setCancelable(false) is called.
        localDialog.setCanceledOnTouchOutside(cancelableOnOutside);
        return localDialog;
    }

    /**
     * Gives a wrap-content dialog with a chosen window animation that back or an outside touch can
     * cancel. showIndoorTipDialog passes 1. showHomeAdDialog passes 0 but then clears the
     * animation again.
     */
    public static Dialog createAnimatedDialog(Context context, View contentView, int animationType) {
        int animationStyle;
        // Only 0 selects the slide animation. Every other value, negative numbers included, falls
        // through to anim_popup_dir.
        if (animationType == 0) {
            animationStyle = R.style.slide_dialog;
        } else {
            animationStyle = R.style.anim_popup_dir;
        }
        Dialog localDialog = new Dialog(context, R.style.dialog);
        localDialog.setContentView(contentView);
        Window localWindow = localDialog.getWindow();
        localWindow.setWindowAnimations(animationStyle);
        localDialog.setCanceledOnTouchOutside(true);
        localDialog.setCancelable(true);
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // Both dimensions wrap the content, and the x and y offsets are reset. Without a gravity
        // set here, the window stays where the theme places it.
        localLayoutParams.width = -2;
        localLayoutParams.height = -2;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localWindow.setAttributes(localLayoutParams);
        return localDialog;
    }

    /**
     * Gives a full-width sheet that slides up and can be cancelled by back or an outside touch.
     * The content view must not already have a parent, because setContentView adds it to the
     * window's content container.
     */
    public static Dialog createBottomDialog(Context context, View contentView) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // With x and y at 0 and full screen width, the sheet sits flush against the bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width comes from CommonUtil's screen measurement rather than MATCH_PARENT, so it is
        // a fixed pixel count taken when the dialog is built and is not updated on rotation.
        lp.width = CommonUtil.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Same window setup as createBottomDialog, except for the gravity.
     */
    public static Dialog createCenterDialog(Context context, View contentView) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // This dialog is vertically centred while still using the slide animation.
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * width and height go straight into the window attributes, so callers pass either pixel sizes
     * or the WindowManager.LayoutParams constants (-1 for MATCH_PARENT, -2 for WRAP_CONTENT).
     * Placement and animation are the same as in createBottomDialog.
     */
    public static Dialog createSizedBottomDialog(Context context, View contentView, int width, int height) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Returns a new list in display order. The blast row, if any, comes first. Facebook and
     * Twitter are always present, Messenger and WhatsApp depend on ShareService flags 5 and 6, and
     * the WeChat and Moments pair follows. The system-share "more" row is always last. This
     * builder never adds Instagram. For example, with shareType SHARE_TYPE_BLAST, who -1 and from
     * -2, a logged-in user, both flags unset and WeChat absent, the result is [blast, Facebook,
     * Twitter, more].
     */
    public static ArrayList<ShareObject> buildBlastShareList(Context context, long who, long from, int shareType) {
        ArrayList<ShareObject> shareList = new ArrayList<>();
        // The blast row needs all four conditions: the share type is BLAST, user info exists, and
        // the current user is neither who nor from. getUserInfo is read three times here, so the
        // result depends on its value at each read.
        if ((SHARE_TYPE_BLAST == shareType) && (MyApplication.getUserInfo() != null) && (MyApplication.getUserInfo().getUser_id() != who) && (MyApplication.getUserInfo().getUser_id() != from)) {
            ShareObject shareBlastObj = new ShareObject();
            shareBlastObj.desc = context.getString(R.string.share_blast_text);
            shareBlastObj.drawable = R.drawable.btn_share_blast_selector;
            shareList.add(shareBlastObj);
        }
        ShareService shareService = ShareService.getInstance();
        ShareObject shareFacebookObj = new ShareObject();
        shareFacebookObj.desc = context.getString(R.string.share_facebook_text);
        shareFacebookObj.drawable = R.drawable.btn_share_facebook_selector;
        shareList.add(shareFacebookObj);
        // ShareService flags are read from the singleton on each call, so the rows follow its
        // current state rather than a cached snapshot.
        if (shareService.isShareFlagSet(5)) {
            ShareObject shareMessengerObj = new ShareObject();
            shareMessengerObj.desc = context.getString(R.string.share_messenger_text);
            shareMessengerObj.drawable = R.drawable.btn_share_messenger_selector;
            shareList.add(shareMessengerObj);
        }
        ShareObject shareTwitterObj = new ShareObject();
        shareTwitterObj.desc = context.getString(R.string.share_twitter_text);
        shareTwitterObj.drawable = R.drawable.btn_share_twitter_selector;
        shareList.add(shareTwitterObj);
        if (shareService.isShareFlagSet(6)) {
            ShareObject shareWhatsAppObj = new ShareObject();
            shareWhatsAppObj.desc = context.getString(R.string.whatsapp_name);
            shareWhatsAppObj.drawable = R.drawable.btn_share_whatsapp_selector;
            shareList.add(shareWhatsAppObj);
        }
        // WeChat and Moments are added as a pair or not at all. Both need the package to be
        // installed, and the share type must not be SPORT.
        if ((CommonUtil.isPackageInstalledApp(context, "com.tencent.mm")) && (SHARE_TYPE_SPORT != shareType)) {
            ShareObject shareWechatObj = new ShareObject();
            shareWechatObj.desc = context.getString(R.string.share_wechat_text);
            shareWechatObj.drawable = R.drawable.btn_share_wechat_selector;
            shareList.add(shareWechatObj);
            ShareObject shareMomentObj = new ShareObject();
            shareMomentObj.desc = context.getString(R.string.share_moment_text);
            shareMomentObj.drawable = R.drawable.btn_share_moment_selector;
            shareList.add(shareMomentObj);
        }
        // The "more" row is unconditional and is added last, so even with every other condition
        // false the list holds at least Facebook, Twitter and this row.
        ShareObject shareSysObj = new ShareObject();
        shareSysObj.desc = context.getString(R.string.more);
        shareSysObj.drawable = R.drawable.btn_share_sys_selector;
        shareList.add(shareSysObj);
        return shareList;
    }

    /**
     * Differs from buildBlastShareList in four ways: the blast row ignores shareType, Twitter is
     * unconditional, Instagram is offered when installed unless the type is NO_INS, and WhatsApp
     * is never offered. createSportShareListView calls it with NO_INS, so on that path Instagram
     * is always left out.
     */
    public static ArrayList<ShareObject> buildShareListWithBlast(Context context, long who, long from, int shareType) {
        ArrayList<ShareObject> shareList = new ArrayList<>();
        ShareObject shareBlastObj = new ShareObject();
        shareBlastObj.desc = context.getString(R.string.share_blast_text);
        shareBlastObj.drawable = R.drawable.btn_share_blast_selector;
        // The blast row depends only on the user. With the -1 and -2 sentinels that callers pass
        // for who and from, it appears whenever user info exists, unless the user's id happens to
        // equal one of them.
        if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() != who
                && MyApplication.getUserInfo().getUser_id() != from) {
            shareList.add(shareBlastObj);
        }
        ShareObject shareFacebookObj = new ShareObject();
        shareFacebookObj.desc = context.getString(R.string.share_facebook_text);
        shareFacebookObj.drawable = R.drawable.btn_share_facebook_selector;
        shareList.add(shareFacebookObj);
        if (ShareService.getInstance().isShareFlagSet(5)) {
            ShareObject shareMessengerObj = new ShareObject();
            shareMessengerObj.desc = context.getString(R.string.share_messenger_text);
            shareMessengerObj.drawable = R.drawable.btn_share_messenger_selector;
            shareList.add(shareMessengerObj);
        }
        ShareObject shareTwitterObj = new ShareObject();
        shareTwitterObj.desc = context.getString(R.string.share_twitter_text);
        shareTwitterObj.drawable = R.drawable.btn_share_twitter_selector;
        shareList.add(shareTwitterObj);
        // Both the installed check and the NO_INS test must pass. With shareType NO_INS, the row
        // is skipped even when the app is installed.
        if (CommonUtil.isPackageInstalledApp(context, "com.instagram.android") && shareType != SHARE_TYPE_NO_INS) {
            ShareObject shareInsObj = new ShareObject();
            shareInsObj.desc = context.getString(R.string.share_ins_text);
            shareInsObj.drawable = R.drawable.btn_share_ins_selector;
            shareList.add(shareInsObj);
        }
        if (CommonUtil.isPackageInstalledApp(context, "com.tencent.mm") && shareType != SHARE_TYPE_SPORT) {
            ShareObject shareWechatObj = new ShareObject();
            shareWechatObj.desc = context.getString(R.string.share_wechat_text);
            shareWechatObj.drawable = R.drawable.btn_share_wechat_selector;
            shareList.add(shareWechatObj);
            ShareObject shareMomentObj = new ShareObject();
            shareMomentObj.desc = context.getString(R.string.share_moment_text);
            shareMomentObj.drawable = R.drawable.btn_share_moment_selector;
            shareList.add(shareMomentObj);
        }
        ShareObject shareSysObj = new ShareObject();
        shareSysObj.desc = context.getString(R.string.more);
        shareSysObj.drawable = R.drawable.btn_share_sys_selector;
        shareList.add(shareSysObj);
        return shareList;
    }

    /**
     * This builder uses no user or share-type filter. The blast row is always first. Messenger and
     * WhatsApp still follow ShareService flags 5 and 6, and Instagram and the WeChat pair still
     * follow the installed-package checks. The "more" row closes the list.
     */
    public static ArrayList<ShareObject> buildAllShareList(Context context) {
        ArrayList<ShareObject> shareList = new ArrayList<>();
        ShareObject shareBlastObj = new ShareObject();
        shareBlastObj.desc = context.getString(R.string.share_blast_text);
        shareBlastObj.drawable = R.drawable.btn_share_blast_selector;
        shareList.add(shareBlastObj);
        ShareObject shareFacebookObj = new ShareObject();
        shareFacebookObj.desc = context.getString(R.string.share_facebook_text);
        shareFacebookObj.drawable = R.drawable.btn_share_facebook_selector;
        shareList.add(shareFacebookObj);
        ShareService shareService = ShareService.getInstance();
        if (shareService.isShareFlagSet(5)) {
            ShareObject shareMessengerObj = new ShareObject();
            shareMessengerObj.desc = context.getString(R.string.share_messenger_text);
            shareMessengerObj.drawable = R.drawable.btn_share_messenger_selector;
            shareList.add(shareMessengerObj);
        }
        ShareObject shareTwitterObj = new ShareObject();
        shareTwitterObj.desc = context.getString(R.string.share_twitter_text);
        shareTwitterObj.drawable = R.drawable.btn_share_twitter_selector;
        shareList.add(shareTwitterObj);
        if (shareService.isShareFlagSet(6)) {
            ShareObject shareWhatsAppObj = new ShareObject();
            shareWhatsAppObj.desc = context.getString(R.string.whatsapp_name);
            shareWhatsAppObj.drawable = R.drawable.btn_share_whatsapp_selector;
            shareList.add(shareWhatsAppObj);
        }
        if (CommonUtil.isPackageInstalledApp(context, "com.instagram.android")) {
            ShareObject shareInsObj = new ShareObject();
            shareInsObj.desc = context.getString(R.string.share_ins_text);
            shareInsObj.drawable = R.drawable.btn_share_ins_selector;
            shareList.add(shareInsObj);
        }
        if (CommonUtil.isPackageInstalledApp(context, "com.tencent.mm")) {
            ShareObject shareWechatObj = new ShareObject();
            shareWechatObj.desc = context.getString(R.string.share_wechat_text);
            shareWechatObj.drawable = R.drawable.btn_share_wechat_selector;
            shareList.add(shareWechatObj);
            ShareObject shareMomentObj = new ShareObject();
            shareMomentObj.desc = context.getString(R.string.share_moment_text);
            shareMomentObj.drawable = R.drawable.btn_share_moment_selector;
            shareList.add(shareMomentObj);
        }
        ShareObject shareSysObj = new ShareObject();
        shareSysObj.desc = context.getString(R.string.more);
        shareSysObj.drawable = R.drawable.btn_share_sys_selector;
        shareList.add(shareSysObj);
        return shareList;
    }

    /**
     * Builds the dialog but does not show it, so the caller must call show(). A tap on an item
     * reaches clickListener with the item's index as which, and AlertDialog then dismisses the
     * list.
     */
    public static AlertDialog showListAlert(Context rootActivity, String title, String[] items, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity, R.style.custom_dialog);
        builder.setTitle(title);
        builder.setItems(items, clickListener);
        return builder.create();
    }

    /**
     * items is an array resource id, and setItems(int, …) loads its entries as a plain tappable
     * list. The result is returned unshown, as in showListAlert.
     */
    public static AlertDialog showSingleChoiceAlert(Context rootActivity, String title, int items, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity, R.style.custom_dialog);
        builder.setTitle(title);
        builder.setItems(items, clickListener);
        return builder.create();
    }

    /**
     * Same list as showSingleChoiceAlert, plus a Cancel button labelled from
     * R.string.dialog_cancel. The dialog is returned unshown.
     */
    public static AlertDialog showAlertWithCancel(Context rootActivity, String title, int items, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity, R.style.custom_dialog);
        builder.setTitle(title);
        builder.setItems(items, clickListener);
        // The handler is empty on purpose: AlertDialog dismisses itself after any button click, so
        // this button only closes the dialog.
        builder.setNegativeButton(rootActivity.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        return builder.create();
    }

    /**
     * The left label goes on the negative button and the right label on the positive one, so their
     * on-screen order follows the theme's button layout. Either listener may be null, and the
     * dialog then just closes on that button. The dialog is shown here only for a live Activity,
     * but it is returned in every case, so callers can still show it themselves.
     */
    public static AlertDialog createTwoButtonAlert(Context rootActivity, String title, String message, String leftButton, String rightButton, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity, R.style.custom_dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        // These wrappers exist so that a null listener is allowed. The null check runs at click
        // time, not when the dialog is built.
        builder.setNegativeButton(leftButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (leftListener != null) {
                    leftListener.onClick(dialogInterface, which);
                }
            }
        });
        builder.setPositiveButton(rightButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (rightListener != null) {
                    rightListener.onClick(dialogInterface, which);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Only an Activity that is not finishing gets the dialog shown. For an application or
        // service context, the dialog is built but not displayed.
        if (rootActivity instanceof Activity) {
            if (!((Activity) rootActivity).isFinishing()) {
                if (dialog == null) {
                } else {
                    dialog.show();
                }
            }
        }
        return dialog;
    }

    /**
     * A single-button message that the back key and outside touches cannot close. Only the yes
     * button does, and it then calls clickListener, which may be null. Nothing happens for a
     * destroyed BaseCompatActivity. Used by both aliases at the end of the class, which pass a
     * null title.
     */
    public static void showMessageDialog(Context rootActivity, String title, String message, String yesBtnName, DialogInterface.OnClickListener clickListener) {
        boolean isDestory = isActivityDestroyed(rootActivity);
        if (isDestory) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(yesBtnName, clickListener);
        // Because the dialog is not cancelable, a caller that relies on clickListener running
        // before the dialog goes away can count on it. The button is the only exit.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The OK label sits in the negative-button slot with clickListener. The dialog cannot be
     * cancelled, so OK is the only way out, and the dialog is already showing when it is returned.
     */
    public static AlertDialog showAlertWithOk(Context rootActivity, String title, String message, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity, R.style.content_dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.ok, clickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * The arguments land as follows: title is shown as the message text, message labels the
     * negative button that runs yesClick, and nageBtn labels the positive button, which only
     * dismisses. Callers must order their strings with this mapping in mind. Nothing happens for a
     * destroyed BaseCompatActivity.
     */
    public static void showConfirmDialog(Context context, String title, String message, String nageBtn, DialogInterface.OnClickListener yesClick) {
        if (isActivityDestroyed(context)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(title);
        builder.setNegativeButton(message, yesClick);
        builder.setPositiveButton(nageBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows at once and returns the dialog. OK has a null listener, so it just closes the dialog,
     * and back or an outside touch also cancels it.
     */
    public static AlertDialog showSimpleAlert(Context rootActivity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity, R.style.content_dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Despite the create prefix, this shows the dialog immediately. Unlike showAlertWithOk, it
     * stays cancelable, so clickListener may never run if the user presses back.
     */
    public static AlertDialog createOkDialog(Context rootActivity, String title, String message, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity, R.style.content_dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, clickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * The dismiss listener fires on every way out: the OK button, the back key and an outside
     * touch. That makes it the single place to react to closing.
     */
    public static AlertDialog showAlertWithDismiss(Context rootActivity, String title, String message, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rootActivity, R.style.content_dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Setting the listener after show() still catches the closing, since dismissal can only
        // happen on a later event.
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /**
     * dialog must be the Dialog that will host this view, because the cancel row dismisses it. The
     * Facebook and Messenger rows only call shareAction and leave the dialog open, so the
     * ShareAction implementation decides whether to close it.
     */
    public static View createExchangeShareView(Context context, ShareAction shareAction, Dialog dialog) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_share, null);
        View shareFacebookView = dialogView.findViewById(R.id.exchange_share_facebook);
        View shareMessengerView = dialogView.findViewById(R.id.exchange_share_messenger);
        TextView shareCancelView = (TextView) dialogView.findViewById(R.id.exchange_share_cancel);
        shareCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // These handlers do not dismiss the dialog, unlike the cancel row.
        shareFacebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction.onFacebookClickAction();
            }
        });
        shareMessengerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction.onMessengerClickAction();
            }
        });
        return dialogView;
    }

    /**
     * The dialog is created before its content because the content's cancel view captures it.
     */
    public static Dialog createShareSheetDialog(Context context, ShareAction shareAction) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(createExchangeShareView(context, shareAction, dialog));
        Window window = dialog.getWindow();
        // The sheet is bottom-centered at full screen width, with the same cancel and animation
        // settings as the other sheets.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context);
        lp.height = -2;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Wraps createSportShareView, which holds the blast-type share row plus a delete row, in a
     * bottom-centered window that is 10 dp narrower than the screen. The dialog is created first
     * because the view's click handlers need it.
     */
    public static Dialog createDeleteBottomDialog(Context context, ShareAction shareAction, final HistoryList historyList) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = createSportShareView(context, shareAction, historyList, dialog);
        dialog.setContentView(dialogView);
        // This must come after setContentView. The view was inflated with no parent, so it has no
        // layout params to cast until the window's content container adds it with margin-capable
        // params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        layoutParams.bottomMargin = CommonUtil.dpToPxRounded(context, 5); //距离下边界的长度
        dialogView.setLayoutParams(layoutParams);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With bottom-center gravity, removing 10 dp leaves a 5 dp gap on each side, matching the
        // 5 dp bottom margin set above. At density 3 on a 1080 px screen, the width is 1050 px and
        // each gap is 15 px.
        lp.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPxRounded(context, 10);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * The feed sheet with the delete-or-report row. createFeedShareDialogView decides between the
     * two by comparing the logged-in user with the feed's author. Window setup matches
     * createDeleteBottomDialog.
     */
    public static Dialog createFeedShareDialog(Context context, ShareAction shareAction, FeedItemBean feed, ICallBack callBack) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = createFeedShareDialogView(context, shareAction, feed, dialog, callBack);
        dialog.setContentView(dialogView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        layoutParams.bottomMargin = CommonUtil.dpToPxRounded(context, 5); //距离下边界的长度
        dialogView.setLayoutParams(layoutParams);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPxRounded(context, 10);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Same frame as createFeedShareDialog, but uses createFeedShareView, which hides the
     * delete-or-report row and its divider. The result is a share-only sheet.
     */
    public static Dialog createFeedShareOnlyDialog(Context context, ShareAction shareAction, FeedItemBean feed, ICallBack callBack) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = createFeedShareView(context, shareAction, feed, dialog, callBack);
        dialog.setContentView(dialogView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        layoutParams.bottomMargin = CommonUtil.dpToPxRounded(context, 5.0f);
        dialogView.setLayoutParams(layoutParams);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPxRounded(context, 10.0f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Convenience form of createSportShareListDialog with withBlast false, so the list comes from
     * buildFullShareList with type NO_INS and never has a blast row.
     */
    public static Dialog createDefaultSportShareDialog(Context context, ShareAction shareAction) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = createSportShareListView(context, shareAction, dialog, false);
        dialog.setContentView(dialogView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        layoutParams.bottomMargin = CommonUtil.dpToPxRounded(context, 5.0f);
        dialogView.setLayoutParams(layoutParams);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPxRounded(context, 10.0f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Window setup matches the other bottom-centered share sheets. Only the list source changes
     * with withBlast.
     */
    public static Dialog createSportShareListDialog(Context context, ShareAction shareAction, boolean withBlast) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = createSportShareListView(context, shareAction, dialog, withBlast);
        dialog.setContentView(dialogView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        layoutParams.bottomMargin = CommonUtil.dpToPxRounded(context, 5.0f);
        dialogView.setLayoutParams(layoutParams);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPxRounded(context, 10.0f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Returns the content view for a sport share sheet. The horizontal adapter receives the
     * dialog, so it must be the Dialog that will host the view.
     */
    public static View createSportShareListView(Context context, ShareAction shareAction, Dialog dialog, boolean withBlast) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_sport_share, null);
        RecyclerView shareListView = (RecyclerView) dialogView.findViewById(R.id.mLvShareList);
        // Tells the RecyclerView that changes in the adapter's content do not change its own size,
        // so it can skip full relayouts when items change.
        shareListView.setHasFixedSize(true);
        // One span in the horizontal direction gives a single scrolling row of share targets.
        shareListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // withBlast false uses buildFullShareList with NO_INS: no blast row, no Instagram, Twitter
        // only under flag 2, and the WeChat pair when installed. withBlast true uses
        // buildShareListWithBlast: a blast row when user info exists, Twitter always, still no
        // Instagram, and no WhatsApp.
        ArrayList<ShareObject> list = !withBlast
                ? buildFullShareList(context, -1L, -2L, SHARE_TYPE_NO_INS)
                : buildShareListWithBlast(context, -1L, -2L, SHARE_TYPE_NO_INS);
        shareListView.setAdapter(new HorizontalSportShareAdapter(context, list, shareAction, dialog));
        return dialogView;
    }

    /**
     * Like createSportShareListDialog, but the caller picks the shareType passed to
     * buildFullShareList. For example, SHARE_TYPE_SPORT drops the WeChat pair and SHARE_TYPE_BLAST
     * adds the blast row for a logged-in user.
     */
    public static Dialog createTypedShareDialog(Context context, ShareAction shareAction, int shareType) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = createTypedShareView(context, shareAction, dialog, shareType);
        dialog.setContentView(dialogView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        layoutParams.bottomMargin = CommonUtil.dpToPxRounded(context, 5.0f);
        dialogView.setLayoutParams(layoutParams);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPxRounded(context, 10.0f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Since who and from are -1 and -2, a BLAST type adds the blast row whenever user info exists,
     * unless the user id equals one of those sentinels.
     */
    public static View createTypedShareView(Context context, ShareAction shareAction, Dialog dialog, int shareType) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_sport_share, null);
        RecyclerView shareListView = (RecyclerView) dialogView.findViewById(R.id.mLvShareList);
        shareListView.setHasFixedSize(true);
        shareListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        ArrayList<ShareObject> list = buildFullShareList(context, -1L, -2L, shareType);
        shareListView.setAdapter(new HorizontalSportShareAdapter(context, list, shareAction, dialog));
        return dialogView;
    }

    /**
     * Gives a full-width bottom sheet with only two fixed rows. The given listeners are attached
     * as they are and do not dismiss the dialog, so callers must close it themselves.
     */
    @Deprecated
    public static Dialog createShareOptionsDialog(Context context, View.OnClickListener facebookListener, View.OnClickListener blastListener) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        LinearLayout llShareFacebook = (LinearLayout) dialogView.findViewById(R.id.mLlShareFacebookAction);
        LinearLayout llShareBlast = (LinearLayout) dialogView.findViewById(R.id.mLlShareBlastAction);
        // Both listeners may be null. A null listener simply leaves that row without a click
        // action.
        llShareFacebook.setOnClickListener(facebookListener);
        llShareBlast.setOnClickListener(blastListener);

        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        // The sheet is anchored to the bottom-left at full screen width, like createBottomDialog.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.width = CommonUtil.getScreenWidth(context);
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        window.setAttributes(localLayoutParams);
        return dialog;
    }

    /**
     * Older full-width, bottom-left form of the share-plus-delete sheet. Unlike
     * createDeleteBottomDialog, it sets no side gaps and no bottom margin.
     */
    @Deprecated
    public static Dialog createShareDeleteDialog(Context context, ShareAction shareAction, HistoryList historyList) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(createShareDeleteView(context, shareAction, historyList, dialog));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Share row plus a delete row for one sport history record. The delete steps here are repeated
     * word for word in createSportShareView and createDeleteView, so a change to the event labels
     * or to the intent extra must be made in all three places.
     */
    public static View createShareDeleteView(Context context, ShareAction shareAction, final HistoryList historyList, final Dialog dialog) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_share, null);
        RecyclerView shareListView = (RecyclerView) dialogView.findViewById(R.id.mLvShareList);
        LinearLayout deleteLayer = (LinearLayout) dialogView.findViewById(R.id.mLlOperationDeleteLayer);
        ImageView deleteIcon = (ImageView) dialogView.findViewById(R.id.mIvDeleteOrReportIcon);
        TextView deleteTextView = (TextView) dialogView.findViewById(R.id.mTvDeleteOrReportText);
        dialogView.findViewById(R.id.mOperationDivider);
        shareListView.setHasFixedSize(true);
        shareListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // buildFullShareList with type BLAST and the -1 and -2 sentinels gives a blast row for any
        // logged-in user. In contrast, createSportShareView uses buildBlastShareList, which never
        // offers Instagram.
        ArrayList<ShareObject> list = buildFullShareList(context, -1L, -2L, SHARE_TYPE_BLAST);
        shareListView.setAdapter(new HorizontalSportShareAdapter(context, list, shareAction, dialog));
        deleteIcon.setImageResource(R.drawable.btn_blast_delete_img_selector);
        deleteTextView.setText(R.string.delete_sport_info_text);
        // The sheet is dismissed before the service starts, so the deletion runs in
        // DeleteHistoryService with no dialog left on screen. The record travels in the intent
        // under DeleteHistoryService.SPORT_HISTORY.
        deleteLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                trackEvent(context, "历史记录", "Delete");
                Intent intent = new Intent(context, DeleteHistoryService.class);
                intent.putExtra(DeleteHistoryService.SPORT_HISTORY, historyList);
                context.startService(intent);
            }
        });
        return dialogView;
    }

    /**
     * Sends the event labels to the activity's own trackAction when the context is a
     * BaseCompatActivity, and otherwise to the flavor's analytics service. The varargs arrive as
     * one String array in either path.
     */
    public static void trackEvent(Context context, String... events) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(events);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(events);
        }
    }

    /**
     * Share-only feed sheet. The delete-or-report row and divider are hidden, and the adapter
     * receives the feed along with the dialog. feed.getUser() must not be null, because its id is
     * passed as who.
     */
    public static View createFeedShareView(Context context, ShareAction shareAction, FeedItemBean feed, final Dialog dialog, ICallBack callBack) {
        int shareType;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_share, null);
        RecyclerView shareListView = (RecyclerView) dialogView.findViewById(R.id.mLvShareList);
        LinearLayout deleteOrReportLayer = (LinearLayout) dialogView.findViewById(R.id.mLlOperationDeleteLayer);
        ImageView deleteOrReportIcon = (ImageView) dialogView.findViewById(R.id.mIvDeleteOrReportIcon);
        TextView deleteOrReportTextView = (TextView) dialogView.findViewById(R.id.mTvDeleteOrReportText);
        View operationDivider = dialogView.findViewById(R.id.mOperationDivider);
        shareListView.setHasFixedSize(true);
        shareListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // show_type 4 selects the SPORT type, which drops the WeChat pair. Every other value uses
        // DEFAULT_SHARE_TYPE.
        if (feed.getShow_type() == 4) {
            shareType = SHARE_TYPE_SPORT;
        } else {
            shareType = DEFAULT_SHARE_TYPE;
        }
        ArrayList<ShareObject> list = buildFullShareList(context, feed.getUser().getUser_id(), -2L, shareType);

        // buildFullShareList adds a blast row only for SHARE_TYPE_BLAST. With DEFAULT_SHARE_TYPE
        // at 0, neither path here is BLAST, so the row inserted at index 0 here is the only blast
        // row and always heads the list.
        if (feed.issharetoblast) {
            ShareObject shareBlastObj = new ShareObject();
            shareBlastObj.desc = context.getString(R.string.share_blast_text);
            shareBlastObj.drawable = R.drawable.btn_share_blast_selector;
            list.add(0, shareBlastObj);
        }

        shareListView.setAdapter(new HorizontalShareAdapter(context, list, shareAction, feed, dialog));
        // Both the row and its divider are hidden, so the sheet shows the share list only.
        deleteOrReportLayer.setVisibility(View.GONE);
        operationDivider.setVisibility(View.GONE);
        return dialogView;
    }

    /**
     * Gives a full-width popup inset by the balst_list_item_margin dimension on each side and
     * placed y pixels from the top. Its horizontal offset always comes from that margin. Used by
     * createTwoItemDialog for its positioned item menus.
     */
    public static Dialog createPositionedDialog(Context context, View itemView, boolean cancelableOnOutside, int x, int y) {

        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(itemView);

        Window dialogWindow = dialog.getWindow();
        // getDimension returns a float in pixels, and the cast truncates it, so the same whole
        // number is used for the left offset and for each side of the width reduction.
        int dialogHorizontalMargin = (int) context.getResources().getDimension(R.dimen.balst_list_item_margin);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context) - dialogHorizontalMargin * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With top-left gravity, lp.x and lp.y are offsets from the top-left corner.
        // The left offset equals the margin and the width loses twice the margin, leaving equal
        // gaps on both sides. With a 24 px margin on a 1080 px screen, x = 24 and the width is
        // 1032.
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.x = dialogHorizontalMargin;
        lp.y = y;

        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(cancelableOnOutside);
        return dialog;
    }

    /**
     * The most filtered builder, and the one used by most share views. The blast row needs
     * shareType BLAST and a logged-in user who is neither who nor from. Twitter needs ShareService
     * flag 2, Instagram needs the app installed and a type other than NO_INS, and the WeChat pair
     * needs the app installed and a type other than SPORT. Facebook and "more" are always present,
     * so the list never has fewer than two rows.
     */
    public static ArrayList<ShareObject> buildFullShareList(Context context, long who, long from, int shareType) {
        ArrayList<ShareObject> shareList = new ArrayList<ShareObject>();
        // The type check comes first, so for any type other than BLAST the user info is never
        // read.
        if (SHARE_TYPE_BLAST == shareType) {
            if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() != who && MyApplication.getUserInfo().getUser_id() != from) {
                ShareObject shareBlastObj = new ShareObject();
                shareBlastObj.desc = context.getString(R.string.share_blast_text);
                shareBlastObj.drawable = R.drawable.btn_share_blast_selector;
                shareList.add(shareBlastObj);
            }
        }
        ShareObject shareFacebookObj = new ShareObject();
        shareFacebookObj.desc = context.getString(R.string.share_facebook_text);
        shareFacebookObj.drawable = R.drawable.btn_share_facebook_selector;
        shareList.add(shareFacebookObj);

        ShareService shareService = ShareService.getInstance();
        if (shareService.isShareFlagSet(5)) {
            ShareObject shareMessengerObj = new ShareObject();
            shareMessengerObj.desc = context.getString(R.string.share_messenger_text);
            shareMessengerObj.drawable = R.drawable.btn_share_messenger_selector;
            shareList.add(shareMessengerObj);
        }

        // Unlike the other builders, Twitter is optional here. With flags 5, 2 and 6 all unset and
        // neither app installed, the result is [Facebook, more].
        if (shareService.isShareFlagSet(2)) {
            ShareObject shareTwitterObj = new ShareObject();
            shareTwitterObj.desc = context.getString(R.string.share_twitter_text);
            shareTwitterObj.drawable = R.drawable.btn_share_twitter_selector;
            shareList.add(shareTwitterObj);
        }

        if (shareService.isShareFlagSet(6)) {
            ShareObject shareWhatsAppObj = new ShareObject();
            shareWhatsAppObj.desc = context.getString(R.string.whatsapp_name);
            shareWhatsAppObj.drawable = R.drawable.btn_share_whatsapp_selector;
            shareList.add(shareWhatsAppObj);
        }

        // The installed check runs first, so the NO_INS type only matters when the app is present.
        if (CommonUtil.isPackageInstalledApp(context, "com.instagram.android")) {
            if (SHARE_TYPE_NO_INS != shareType) {
                ShareObject shareInsObj = new ShareObject();
                shareInsObj.desc = context.getString(R.string.share_ins_text);
                shareInsObj.drawable = R.drawable.btn_share_ins_selector;
                shareList.add(shareInsObj);
            }
        }

        // The package check and the type check are nested, so the pair is added only when both
        // pass, and the two rows always appear together.
        if (CommonUtil.isPackageInstalledApp(context, "com.tencent.mm")) {
            if (SHARE_TYPE_SPORT != shareType) {
                ShareObject shareWechatObj = new ShareObject();
                shareWechatObj.desc = context.getString(R.string.share_wechat_text);
                shareWechatObj.drawable = R.drawable.btn_share_wechat_selector;
                shareList.add(shareWechatObj);
                ShareObject shareMomentObj = new ShareObject();
                shareMomentObj.desc = context.getString(R.string.share_moment_text);
                shareMomentObj.drawable = R.drawable.btn_share_moment_selector;
                shareList.add(shareMomentObj);
            }
        }

        // Appended last so that the system share row always ends the list, whatever was filtered
        // out before it.
        ShareObject shareSysObj = new ShareObject();
        shareSysObj.desc = context.getString(R.string.more);
        shareSysObj.drawable = R.drawable.btn_share_sys_selector;
        shareList.add(shareSysObj);
        return shareList;

    }

    /**
     * Used by createDeleteBottomDialog. The list comes from buildBlastShareList with type BLAST,
     * so a logged-in user sees the blast row, Twitter is always present and Instagram never is.
     * The delete row starts DeleteHistoryService with historyList.
     */
    public static View createSportShareView(Context context, ShareAction shareAction, final HistoryList historyList, final Dialog dialog) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_sport_share, null);
        RecyclerView shareListView = (RecyclerView) dialogView.findViewById(R.id.mLvShareList);
        LinearLayout deleteLayer = (LinearLayout) dialogView.findViewById(R.id.mLlOperationDeleteLayer);
        ImageView deleteIcon = (ImageView) dialogView.findViewById(R.id.mIvDeleteOrReportIcon);
        TextView deleteTextView = (TextView) dialogView.findViewById(R.id.mTvDeleteOrReportText);
        shareListView.setHasFixedSize(true);
        shareListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // The who and from sentinels -1 and -2 make the blast condition depend only on whether
        // user info exists.
        ArrayList<ShareObject> list = buildBlastShareList(context, -1L, -2L, SHARE_TYPE_BLAST);
        shareListView.setAdapter(new HorizontalSportShareAdapter(context, list, shareAction, dialog));
        deleteIcon.setImageResource(R.drawable.btn_blast_delete_img_selector);
        deleteTextView.setText(R.string.delete_sport_info_text);
        // Same steps as in createShareDeleteView: dismiss, track, then start DeleteHistoryService
        // with the record as an extra.
        deleteLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                trackEvent(context, "历史记录", "Delete");
                Intent intent = new Intent(context, DeleteHistoryService.class);
                intent.putExtra(DeleteHistoryService.SPORT_HISTORY, historyList);
                context.startService(intent);
            }
        });
        return dialogView;
    }

    /**
     * A null content or action leaves the layout's own text in place. The action listener is
     * attached as given and does not dismiss, so actionListener must close the dialog if it should
     * go away.
     */
    public static Dialog createOkViewDialog(Context context, String content, String action, View.OnClickListener actionListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ok, null);
        TextView contentTextView = (TextView) dialogView.findViewById(R.id.mTvDialogOkContent);
        TextView actionTextView = (TextView) dialogView.findViewById(R.id.mTvDialogOkAction);
        if (content != null) {
            contentTextView.setText(content);
        }
        if (action != null) {
            actionTextView.setText(action);
        }
        actionTextView.setOnClickListener(actionListener);
        // Outside touches do not cancel this dialog, but the back key still does, because
        // setCancelable is left at its default.
        return createWidthDialog(context, dialogView, false);
    }

    /**
     * A null itemOne leaves the first row with its layout text and no click listener. A null
     * itemTwo hides the second row and its divider, which gives a one-item menu. Neither listener
     * dismisses the dialog by itself.
     */
    public static Dialog createTwoItemDialog(Context context, String itemOne, String itemTwo, View.OnClickListener oneClickListener, View.OnClickListener twoClickListener, int x, int y) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_item, null);
        TextView textItemOne = (TextView) dialogView.findViewById(R.id.mTvDialogItemOne);
        TextView textItemTwo = (TextView) dialogView.findViewById(R.id.mTvDialogItemTwo);
        if (itemOne != null) {
            textItemOne.setText(itemOne);
            textItemOne.setOnClickListener(oneClickListener);
        }
        // The second row is made VISIBLE explicitly, so its state does not depend on the layout's
        // default.
        if (itemTwo != null) {
            textItemTwo.setVisibility(View.VISIBLE);
            textItemTwo.setText(itemTwo);
            textItemTwo.setOnClickListener(twoClickListener);
        } else {
            dialogView.findViewById(R.id.mTvTwoDialogDivider).setVisibility(View.GONE);
            textItemTwo.setVisibility(View.GONE);
        }
        //设置弹出框位置
        return createPositionedDialog(context, dialogView, true, x, y);

    }

    /**
     * Logs the coordinates, then builds the one-item form of createTwoItemDialog. x does not
     * affect placement there, and only y reaches the window.
     */
    public static Dialog createPositionedSingleDialog(Context context, String itemOne, View.OnClickListener oneClickListener, int x, int y) {
        Logger.debug("position", "x =" + x + " y=" + y);
        return createTwoItemDialog(context, itemOne, null, oneClickListener, null, x, y);
    }

    /**
     * Same item logic as createTwoItemDialog, but with the sport layout and the narrower
     * createWidthDialog frame. When itemTwo is null, only the second row is hidden; no divider is
     * looked up here.
     */
    public static Dialog createSportTwoItemDialog(Context context, String itemOne, String itemTwo, View.OnClickListener oneClickListener, View.OnClickListener twoClickListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_item_sport, null);
        TextView textItemOne = (TextView) dialogView.findViewById(R.id.mTvDialogItemOne);
        TextView textItemTwo = (TextView) dialogView.findViewById(R.id.mTvDialogItemTwo);
        if (itemOne != null) {
            textItemOne.setText(itemOne);
            textItemOne.setOnClickListener(oneClickListener);
        }
        if (itemTwo != null) {
            textItemTwo.setVisibility(View.VISIBLE);
            textItemTwo.setText(itemTwo);
            textItemTwo.setOnClickListener(twoClickListener);
        } else {
            textItemTwo.setVisibility(View.GONE);
        }
        return createWidthDialog(context, dialogView, true);
    }

    /**
     * A one-row menu, produced by passing null for the second item and its listener.
     */
    public static Dialog createSingleItemDialog(Context context, String itemOne, View.OnClickListener oneClickListener) {
        return createSportTwoItemDialog(context, itemOne, null, oneClickListener, null);
    }

    /**
     * Returns only the view; the caller wraps it in a dialog. The title is hidden only when it is
     * null, so an empty string still shows an empty title row. A null content or action keeps the
     * layout text, and in that case no listener is attached to that action.
     */
    public static View createVersionDialogView(Context context, String title, String content, String leftAction, String rightAction, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_version_cancel_ok, null);
        TextView contentTextView = (TextView) dialogView.findViewById(R.id.mTvDialogContent);
        TextView leftActionTextView = (TextView) dialogView.findViewById(R.id.mTvDialogLeftAction);
        TextView rightActionTextView = (TextView) dialogView.findViewById(R.id.mTvDialogRightAction);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.mTvDialogTitle);
        // null is the only value that hides the title; the else branch forces VISIBLE in every
        // other case.
        if (title == null) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        }
        if (content != null) {
            contentTextView.setText(content);
        }
        if (leftAction != null) {
            leftActionTextView.setText(leftAction);
            leftActionTextView.setOnClickListener(leftListener);
        }
        if (rightAction != null) {
            rightActionTextView.setText(rightAction);
            rightActionTextView.setOnClickListener(rightListener);
        }
        Logger.debug("dialog", "content=" + content + " left=" + leftAction + " right=" + rightAction);
        return dialogView;
    }

    /**
     * The full feed sheet. The share list comes first, followed by a row that is delete for the
     * feed's author and report for anyone else. feed.getUser() must not be null, because its id is
     * compared and passed on. The dialog is dismissed by both row handlers before they go on.
     */
    public static View createFeedShareDialogView(Context context, ShareAction shareAction, FeedItemBean feed, final Dialog dialog, ICallBack callBack) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_share, null);
        TextView shareTipTextView = (TextView) dialogView.findViewById(R.id.mTvShareTip);
        RecyclerView shareListView = (RecyclerView) dialogView.findViewById(R.id.mLvShareList);
        LinearLayout deleteOrReportLayer = (LinearLayout) dialogView.findViewById(R.id.mLlOperationDeleteLayer);
        ImageView deleteOrReportIcon = (ImageView) dialogView.findViewById(R.id.mIvDeleteOrReportIcon);
        TextView deleteOrReportTextView = (TextView) dialogView.findViewById(R.id.mTvDeleteOrReportText);
        dialogView.findViewById(R.id.mOperationDivider);
        shareListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        int shareType;
        // show_type 4 selects SPORT and drops the WeChat pair. Any other value uses
        // DEFAULT_SHARE_TYPE.
        if (feed.getShow_type() == 4) {
            shareType = SHARE_TYPE_SPORT;
        } else {
            shareType = DEFAULT_SHARE_TYPE;
        }
        // For show_type 9 the tip and the list are hidden and no adapter is set, so only the
        // delete-or-report row remains.
        if (feed.getShow_type() == 9) {
            shareTipTextView.setVisibility(View.GONE);
            shareListView.setVisibility(View.GONE);
        } else {
            ArrayList<ShareObject> list = buildFullShareList(context, feed.getUser().getUser_id(), -2L, shareType);
            shareListView.setAdapter(new HorizontalShareAdapter(context, list, shareAction, feed, dialog));
        }
        // The delete branch needs user info that exists and matches the author's id. A logged-out
        // viewer therefore always gets the report row.
        if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == feed.getUser().getUser_id()) {
            deleteOrReportIcon.setImageResource(R.drawable.btn_blast_delete_img_selector);
            deleteOrReportTextView.setText(R.string.delete_feed_info_text);
            deleteOrReportLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent(context, "feed动态", "删除");
                    // The share sheet is closed before the confirmation appears, so the two are
                    // never on screen together.
                    dialog.dismiss();
                    // "No" has a null listener and just closes the alert. "Yes" runs the deletion.
                    // show() is called on the returned alert as well, because createTwoButtonAlert
                    // shows it only for a live Activity.
                    createTwoButtonAlert(context, null, context.getString(R.string.blast_delete_blast_content), context.getString(R.string.str_no), context.getString(R.string.str_yes), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface confirm, int which) {
                            // The deletion is asynchronous. The feed's state changes only in
                            // onSuccess, so a failed request leaves the local item untouched.
                            FeedModelManager.getInstance().deleteFeed(context, feed.getFeed_id(), new NetStatusCallBack() {
                                @Override
                                public <T> void onSuccess(T obj, String msg) {
                                    // On success, the item is marked deleted with -1 and removed
                                    // from local storage by its id. The optional callback then
                                    // gets the feed, and a broadcast is sent so that other screens
                                    // can drop it.
                                    feed.setIs_delete(-1);
                                    FeedItemBean.deleteItemById(feed.getId());
                                    if (callBack != null) {
                                        callBack.onSuccess(feed, msg);
                                    }
                                    FeedUtils.sendDeleteBlastSuccessBroadcast(context, feed);
                                }

                                // With no network, nothing is reported back, so callBack gets no
                                // call on this path.
                                @Override
                                public void onNoNet() {
                                }

                                @Override
                                public <T> void onDataError(T t, String error) {
                                    if (callBack != null) {
                                        callBack.onDataError(t, error);
                                    }
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                    if (callBack != null) {
                                        callBack.onError(volleyError);
                                    }
                                }
                            });
                        }
                    }).show();
                }
            });
        } else {
            // A viewer who is not the author can report the feed. The sheet is dismissed before
            // ReportActivity opens.
            deleteOrReportIcon.setImageResource(R.drawable.btn_blast_report_img_selector);
            deleteOrReportTextView.setText(R.string.report_feed_info_text);
            deleteOrReportLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent(context, "feed动态", "举报");
                    dialog.dismiss();
                    ReportActivity.start(context, feed);
                }
            });
        }
        return dialogView;
    }

    /**
     * A full-width, bottom-left sheet that holds only the delete row for one history record.
     * shareAction is passed along to createDeleteView.
     */
    public static Dialog createDeleteViewDialog(Context context, ShareAction shareAction, HistoryList historyList) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dView = createDeleteView(context, shareAction, historyList, dialog);
        dialog.setContentView(dView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return dialog;

    }

    /**
     * The delete steps are the same as in createShareDeleteView and createSportShareView: dismiss,
     * track, start DeleteHistoryService with the record.
     */
    public static View createDeleteView(Context context, ShareAction shareAction, final HistoryList historyList, final Dialog dialog) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_del, null);
        LinearLayout deleteLayer = (LinearLayout) dialogView.findViewById(R.id.mLlOperationDeleteLayer);
        deleteLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                trackEvent(context, "历史记录", "Delete");
                Intent intent = new Intent(context, DeleteHistoryService.class);
                intent.putExtra(DeleteHistoryService.SPORT_HISTORY, historyList);
                context.startService(intent);
            }
        });
        return dialogView;
    }

    /**
     * No destroyed check is made here, unlike the other training dialogs. An empty or null result
     * keeps the layout's default text.
     */
    public static void showTrainingFinishDialog(Context context, String result) {
        final Dialog trainingFinishDialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup mainView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.training_finish, null);

        Button getItBtn = (Button) mainView.findViewById(R.id.getit);
        getItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trainingFinishDialog.dismiss();
            }
        });

        TextView textView5 = (TextView) mainView.findViewById(R.id.textView5);
        // TextUtils.isEmpty treats null and "" alike, so both keep the default text.
        if (!TextUtils.isEmpty(result)) {
            textView5.setText(result);
        }
        trainingFinishDialog.setContentView(mainView);
        trainingFinishDialog.show();
    }

    /**
     * Both listeners are called without a null check, so callers must pass non-null values. Each
     * caller action runs before the dialog closes.
     */
    public static void showTrainingUnfinishDialog(Context context, final View.OnClickListener yesClick, final View.OnClickListener noClick) {
        if (isActivityDestroyed(context)) return;
        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup mainView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.training_unfinish, null);

        Button asklater = (Button) mainView.findViewById(R.id.asklater);
        asklater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs first, so it still sees the dialog open. The dismiss
                // follows even if that action starts new UI.
                yesClick.onClick(v);
                dialog.dismiss();
            }
        });

        TextView no = (TextView) mainView.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noClick.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(mainView);
        dialog.show();
    }

    /**
     * status picks the button's look and what a tap does. 2 and 1 switch to the coming-soon and
     * completed texts with the same background. Any other value keeps the layout's start button.
     */
    public static void showTrainingBeginDialog(Context context, String title, String day, String desc, final View.OnClickListener startClick, final int status) {
        if (isActivityDestroyed(context)) return;
        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup mainView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.training_begin_or_upcomming, null);
        Button startBtn = (Button) mainView.findViewById(R.id.mStartRunBtn);
        // Only 2 and 1 change the button. 0 and any unexpected value keep the start look.
        if (status == 2) {
            startBtn.setBackgroundResource(R.drawable.selector_train_comming);
            startBtn.setText(R.string.Comming_Soon);
        } else if (status == 1) {
            startBtn.setBackgroundResource(R.drawable.selector_train_comming);
            startBtn.setText(R.string.Completed);
        }
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startClick != null) {
                    startClick.onClick(v);
                }
                // startClick runs for every status, but only status 0 closes the dialog. With
                // status 1 or 2, a tap leaves it open until the close button is pressed.
                if (status == 0) {
                    dialog.dismiss();
                }
            }
        });

        Button closeBtn = (Button) mainView.findViewById(R.id.mCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView titleTv = (TextView) mainView.findViewById(R.id.mTitleTv);
        TextView dayInfoTv = (TextView) mainView.findViewById(R.id.mDayInfoTv);
        TextView trainDescTv = (TextView) mainView.findViewById(R.id.mTrainDesc);

        titleTv.setText(title);
        dayInfoTv.setText(day);
        trainDescTv.setText(desc);

        dialog.setContentView(mainView);
        dialog.show();

    }

    /**
     * One-button info dialog; the button only dismisses it. Nothing happens for a destroyed
     * BaseCompatActivity.
     */
    public static void showTrainingCompleteDialog(Context context) {
        if (isActivityDestroyed(context)) return;
        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup mainView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.training_complete_des, null);

        Button gotit = (Button) mainView.findViewById(R.id.got_it);
        gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(mainView);
        dialog.show();

    }

    /**
     * Fills the three text views from the arguments, with their ids used as the layout defines
     * them. The button only dismisses the dialog.
     */
    public static void showTrainPlanJoinDialog(Context context, String title, String day, String desc) {
        if (isActivityDestroyed(context)) return;
        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup mainView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.trainplan_join_success_dialog, null);

        TextView titileview = (TextView) mainView.findViewById(R.id.imageView);
        titileview.setText(title);

        TextView dayview = (TextView) mainView.findViewById(R.id.textView4);
        dayview.setText(day);

        TextView descview = (TextView) mainView.findViewById(R.id.textView5);
        descview.setText(desc);

        Button getitBtn = (Button) mainView.findViewById(R.id.getit);
        getitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(mainView);
        dialog.show();

    }

    /**
     * Two exits: the feedback button closes the dialog and then opens PostFeedbackActivity through
     * CommonUtil, and the OK text only closes it.
     */
    public static void showInvalidDataDialog(final Context context) {
        if (isActivityDestroyed(context)) return;

        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup main = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_invalid_data, null);
        Button feedBack = (Button) main.findViewById(R.id.feed_back);
        feedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the new screen starts, so it is gone when the
                // user comes back.
                dialog.dismiss();
                CommonUtil.startActivityOfClass(context, PostFeedbackActivity.class);
            }
        });
        TextView tvOk = (TextView) main.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(main);
        dialog.show();
    }

    /**
     * Continue and close both dismiss and then call the same listener with the clicked view. The
     * listener can tell them apart only by that view. The dialog is returned already showing.
     */
    public static Dialog showVideoDialog(Context context, String desc, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup mainView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_video, null);
        Button continueBtn = (Button) mainView.findViewById(R.id.mContinueBtn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        Button closeBtn = (Button) mainView.findViewById(R.id.mCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        TextView videoDescTv = (TextView) mainView.findViewById(R.id.mVideoDesc);
        videoDescTv.setText(desc);
        dialog.setContentView(mainView);
        // Back cannot close this dialog, so one of the two buttons, and with it the listener,
        // always ends it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * No destroyed check is made. The button only dismisses, and tips is set as the text in every
     * case, so null clears it.
     */
    public static void showShoesDataTips(final Context context, String tips) {
        final Dialog tipsDialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup mainView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_shoes_data_tips, null);
        Button getit = (Button) mainView.findViewById(R.id.get_it);
        getit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
        TextView tv = (TextView) mainView.findViewById(R.id.tv_text);
        tv.setText(tips);

        tipsDialog.setContentView(mainView);
        tipsDialog.show();
    }

    /**
     * Uses createAnimatedDialog with type 1, which selects the anim_popup_dir window animation,
     * and can be cancelled by back or an outside touch.
     */
    public static void showIndoorTipDialog(final Context context) {
        if (isActivityDestroyed(context)) return;
        View tipView = LayoutInflater.from(context).inflate(R.layout.fragment_indoor, null);
        final Dialog indoorDialog = createAnimatedDialog(context, tipView, 1);

        // The view is found through the dialog, which works only because createAnimatedDialog has
        // already set the content view.
        TextView goit = (TextView) indoorDialog.findViewById(R.id.tv_go_it);
        goit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                indoorDialog.dismiss();
            }
        });

        indoorDialog.show();

    }

    /**
     * Opens SportSettingActivity with isChecked as its start flag.
     */
    public static void toggleSportSetting(Activity context, CompoundButton.OnCheckedChangeListener checkedChangedListener, boolean isChecked) {
        SportSettingActivity.startSportSetting(context, isChecked);
    }

    /**
     * Returns the view only, with the amount shown through setMoneyText and the get button wired
     * to getListener, which does not dismiss anything.
     */
    public static View createGetMoneyView(Context context, String money, View.OnClickListener getListener) {
        View moneyView = LayoutInflater.from(context).inflate(R.layout.layout_getmonkey, null);
        // The "$" prefix becomes character 0, which is the one setMoneyText sizes separately.
        setMoneyText((TextView) moneyView.findViewById(R.id.moneyamount), "$" + money, context);
        ((TextView) moneyView.findViewById(R.id.moneyget)).setOnClickListener(getListener);
        Logger.debug("dialog", "money=" + money);
        return moneyView;
    }

    // The leading currency sign gets a smaller size than the amount; long amounts shrink both.
    public static void setMoneyText(TextView textView, String text, Context context) {
        SpannableString spannable = new SpannableString(text);
        int symbolSize;
        int amountSize;
        // The length includes the sign. For example, "$12.50" has 6 characters and gets 30 sp and
        // 55 sp, while "$123.45" has 7 and drops to 22 sp and 30 sp.
        if (text.length() > 6) {
            symbolSize = CommonUtil.spToPxScaled(context, 22);
            amountSize = CommonUtil.spToPxScaled(context, 30);
        } else {
            symbolSize = CommonUtil.spToPxScaled(context, 30);
            amountSize = CommonUtil.spToPxScaled(context, 55);
        }
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The first span covers [0,1), so text must have
        // at least one character, or setSpan throws. With exactly one character, the second span
        // is empty.
        spannable.setSpan(new AbsoluteSizeSpan(symbolSize), 0, 1, 33);
        spannable.setSpan(new AbsoluteSizeSpan(amountSize), 1, text.length(), 33);
        textView.setText(spannable);
    }

    /**
     * Shows the home ad popup once its bitmap is ready. Outside touches do not close it. The image
     * opens the ad's route, and the close icon fades it out; both save the ad id through
     * SharePreUtil. The entrance is driven by property animators, and a display event is tracked
     * at the end. Nothing happens for a destroyed BaseCompatActivity.
     */
    public static void showHomeAdDialog(final Context context, Bitmap bitmap, final HomeAdBean home_ad_bean) {
        if (isActivityDestroyed(context)) return;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_home_ad, null);
        final Dialog adDialog = createAnimatedDialog(context, contentView, 0);
        adDialog.setCanceledOnTouchOutside(false);
        // The window animation is cleared so that only the property animators in
        // playAdEntranceAnimation move the content.
        adDialog.getWindow().setWindowAnimations(0);

        // The image is 42 dp in from each side, and its height is 1.28 times its width. On a 1080
        // px screen at density 3, the margin is 126 px, the width 828 px and the height (int)
        // 1059.84 = 1059 px.
        int width = CommonUtil.getScreenWidth(context);
        int margin = CommonUtil.dpToPxRounded(context, 42);
        int result = width - 2 * margin;
        double v = result * 1.28;
        ImageView imageView = (ImageView) adDialog.findViewById(R.id.iv_home_ad_content);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = result;
        layoutParams.height = (int) v;
        // The bean travels as the view's tag, and the click handlers read it back from there
        // instead of capturing the parameter.
        imageView.setTag(home_ad_bean);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeAdBean adBean = (HomeAdBean) v.getTag();
                // An empty or null ref_url makes the tap do nothing, and the popup stays open.
                if (!TextUtils.isEmpty(adBean.getRef_url())) {
                    RouteManager.getInstance().cacheShareBean(adBean.getRef_url(), new ShareBean(null, null, adBean.getPic(), adBean.getRef_url(), RouteManager.shareChannels));
                    Intent intent = RouteManager.getInstance().buildIntent(context, adBean.getRef_url(), null);
                    // The popup is dismissed, the ad id saved and the event tracked only if the
                    // route produced an intent. An unknown route leaves the popup showing.
                    if (intent != null) {
                        adDialog.dismiss();
                        String adId = String.valueOf(adBean.getId());
                        SharePreUtil.getInstance(context).saveShowAdId(adId);
                        context.startActivity(intent);
                        trackEvent(context, "广告运营位-点击", "主页浮层点击", adId);
                    }
                }
            }
        });

        ImageView closeView = (ImageView) adDialog.findViewById(R.id.iv_home_ad_close);
        closeView.setTag(home_ad_bean);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeAdBean bean = (HomeAdBean) v.getTag();
                String adId = String.valueOf(bean.getId());
                // Closing also saves the ad id, so the ad is recorded as handled either way.
                SharePreUtil.getInstance(context).saveShowAdId(adId);

                // The whole content view fades over 400 ms before the dialog is dismissed, so the
                // popup disappears smoothly instead of being removed at once.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.0f);
                alpha.setDuration(400);
                alpha.start();
                alpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The popup might already be gone, through a tap on the image or a cancel,
                        // by the time the fade ends. The isShowing check avoids dismissing it a
                        // second time.
                        if (adDialog.isShowing()) {
                            adDialog.dismiss();
                        }
                    }
                });
            }
        });

        playAdEntranceAnimation(imageView, closeView, adDialog);

        DialogUtil.trackEvent(imageView.getContext(), "主页蒙层_展示", "" + home_ad_bean.getId());
    }

    /**
     * Grows and fades in the ad image over 400 ms at a linear pace, with a slight overshoot (1.2
     * horizontally and 1.1 vertically) before settling at 1.0. The close icon is made visible and
     * fades in over 800 ms once the vertical scale has finished.
     */
    public static void playAdEntranceAnimation(final ImageView content, final ImageView close, final Dialog dialog) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(content, "alpha", 0.1f, 1.0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(content, "scaleX", 0.1f, 1.2f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(content, "scaleY", 0.1f, 1.1f, 1.0f);
        // The listener sits on the scaleY animator. Since all three share the set's 400 ms
        // duration, this fires when the entrance ends.
        scaleYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                close.setVisibility(View.VISIBLE);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(close, "alpha", 0.1f, 1.0f);
                alphaAnimator.setDuration(800);
                alphaAnimator.start();
            }
        });
        // The set's duration replaces each child's own duration, so all three animators run
        // together for 400 ms.
        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.setDuration(400);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        scaleAnimator.start();
        // Showing after start() is fine, because the animators begin on the next animation frame,
        // when the window is already being shown.
        dialog.show();
    }

    /**
     * Returns the dialog with its confirm listener set but not shown.
     */
    public static KolExchangeDialog createKolExchangeDialog(Context context, KolExchangeDialog.KolExchangeDialogListener listener) {
        KolExchangeDialog dialog = new KolExchangeDialog(context);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    /**
     * Passes null for both button labels, so the layout's default texts stay. The created dialog
     * is not returned.
     */
    public static void showWatchDialog(Context context, String title, String content,
                                       View.OnClickListener okListener, View.OnClickListener cancelListener) {
        createSmartWatchDialog(context, title, content, null, null, okListener, cancelListener);
    }

    /**
     * Returns null without building anything for a destroyed BaseCompatActivity, so callers must
     * check the result. Otherwise the dialog is shown, 80% of the screen wide. Each button
     * dismisses before calling its listener.
     */
    public static Dialog createSmartWatchDialog(final Context context, String title, String content, final String cancel, final String ok, final View.OnClickListener okListener,
                                       final View.OnClickListener cancelListener) {
        if (isActivityDestroyed(context)) return null;
        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_smart_watch, null);
        TextView mTvOk = (TextView) mRootView.findViewById(R.id.dialog_watch_ok);
        TextView mTvCancel = (TextView) mRootView.findViewById(R.id.dialog_watch_cancel);
        TextView mTvContent = (TextView) mRootView.findViewById(R.id.dialog_watch_content);
        TextView mTvTitle = (TextView) mRootView.findViewById(R.id.dialog_watch_title);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        View divider = mRootView.findViewById(R.id.dialog_watch_divider);
        // The cancel button and its divider appear only when a cancel listener is given. A cancel
        // label without a listener stays hidden.
        if (cancelListener != null) {
            mTvCancel.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cancelListener.onClick(v);
                }
            });
        } else {
            mTvCancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (cancel != null) {
            mTvCancel.setText(cancel);
        }
        if (ok != null) {
            mTvOk.setText(ok);
        }
        // Without a title, the content loses its top margin and is set to 20 sp. With a title it
        // is 16 sp. The cast requires the content's parent in the layout to be a LinearLayout.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvContent.getLayoutParams();
            layoutParams.topMargin = 0;
            mTvContent.setLayoutParams(layoutParams);
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(content);
            mTvContent.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(mRootView);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 80% of the screen width, truncated. On a 1080 px screen that is 864 px.
            params.width = (int) (CommonUtil.getScreenWidth(context) * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Here the boolean cancel controls both whether back and outside touches close the dialog and
     * whether the cancel button shows. Text sizes are left to the layout, and no destroyed check
     * is made.
     */
    public static Dialog createSmartWatchDialogWithCancel(final Context context, String title, String content, boolean cancel, final View.OnClickListener okListener,
                                                final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        // With cancel false, the dialog can only be closed through the OK button, since the cancel
        // button is hidden as well.
        dialog.setCancelable(cancel);
        ViewGroup mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_smart_watch, null);
        TextView mTvOk = (TextView) mRootView.findViewById(R.id.dialog_watch_ok);
        TextView mTvCancel = (TextView) mRootView.findViewById(R.id.dialog_watch_cancel);
        TextView mTvContent = (TextView) mRootView.findViewById(R.id.dialog_watch_content);
        TextView mTvTitle = (TextView) mRootView.findViewById(R.id.dialog_watch_title);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        View divider = mRootView.findViewById(R.id.dialog_watch_divider);
        if (cancel) {
            mTvCancel.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            mTvCancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, and a null cancelListener is
        // allowed.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvContent.getLayoutParams();
            layoutParams.topMargin = 0;
            mTvContent.setLayoutParams(layoutParams);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(content);
            mTvContent.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(mRootView);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (CommonUtil.getScreenWidth(context) * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        dialog.show();
        return dialog;
    }
    /**
     * Shows a message with a button that opens the app's system settings. Off the main thread,
     * building the dialog is posted to the main looper. The destroyed check runs on the calling
     * thread before that post.
     */
    public static void showPermissionDialog(final Context context, final String msg) {
        if (isActivityDestroyed(context)) return;
        // Looper.myLooper() is null on a thread without a looper, which also differs from the main
        // looper, so such threads always take the posting path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context).setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialogInterface, int which) {
                            PermissionUtils.openAppSettings();
                        }
                    }).setCancelable(true).setMessage(msg).show();
                }
            });
        } else {
            new AlertDialog.Builder(context).setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull DialogInterface dialogInterface, int which) {
                    PermissionUtils.openAppSettings();
                }
            }).setCancelable(true).setMessage(msg).show();
        }

    }

    /**
     * Same as showPermissionDialog, but the message comes from a string resource, and there is no
     * destroyed check.
     */
    public static void showPermissionDialogById(final Context context, @StringRes final int resId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context).setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialogInterface, int which) {
                            PermissionUtils.openAppSettings();
                        }
                    }).setCancelable(true).setMessage(resId).show();
                }
            });
        } else {
            new AlertDialog.Builder(context).setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull DialogInterface dialogInterface, int which) {
                    PermissionUtils.openAppSettings();
                }
            }).setCancelable(true).setMessage(resId).show();
        }

    }

    /**
     * Returns the dialog with its listener set but not shown.
     */
    public static SelectDialog createSelectDialog(Context context, SelectDialog.SelectDialogClickListener listener) {
        SelectDialog dialog = new SelectDialog(context);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    /**
     * Uses the full-screen style and shows the dialog at once. content does not reach the layout.
     */
    public static Dialog createProgressDialog(Context context, String content) {
        Dialog dialog = new Dialog(context, R.style.DialogMainFullScreen);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_progress, null));
        dialog.show();
        // Setting this after show() still takes effect for later outside touches.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * A label and tap handler pair consumed by showActionSheetItems.
     */
    public static class DialogItem {
        public String title;
        public ActionSheetDialog.OnSheetItemClickListener listener;
    }

    /**
     * Adds the items in argument order, all in White. With no items, an empty sheet is still
     * shown. Nothing happens for a destroyed BaseCompatActivity.
     */
    public static void showActionSheetItems(Context context, DialogItem... items) {
        if (isActivityDestroyed(context)) return;
        ActionSheetDialog dialog = new ActionSheetDialog(context).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        // item must not be null, because its fields are read directly.
        for (DialogItem item : items) {
            dialog.addSheetItem(item.title, ActionSheetDialog.SheetItemColor.White, item.listener);
        }

        dialog.show();
    }

    /**
     * Single-item action sheet, cancelable by back or an outside touch.
     */
    public static void showActionSheet(Context context, String item,
                                       ActionSheetDialog.OnSheetItemClickListener itemClickListener) {
        if (isActivityDestroyed(context)) return;
        new ActionSheetDialog(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(item, ActionSheetDialog.SheetItemColor.White, itemClickListener)
                .show();
    }

    /**
     * Two-item action sheet, with items listed in argument order.
     */
    public static void showTwoItemActionSheet(Context context, String itemOne, String itemTwo,
                                              ActionSheetDialog.OnSheetItemClickListener oneClickListener,
                                              ActionSheetDialog.OnSheetItemClickListener twoClickListener) {
        if (isActivityDestroyed(context)) return;
        new ActionSheetDialog(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(itemOne, ActionSheetDialog.SheetItemColor.White, oneClickListener)
                .addSheetItem(itemTwo, ActionSheetDialog.SheetItemColor.White, twoClickListener)
                .show();
    }

    /**
     * Three-item action sheet, with items listed in argument order.
     */
    public static void showThreeItemActionSheet(Context context, String itemOne, String itemTwo, String itemThree,
                                                ActionSheetDialog.OnSheetItemClickListener oneClickListener,
                                                ActionSheetDialog.OnSheetItemClickListener twoClickListener,
                                                ActionSheetDialog.OnSheetItemClickListener threeClickListener) {
        if (isActivityDestroyed(context)) return;
        new ActionSheetDialog(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(itemOne, ActionSheetDialog.SheetItemColor.White, oneClickListener)
                .addSheetItem(itemTwo, ActionSheetDialog.SheetItemColor.White, twoClickListener)
                .addSheetItem(itemThree, ActionSheetDialog.SheetItemColor.White, threeClickListener)
                .show();
    }

    /**
     * A non-cancelable coupon dialog. Continue always dismisses and then calls listener. When
     * showClose is true, the close button does the same. When it is false, the close button is
     * removed and continue is re-anchored. Empty labels keep the layout's text.
     */
    public static Dialog createCouponDialog(final Context context, String title, String desc, String continueStr,
                                            String close, boolean showClose, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        ViewGroup mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null);
        ConstraintLayout mCouponCLayout = (ConstraintLayout) mRootView.findViewById(R.id.mCouponCLayout);
        TextView titleTv = (TextView) mRootView.findViewById(R.id.mCouponTitleTv);
        TextView descTv = (TextView) mRootView.findViewById(R.id.mCouponDescTv);
        titleTv.setText(title);
        descTv.setText(desc);
        Button mCouponContinueBtn = (Button) mRootView.findViewById(R.id.mCouponContinueBtn);
        if (!TextUtils.isEmpty(continueStr)) {
            mCouponContinueBtn.setText(continueStr);
        }
        Button mCouponCloseBtn = (Button) mRootView.findViewById(R.id.mCouponCloseBtn);
        if (!TextUtils.isEmpty(close)) {
            mCouponCloseBtn.setText(close);
        }
        // The constraint set is cloned from the inflated layout before any change, so applyTo
        // later changes only the constraints set in the else branch.
        final ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mCouponCLayout);
        mCouponContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Both buttons call the same listener, so it can tell them apart only by the view it
        // receives.
        if (showClose) {
            mCouponCloseBtn.setVisibility(View.VISIBLE);
            mCouponCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        } else {
            // Without the close button, continue is pinned 20 dp under the description and 14 dp
            // above the bottom edge, so the card closes up instead of leaving the close button's
            // space empty.
            TransitionManager.beginDelayedTransition(mCouponCLayout);
            constraintSet.setVisibility(R.id.mCouponCloseBtn, ConstraintSet.GONE);
            constraintSet.connect(R.id.mCouponContinueBtn, ConstraintSet.TOP, R.id.mCouponDescTv, ConstraintSet.BOTTOM, CommonUtil.dpToPxRounded(context, 20));
            constraintSet.connect(R.id.mCouponContinueBtn, ConstraintSet.BOTTOM, R.id.mCouponCLayout, ConstraintSet.BOTTOM, CommonUtil.dpToPxRounded(context, 14));
            constraintSet.applyTo(mCouponCLayout);
        }
        dialog.setContentView(mRootView);
        // Back cannot close the dialog, so a button press is the only exit, and listener runs on
        // every exit.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Receives the account the user picked.
     */
    public interface ChooseAccountCallback {
        void callback(Account account);
    }
    /**
     * A list of accounts in a dialog 72 dp narrower than the screen. A tap dismisses the dialog
     * and returns accounts[position] to the callback, which may be null. Nothing happens for a
     * destroyed BaseCompatActivity.
     */
    public static void showAccountChooser(Context context, final Account[] accounts, final ChooseAccountCallback
            callback) {
        if (isActivityDestroyed(context)) return;
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = createListDialogView(context);
        ListView lvAccount = (ListView) dialogView.findViewById(R.id.mLvDialogContent);
        lvAccount.setAdapter(new GoogleAccountSelectAdapter(context, accounts));
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into accounts, so GoogleAccountSelectAdapter must show
                // the rows in array order.
                dialog.dismiss();
                if (callback != null) {
                    callback.callback(accounts[position]); //选择的位置回调
                }
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The same 72 dp reduction as createWidthDialog, 864 px on a 1080 px screen at density 3.
        lp.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPxRounded(context, 72);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    // Names the callers use for the members above.

    /** One button and no title. */
    public static void showSingleButtonDialog(Context context, String message, String button, DialogInterface.OnClickListener clickListener) {
        // With a null title, the dialog has no title area. The dialog cannot be cancelled, and a
        // destroyed BaseCompatActivity shows nothing, as in showMessageDialog.
        showMessageDialog(context, null, message, button, clickListener);
    }

    /** One button and no title. */
    public static void showConfirmDialog(Context context, String message, String button, DialogInterface.OnClickListener clickListener) {
        // This four-argument overload goes to showMessageDialog, not to the five-argument
        // showConfirmDialog. It shows a single button that cannot be cancelled, instead of the
        // two-button confirm.
        showMessageDialog(context, null, message, button, clickListener);
    }

}
