/*
 * Builds the app's dialogs, bottom sheets and dialog content views as static helpers, using
 * platform Dialog, support AlertDialog builders, custom dialog classes and project adapters. Most
 * helpers inflate a layout, wire click listeners and size the window. Some show the dialog
 * themselves and others return it unshown, so callers must check which kind they hold. The share
 * sheets follow one path: buildShareObjects chooses the share entries, a view factory puts them in
 * a one-row horizontal RecyclerView or a GridView, and a show method anchors that view along the
 * bottom at full screen width. The static pendingPhotoFile is the only state kept between calls.
 */
package net.tortara.util;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tortara.R;
import net.tortara.adapter.GoogleAccountSelectAdapter;
import net.tortara.adapter.HorizontalShareAdapter;
import net.tortara.adapter.HorizontalSportShareAdapter;
import net.tortara.adapter.ShareAdapter;
import net.tortara.adapter.sports.EveryKmPaceListAdapter;
import net.tortara.http.ICallBack;
import net.tortara.manager.FeedManager;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.HistoryList;
import net.tortara.modle.ShareObject;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.ui.feed.ImageGridActivity;
import net.tortara.ui.feed.ReportActivity;
import net.tortara.view.ActionSheetDialog;
import net.tortara.view.TextDialog;

/**
 * All members are static methods, a static field or nested types, so callers use it without an
 * instance.
 */
public class DialogUtil
{
    /**
     * Holds the file the camera branch of showPhotoChooserDialog hands to the capture intent. It
     * is assigned only in that branch and keeps its value until a later camera choice replaces it.
     */
    public static File pendingPhotoFile;

    /**
     * Shows the progress layout in a dialog and returns it already visible, so the caller must
     * keep the reference to dismiss it. The msg argument does not reach the layout in this method.
     */
    public static Dialog showProgressDialog(Context context, String msg)
    {
        Dialog dialog = new Dialog(context, R.style.DialogMainFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root means the layout root's own layout attributes have no parent
        // to apply to; the dialog window decides the size instead.
        View view = inflater.inflate(R.layout.dialog_progress, null);
        dialog.setContentView(view);
        dialog.show();
        // This is set after show(), so touching outside cancels the dialog from its first frame on
        // screen.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Returns a two-entry TextDialog for camera or album without showing it. The target file is
     * created when the dialog is built, not when the user clicks, so repeated clicks on the same
     * dialog reuse one path.
     */
    public static Dialog showPhotoChooserDialog(final Activity activity)
    {
        Logger.debug("拍照","系统时间："+System.currentTimeMillis());
        // The name is the creation time in milliseconds plus ".webp"; for example a time of 123456
        // ms gives photo dir/123456.webp. Two dialogs built in the same millisecond would share
        // one file.
        final File tmpFile = new File(FilePathConstants.getPhotoDir(MyApplication.getInstance()), System.currentTimeMillis()+".webp");
        Logger.debug("拍照","tmpFile："+tmpFile+"  path="+tmpFile.getPath());
        // The listener receives the chosen position. The code treats 0 as the camera entry and
        // every other value as the album entry.
        Dialog dialog = new TextDialog(activity, activity.getString(R.string.from_camera),
                activity.getString(R.string.from_album),
                new TextDialog.IItemClickListener()
                {
                    @Override
                    public void onItemClick(int position, String content)
                    {
                        // Every click, including the album choice, deletes any file at the path
                        // and creates an empty one, so the camera always writes into a fresh file.
                        if (tmpFile.exists())
                        {
                            tmpFile.delete();
                        }
                        // A failed createNewFile is only printed; the intent is still launched
                        // with the same path.
                        try
                        {
                            tmpFile.createNewFile();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        if (position == 0)
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Stored before launching because this listener and its local file do
                            // not outlive the dialog; the static field keeps the path for after
                            // the activity result.
                            pendingPhotoFile = tmpFile;
                            // The output location is passed as a file: URI built directly from the
                            // path.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
                            // request code for camera capture
                            activity.startActivityForResult(intent, 1113);
                        }
                        else
                        {
                            // The album branch does not pass tmpFile or set pendingPhotoFile; the
                            // picked images come back through the activity result instead.
                            Intent intent = new Intent(activity, ImageGridActivity.class);
                            // request code for picking images from the album
                            activity.startActivityForResult(intent, 1112);
                        }
                    }
                });

        return dialog;
    }

    /**
     * Returns an unshown TextDialog offering the in-app camera or cancel. It uses the activity,
     * not the application instance, to find the photo directory, so the two photo dialogs can
     * resolve it from different contexts.
     */
    public static Dialog showCameraOnlyDialog(final Activity activity)
    {
        Logger.debug("拍照","系统时间："+System.currentTimeMillis());
        final File tmpFile = new File(FilePathConstants.getPhotoDir(activity), System.currentTimeMillis()+".webp");
        Logger.debug("拍照","tmpFile："+tmpFile+"  path="+tmpFile.getPath());
        Dialog dialog = new TextDialog(activity, activity.getString(R.string.from_camera1),
                activity.getString(R.string.dialog_cancel),
                new TextDialog.IItemClickListener()
                {
                    @Override
                    public void onItemClick(int position, String content)
                    {
                        // As in the chooser, any click replaces the file with an empty one,
                        // including the cancel entry, which then starts nothing.
                        if (tmpFile.exists())
                        {
                            tmpFile.delete();
                        }
                        try
                        {
                            tmpFile.createNewFile();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        // Only position 0 launches CameraActivity. The recreated tmpFile is
                        // neither handed to it nor stored in pendingPhotoFile.
                        if (position == 0)
                        {
                            // request code for camera capture
                            CameraActivity.start(activity,1113);
                        }
                    }
                });

        return dialog;
    }

    /**
     * Builds a two-button alert from the builder calls below and returns nothing, so callers
     * cannot hold or dismiss it afterwards. The caller's listener goes with the ok text; the
     * listener passed with the cancel text only dismisses.
     */
    public static void showConfirmAlert(Context context, String message, String ok, String cancel, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.b(message);
        builder.b(ok, listener);
        builder.a(cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.b();
    }

    /**
     * Returns an unshown dialog that slides in as a sheet along the bottom edge. The caller
     * supplies the whole content view and must call show().
     */
    public static Dialog showViewDialog(Context context, View view)
    {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom-left gravity with x and y set to 0 pins the window to the bottom-left corner.
        // Together with the full screen width, it spans the bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the full screen width in pixels, for example 1080 on a 1080-pixel-wide
        // screen; the height follows the content.
        lp.width = CommonUtil.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Returns an unshown dialog whose top edge sits y pixels below the top of the screen, inset by
     * the list item margin on both sides. touchOutSide decides whether an outside tap cancels it.
     */
    public static Dialog showPositionedDialog(Context context, View view, boolean touchOutSide, int x, int y)
    {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // getDimension yields pixels as a float; the int cast drops the fraction, for example 24.6
        // becomes 24.
        int padding = (int) context.getResources().getDimension(R.dimen.balst_list_item_margin);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Subtracting the margin twice keeps equal gaps on both sides. For example, a 1080 screen
        // with a 24 px margin gives width 1032, and with lp.x = 24 the right gap is also 24.
        lp.width = CommonUtil.getScreenWidth(context) - padding * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // With TOP and LEFT gravity, lp.x and lp.y are offsets from the top-left corner, so y is
        // an absolute distance from the top of the screen.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.x = padding;
        lp.y = y;
        window.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(touchOutSide);
        return dialog;
    }

    /**
     * Returns an unshown dialog 72 dp narrower than the screen, with the window's position left to
     * the dialog style. touchOutSide controls cancellation by an outside tap.
     */
    public static Dialog showWideDialog(Context context, View view, boolean touchOutSide)
    {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // dpToPx converts 72 dp to pixels for the device. For example, at a density of 3 that is
        // 216 px, so a 1080 screen gives width 864.
        lp.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPx(context, 72.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(touchOutSide);
        return dialog;
    }

    /**
     * Builds, shows and returns a two-button alert in the custom_dialog style. Either listener may
     * be null, because each button gets a wrapper that checks for null before forwarding.
     */
    public static AlertDialog showCancelOkAlert(Context context, String title, String message, String ok, String cancel,
                                                final DialogInterface.OnClickListener okListener,
                                                final DialogInterface.OnClickListener cancelListener)
    {
        AlertDialog.Builder builder= new AlertDialog.Builder(context, R.style.custom_dialog);
        builder.a(title);
        builder.b(message);
        // The wrapper forwards the dialog and which unchanged, so the caller's listener sees the
        // same arguments it would get directly.
        builder.b(ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (okListener != null)
                {
                    okListener.onClick(dialog, which);
                }
            }
        });

        builder.a(cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (cancelListener != null)
                {
                    cancelListener.onClick(dialog, which);
                }
            }
        });

        // The alert is shown only if the builder returned one, and the result is returned as is.
        AlertDialog alertDialog = builder.a_4();
        if (alertDialog != null)
        {
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Builds, shows and returns a message alert whose only button is the R.string.ok label. That
     * button has a null listener, so the code adds no behaviour of its own to it.
     */
    public static AlertDialog showMessageAlert(Context context, String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.content_dialog);
        builder.a(title);
        builder.b(message);
        builder.b(R.string.ok, null);
        AlertDialog alert = builder.a_4();
        alert.show();
        return alert;
    }

    /**
     * Like showMessageAlert, it shows the alert at once, but the ok button runs the caller's
     * listener. It also makes an extra builder call with false before the button is added.
     */
    public static AlertDialog showMessageAlertWithListener(Context context, String title, String message, final DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.content_dialog);
        builder.a(title);
        builder.b(message);
        builder.a(false);
        builder.b(R.string.ok, listener);
        AlertDialog alertDialog = builder.a_4();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Returns the alert unshown; the caller must call show(). The resource id and the listener go
     * to the builder together.
     */
    public static AlertDialog showAlertByResId(Context context, String title, int resId,
                                               final DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.custom_dialog);
        builder.a(title);
        builder.d(resId, listener);
        return builder.a_4();
    }

    /**
     * Returns the alert unshown. The items array and the listener go to the builder together, so
     * the listener's which argument is tied to the order of items.
     */
    public static AlertDialog showListAlert(Context context, String title, String[] items, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.custom_dialog);
        builder.a(title);
        builder.a(items, listener);
        return builder.a_4();
    }

    /**
     * Returns the alert unshown. The resource id and the listener go to the builder as a pair, and
     * a cancel-labelled button is added whose listener has an empty body.
     */
    public static AlertDialog showAlertWithCancel(Context context, String title, int resId,
                                                  DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.custom_dialog);
        builder.a(title);
        builder.d(resId, listener);
        builder.b(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        return builder.a_4();
    }

    /**
     * Returns only the inflated content view, not a dialog. Callers wrap it themselves, for
     * example with showWideDialog, and handle dismissal in their listeners.
     */
    public static View createCancelOkView(Context context, String title, String content,
                                          String left, String right, View.OnClickListener leftListener, View.OnClickListener rightListener)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View cancel = inflater.inflate(R.layout.dialog_version_cancel_ok, null);
        TextView textContent = (TextView) cancel.findViewById(R.id.mTvDialogContent);
        TextView leftAction = (TextView) cancel.findViewById(R.id.mTvDialogLeftAction);
        TextView rightAction = (TextView) cancel.findViewById(R.id.mTvDialogRightAction);
        TextView textTitle = (TextView) cancel.findViewById(R.id.mTvDialogTitle);
        // A null title hides the title row, so the content moves up; any non-null title, even an
        // empty one, makes the row visible.
        if (title == null)
        {
            textTitle.setVisibility(View.GONE);
        }
        else
        {
            textTitle.setText(title);
            textTitle.setVisibility(View.VISIBLE);
        }
        if (content != null)
        {
            textContent.setText(content);
        }
        // A null left or right string keeps the layout's own text on that action and attaches no
        // listener, so the action does nothing when tapped.
        if (left != null)
        {
            leftAction.setText(left);
            leftAction.setOnClickListener(leftListener);
        }
        if (right != null)
        {
            rightAction.setText(right);
            rightAction.setOnClickListener(rightListener);
        }
        Logger.debug("dialog", "content=" + content + " left=" + left + " right=" + right);
        return cancel;
    }

    /**
     * Returns an unshown wide dialog holding one description and one action. An outside tap does
     * not cancel it, so the action's listener or the back key must close it.
     */
    public static Dialog showOkDialog(Context context, String desc, String action, View.OnClickListener listener)
    {
        View ok = LayoutInflater.from(context).inflate(R.layout.dialog_ok, null);
        TextView tvOkDesc = (TextView) ok.findViewById(R.id.mTvDialogOkContent);
        TextView tvOkAction = (TextView) ok.findViewById(R.id.mTvDialogOkAction);
        // Null desc or action keeps the layout's default text for that view.
        if (desc != null)
        {
            tvOkDesc.setText(desc);
        }

        if (action != null)
        {
            tvOkAction.setText(action);
        }
        // The listener is attached even when action is null, so the default action text still
        // triggers it.
        tvOkAction.setOnClickListener(listener);
        Dialog dialog = DialogUtil.showWideDialog(context, ok, false);
        return dialog;
    }

    /**
     * Returns an unshown, positioned dialog with one or two tappable items; an outside tap cancels
     * it. Only y sets the vertical placement, and horizontal placement comes from
     * showPositionedDialog's margin.
     */
    public static Dialog showTwoItemDialog(Context context, String itemOneStr, String itemTwoStr, View.OnClickListener listener1, View.OnClickListener listener2, int x, int y)
    {
        View twoItem = LayoutInflater.from(context).inflate(R.layout.dialog_two_item, null);
        TextView tvOne = (TextView) twoItem.findViewById(R.id.mTvDialogItemOne);
        TextView tvTwo = (TextView) twoItem.findViewById(R.id.mTvDialogItemTwo);
        if (itemOneStr != null)
        {
            tvOne.setText(itemOneStr);
            tvOne.setOnClickListener(listener1);
        }

        // A null second item hides both the second row and its divider, leaving a one-item menu;
        // showPositionedItemDialog relies on this.
        if (itemTwoStr != null)
        {
            tvTwo.setVisibility(View.VISIBLE);
            tvTwo.setText(itemTwoStr);
            tvTwo.setOnClickListener(listener2);
        }
        else
        {
            twoItem.findViewById(R.id.mTvTwoDialogDivider).setVisibility(View.GONE);
            tvTwo.setVisibility(View.GONE);
        }
        Dialog dialog = DialogUtil.showPositionedDialog(context, twoItem, true, x, y);

        return dialog;
    }

    /**
     * Same two-item menu as showTwoItemDialog, but in the sport layout inside a wide dialog. Only
     * the second text view is hidden when itemTwoStr is null; no divider is touched.
     */
    public static Dialog showTwoItemSportDialog(Context context, String itemOneStr, String itemTwoStr, View.OnClickListener listener1, View.OnClickListener listener2)
    {
        View twoItem = LayoutInflater.from(context).inflate(R.layout.dialog_two_item_sport, null);
        TextView tvOne = (TextView) twoItem.findViewById(R.id.mTvDialogItemOne);
        TextView tvTwo = (TextView) twoItem.findViewById(R.id.mTvDialogItemTwo);
        if (itemOneStr != null)
        {
            tvOne.setText(itemOneStr);
            tvOne.setOnClickListener(listener1);
        }

        if (itemTwoStr != null)
        {
            tvTwo.setVisibility(View.VISIBLE);
            tvTwo.setText(itemTwoStr);
            tvTwo.setOnClickListener(listener2);
        }
        else
        {
            tvTwo.setVisibility(View.GONE);
        }
        Dialog dialog = DialogUtil.showWideDialog(context, twoItem, true);

        return dialog;
    }

    /**
     * Passing null as the second item makes showTwoItemSportDialog hide that row, giving a
     * single-entry wide dialog.
     */
    public static Dialog showSingleItemDialog(Context context, String itemOne, View.OnClickListener listener1)
    {
        return showTwoItemSportDialog(context, itemOne, null, listener1, null);
    }

    /**
     * Delegates with a null second item, so the divider and second row are hidden and the one
     * entry sits y pixels from the top.
     */
    public static Dialog showPositionedItemDialog(Context context, String itemOne, View.OnClickListener listener1, int x, int y)
    {
        Logger.debug("position", "x =" + x + " y=" + y);
        return showTwoItemDialog(context, itemOne, null, listener1, null, x, y);
    }

    /**
     * Returns an unshown bottom sheet with two share actions for a feed item. Each action
     * dismisses the sheet before it does its work, so a slow share or reblast never leaves the
     * sheet open.
     */
    public static Dialog showShareDialog(final BaseCompatActivity activity, final ICallBack callBack, final FeedDetail feedDetail, final CallbackManager manager, final Bitmap bitmap)
    {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        LinearLayout mLlShareFacebookAction = (LinearLayout) view.findViewById(R.id.mLlShareFacebookAction);
        LinearLayout mLlShareBlastAction = (LinearLayout) view.findViewById(R.id.mLlShareBlastAction);
        TextView mTvShareBlastAction = (TextView) view.findViewById(R.id.mTvShareBlastAction);
        mLlShareFacebookAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(activity.getString(R.string.flurry_blast_share_fb));
                dialog.dismiss();
                // Shares the feed's content text together with the given bitmap, using the
                // activity and the CallbackManager passed in.
                new ShareUtil(activity, manager).shareImage(feedDetail.getContent(), bitmap);
            }
        });
        // Reblasting is blocked when no user is logged in or when the logged-in user wrote the
        // feed. getUser_id is compared with ==, so the two ids must hold the same value.
        if(MyApplication.getUserInfo() == null || MyApplication.getUserInfo().getUser_id() == feedDetail.getUser().getUser_id()) {
            // Only the text view is disabled and greyed. The surrounding layout gets no listener
            // in this branch, so tapping it does nothing.
            mTvShareBlastAction.setEnabled(false);
            mTvShareBlastAction.setTextColor(Color.parseColor("#b2b2b2"));
        }else{
            mTvShareBlastAction.setEnabled(true);
            mLlShareBlastAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryTypes.logEvent(activity.getString(R.string.flurry_blast_share_blast));
                    dialog.dismiss();
                    // The caller's callBack receives the result of the reblast request.
                    FeedManager.reblastFeed(activity, callBack, feedDetail);
                }
            });
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(activity);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Returns an unshown bottom sheet for a history item, built by createHorizontalShareView, with
     * the same full-width bottom placement as showViewDialog.
     */
    public static Dialog showShareGridDialog(Context context,final ShareAction action,HistoryList history)
    {
        Dialog dialog = new Dialog(context,R.style.dialog);
        View fbView= createHorizontalShareView(context,action,history,dialog);
        dialog.setContentView(fbView);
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
     * Same bottom sheet as showShareGridDialog, but its content comes from
     * createHorizontalSportShareView, which uses the sport share layout.
     */
    public static Dialog showSportShareDialog(Context context,final ShareAction action,HistoryList history)
    {
        Dialog dialog = new Dialog(context,R.style.dialog);
        View fbView= createHorizontalSportShareView(context,action,history,dialog);
        dialog.setContentView(fbView);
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
     * Bottom sheet that holds only the delete entry from createHorizontalDeleteView; the action
     * argument is passed along but that view does not use it.
     */
    public static Dialog showDeleteDialog(Context context,final ShareAction action,HistoryList history)
    {
        Dialog dialog = new Dialog(context,R.style.dialog);
        View fbView= createHorizontalDeleteView(context,action,history,dialog);
        dialog.setContentView(fbView);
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
     * Returns an unshown bottom sheet using the dialog_share layout, with the caller's listeners
     * on its two actions and no login or ownership check.
     */
    public static Dialog showShareOptionsDialog(Context context, View.OnClickListener listener1, View.OnClickListener listener2)
    {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View shareView= LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        LinearLayout mLlShareFacebookAction = (LinearLayout) shareView.findViewById(R.id.mLlShareFacebookAction);
        LinearLayout mLlShareBlastAction = (LinearLayout) shareView.findViewById(R.id.mLlShareBlastAction);
        mLlShareFacebookAction.setOnClickListener(listener1);
        mLlShareBlastAction.setOnClickListener(listener2);
        dialog.setContentView(shareView);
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
     * Returns a GridView of share entries for a feed. The dialog reference goes to ShareAdapter,
     * so the adapter is what closes the sheet.
     */
    public static View createShareGridView(Context context, final ShareAction action, final FeedDetail feedDetail, final Dialog dialog)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_new, null);
        GridView gvShare = (GridView) view.findViewById(R.id.mGvShare);
        int userId = feedDetail.getUser().getUser_id();
        // -2 stands in for the reblast author when the feed is not a reblast. The blast entry is
        // then excluded only if the current user's id is the author's id or -2.
        int reblastUserId = feedDetail.getReblast() != null ? feedDetail.getReblast().getUser().getUser_id() : -2 ;
        ArrayList<ShareObject> objects = buildShareObjects(context, userId, reblastUserId);
        ShareAdapter adapter = new ShareAdapter(context, objects, action, feedDetail, dialog);
        gvShare.setAdapter(adapter);

        return view;
    }

    /**
     * Returns the share entries in display order: blast (when allowed), then fbShare, which is
     * always present, then entries for each package found installed. Every result therefore has at
     * least one element.
     */
    public static ArrayList<ShareObject> buildShareObjects(Context context, int userId, int reblastUserId)
    {

        ArrayList<ShareObject> list = new ArrayList<>();
        ShareObject fbShare = new ShareObject();
        fbShare.desc = context.getString(R.string.share_facebook_text);
        fbShare.drawable = R.drawable.btn_share_facebook_selector;
        ShareObject blast = new ShareObject();
        blast.desc = context.getString(R.string.share_blast_text);
        blast.drawable = R.drawable.btn_share_blast_selector;

        // Blast is offered only to a logged-in user who is neither the author (userId) nor the
        // reblast author (reblastUserId). For example, with user 5, author 7 and reblast id -2,
        // the blast entry is added; with user 5 and author 5 it is not.
        if (MyApplication.getUserInfo() != null && (MyApplication.getUserInfo().getUser_id() != userId) && (MyApplication.getUserInfo().getUser_id() != reblastUserId))
        {
            list.add(blast);
        }

        // fbShare is added unconditionally after the optional blast entry, so it is first whenever
        // blast is left out.
        list.add(fbShare);

        if(CommonUtil.isAppInstalled(context, "com.instagram.android")) {
            ShareObject instagram = new ShareObject();
            instagram.desc = context.getString(R.string.share_ins_text);
            instagram.drawable = R.drawable.btn_share_ins_selector;
            list.add(instagram);
        }

        if(CommonUtil.isAppInstalled(context, "com.twitter.android")) {
            ShareObject twitter = new ShareObject();
            twitter.desc = context.getString(R.string.share_twitter_text);
            twitter.drawable = R.drawable.btn_share_twitter_selector;
            list.add(twitter);
        }

        // The moment entry is nested here, so it can only appear directly after the wechat entry
        // and only when that package is installed.
        if(CommonUtil.isAppInstalled(context, "com.tencent.mm")) {
            ShareObject wechat = new ShareObject();
            wechat.desc = context.getString(R.string.share_wechat_text);
            wechat.drawable = R.drawable.btn_share_wechat_selector;
            list.add(wechat);

            if(ShareUtil.isWxTimelineSupported(context)) {
                ShareObject moment = new ShareObject();
                moment.desc = context.getString(R.string.share_moment_text);
                moment.drawable = R.drawable.btn_share_moment_selector;
                list.add(moment);
            }

        }
        // For example, a logged-in non-author with only the first checked package installed gets
        // [blast, fbShare, instagram]; with nothing installed they get [blast, fbShare].
        return list;
    }

    /**
     * Returns a content view with the amount shown as "$" plus money and the caller's listener on
     * the get button. No dialog is created here.
     */
    public static View createGetMonkeyView(final Context context, String money, View.OnClickListener listener)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_getmonkey, null);
        TextView tvMonkeyAmount = (TextView) view.findViewById(R.id.moneyamount);
        setMoneyText(tvMonkeyAmount, "$" + money, context);
        TextView tvMonkeyGet = (TextView) view.findViewById(R.id.moneyget);
        tvMonkeyGet.setOnClickListener(listener);
        Logger.debug("dialog", "money=" + money);
        return view;
    }

    /**
     * Sizes the "$" and the digits separately, shrinking both for longer amounts so they fit on
     * one line.
     */
    private static  void setMoneyText(TextView textView, String moneyText, Context context){
        SpannableString ss = new SpannableString(moneyText);
        int baseSize, priceSize;
        // The length includes the "$". For example, "$12.50" has 6 characters and gets 30 sp and
        // 55 sp, while "$1234.50" has 8 and gets 22 sp and 30 sp.
        if (moneyText.length() > 6){
            baseSize = CommonUtil.spToPx(context,22);
            priceSize = CommonUtil.spToPx(context,30);
        }else {
            baseSize = CommonUtil.spToPx(context,30);
            priceSize = CommonUtil.spToPx(context,55);
        }
        AbsoluteSizeSpan baseSpan = new AbsoluteSizeSpan(baseSize);
        // Span 0 to 1 covers only the leading "$"; the second span runs from index 1 to the end,
        // covering the amount.
        ss.setSpan(baseSpan, 0 , 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(priceSize);
        ss.setSpan(priceSpan, 1, moneyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);

    }

    /**
     * Returns an unshown bottom sheet for a feed, showing delete to the author and report to
     * everyone else. The callBack is told about the delete outcome.
     */
    public static Dialog showFeedShareDialog(Context context,final ShareAction action,FeedDetail detail,ICallBack callBack)
    {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View fbView= createFeedHorizontalShareView(context,action,detail,dialog,callBack);
        dialog.setContentView(fbView);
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
     * Returns an unshown bottom sheet with only share entries for a feed, and the delete or report
     * row hidden; the callBack argument is passed along but not used by its view.
     */
    public static Dialog showFeedHorizontalDialog(Context context,final ShareAction action,FeedDetail detail,ICallBack callBack)
    {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View fbView= createFeedBlastShareView(context,action,detail,dialog,callBack);
        dialog.setContentView(fbView);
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
     * Builds the history share content with HorizontalSportShareAdapter and a delete row. The
     * action only goes to the adapter; the delete flow works on history directly.
     */
    public static View createHorizontalShareView(final Context context, final ShareAction action, final HistoryList history, final Dialog dialog)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_share, null);
        RecyclerView lvShare=(RecyclerView)view.findViewById(R.id.mLvShareList);
        LinearLayout deleteLayer=(LinearLayout)view.findViewById(R.id.mLlOperationDeleteLayer);
        ImageView deleteIcon= (ImageView)view.findViewById(R.id.mIvDeleteOrReportIcon);
        TextView deleteText =(TextView)view.findViewById(R.id.mTvDeleteOrReportText);
        View divider= view.findViewById(R.id.mOperationDivider);

        lvShare.setHasFixedSize(true);
        // One span in the horizontal direction makes the staggered grid a single row that scrolls
        // sideways.
        lvShare.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // -1 and -2 are compared with the current user's id, so a logged-in user gets the blast
        // entry unless their id is one of those values.
        ArrayList<ShareObject> objects = buildShareObjects(context, -1, -2);
        lvShare.setAdapter(new HorizontalSportShareAdapter(context, objects, action, dialog));
        deleteIcon.setImageResource(R.drawable.btn_blast_delete_img_selector);
        deleteText.setText(R.string.delete_sport_info_text);
        // The sheet is dismissed first, so the confirm alert is not stacked on top of it.
        deleteLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The no label goes in the ok slot with an empty listener, and the yes label goes
                // in the cancel slot with the delete, so the yes button performs the deletion.
                DialogUtil.showCancelOkAlert(context, null, context.getString(R.string.history_delete), context.getString(R.string.str_no), context.getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cast requires context to be a BaseCompatActivity; any other
                                // Context throws ClassCastException at the moment the user
                                // confirms.
                                MapUtil.deleteHistory((BaseCompatActivity) context, history);
                            }
                        });
            }
        });

        return view;
    }
    /**
     * Same as createHorizontalShareView except for the inflated layout; the delete confirm flow
     * and its label order are identical.
     */
    public static View createHorizontalSportShareView(final Context context, final ShareAction action, final HistoryList history, final Dialog dialog)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_sport_share, null);
        RecyclerView lvShare=(RecyclerView)view.findViewById(R.id.mLvShareList);
        LinearLayout deleteLayer=(LinearLayout)view.findViewById(R.id.mLlOperationDeleteLayer);
        ImageView deleteIcon= (ImageView)view.findViewById(R.id.mIvDeleteOrReportIcon);
        TextView deleteText =(TextView)view.findViewById(R.id.mTvDeleteOrReportText);
        View divider= view.findViewById(R.id.mOperationDivider);

        lvShare.setHasFixedSize(true);
        lvShare.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        ArrayList<ShareObject> objects = buildShareObjects(context, -1, -2);
        lvShare.setAdapter(new HorizontalSportShareAdapter(context, objects, action, dialog));
        deleteIcon.setImageResource(R.drawable.btn_blast_delete_img_selector);
        deleteText.setText(R.string.delete_sport_info_text);
        deleteLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DialogUtil.showCancelOkAlert(context, null, context.getString(R.string.history_delete), context.getString(R.string.str_no), context.getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MapUtil.deleteHistory((BaseCompatActivity) context, history);
                            }
                        });
            }
        });

        return view;
    }
    /**
     * Content with only a delete row. It asks with the sport_delete message and deletes through
     * MapUtil with the same yes-in-cancel-slot order; context must be a BaseCompatActivity.
     */
    public static View createHorizontalDeleteView(final Context context, final ShareAction action, final HistoryList history, final Dialog dialog)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_del, null);
        LinearLayout deleteLayer=(LinearLayout)view.findViewById(R.id.mLlOperationDeleteLayer);
        deleteLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DialogUtil.showCancelOkAlert(context, null, context.getString(R.string.sport_delete), context.getString(R.string.str_no), context.getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MapUtil.deleteHistory((BaseCompatActivity) context, history);
                            }
                        });
            }
        });

        return view;
    }
    /**
     * Builds the feed share row plus one extra row whose meaning depends on ownership. The author
     * sees delete with a confirm alert, and others see report. The blast entry follows the rules
     * in buildShareObjects.
     */
    public static View createFeedHorizontalShareView(final Context context, ShareAction action, final FeedDetail feedDetail,final Dialog dialog,final ICallBack callBack)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_share, null);
        RecyclerView lvShare=(RecyclerView)view.findViewById(R.id.mLvShareList);
        LinearLayout deleteLayer=(LinearLayout)view.findViewById(R.id.mLlOperationDeleteLayer);
        ImageView deleteIcon= (ImageView)view.findViewById(R.id.mIvDeleteOrReportIcon);
        TextView deleteText =(TextView)view.findViewById(R.id.mTvDeleteOrReportText);
        View divider= view.findViewById(R.id.mOperationDivider);

        lvShare.setHasFixedSize(true);
        lvShare.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        int userId = feedDetail.getUser().getUser_id();
        int reblastUserId = feedDetail.getReblast() != null ? feedDetail.getReblast().getUser().getUser_id() : -2 ;
        ArrayList<ShareObject> objects = buildShareObjects(context, userId, reblastUserId);
        lvShare.setAdapter(new HorizontalShareAdapter(context, objects, action, feedDetail, dialog));
        // The author check needs a logged-in user; with no user info the report branch is taken.
        if(MyApplication.getUserInfo()!=null&&MyApplication.getUserInfo().getUser_id()==feedDetail.getUser().getUser_id()) {
            deleteIcon.setImageResource(R.drawable.btn_blast_delete_img_selector);
            deleteText.setText(R.string.delete_feed_info_text);
            deleteLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryTypes.logEvent("History_detail_删除");
                    dialog.dismiss();
                    DialogUtil.showCancelOkAlert(context, null, context.getString(R.string.blast_delete_blast_content), context.getString(R.string.str_no), context.getString(R.string.str_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The local copy is removed only after the server confirms
                                    // the delete, so a failed delete keeps it locally.
                                    // The local removal keys on getId() while the server call
                                    // takes getBlast_id().
                                    FeedManager.deleteFeed(context, feedDetail.getBlast_id(), new ICallBack() {
                                        @Override
                                        public <T> void onSuccess(T object, String message) {
                                            ((BaseCompatActivity) context).dismissLoadingDialog();
                                            FeedManager.removeLocalFeed(feedDetail.getId());
                                            // The object is marked before the callback runs, so
                                            // callBack.onSuccess receives it already flagged with
                                            // -1.
                                            feedDetail.setIs_delete(-1);
                                            Logger.debug("delete", "删除，写回调=" + String.valueOf(callBack));
                                            if (callBack != null) {
                                                callBack.onSuccess(feedDetail, message);
                                            }

                                            // Runs after the caller's callback, so anything it
                                            // triggers sees the caller's own update already done.
                                            CommonUtil.onFeedDeleted(context, feedDetail);
                                        }

                                        // On error and on data error the local feed is kept, and
                                        // the failure goes to callBack only when one was given.
                                        @Override
                                        public void onError(VolleyError error) {
                                            ((BaseCompatActivity) context).dismissLoadingDialog();
                                            if (callBack != null) {
                                                callBack.onError(error);
                                            }
                                        }

                                        @Override
                                        public <T> void onDataError(T object, String message) {
                                            ((BaseCompatActivity) context).dismissLoadingDialog();
                                            if (callBack != null) {
                                                callBack.onDataError(object, message);
                                            }
                                        }
                                    });
                                }
                            });
                }
            });
        }else{
            // Anyone who is not the author, including a logged-out user, gets report, which
            // dismisses the sheet and opens ReportActivity for this feed.
            deleteIcon.setImageResource(R.drawable.btn_blast_report_img_selector);
            deleteText.setText(R.string.report_feed_info_text);
            deleteLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_list_report));
                    dialog.dismiss();
                    ReportActivity.launch(context,feedDetail);
                }
            });
        }
        return view;
    }
    /**
     * Share-only content for a feed. The blast entry may be added even when buildShareObjects left
     * it out, as long as issharetoblast is set; callBack is not used here.
     */
    public static View createFeedBlastShareView(final Context context, ShareAction action, FeedDetail feedDetail,final Dialog dialog,final ICallBack callBack)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_share, null);
        RecyclerView lvShare=(RecyclerView)view.findViewById(R.id.mLvShareList);
        LinearLayout deleteLayer=(LinearLayout)view.findViewById(R.id.mLlOperationDeleteLayer);
        ImageView deleteIcon= (ImageView)view.findViewById(R.id.mIvDeleteOrReportIcon);
        TextView deleteText =(TextView)view.findViewById(R.id.mTvDeleteOrReportText);
        View divider= view.findViewById(R.id.mOperationDivider);

        lvShare.setHasFixedSize(true);
        lvShare.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        int userId = feedDetail.getUser().getUser_id();
        int reblastUserId = feedDetail.getReblast() != null ? feedDetail.getReblast().getUser().getUser_id() : -2 ;
        ArrayList<ShareObject> objects = buildShareObjects(context, userId, reblastUserId);
        // When issharetoblast is set, a blast entry goes at the front, unless buildShareObjects
        // already put one there.
        if(feedDetail.issharetoblast && objects.get(0).drawable != R.drawable.btn_share_blast_selector){
            ShareObject wechat = new ShareObject();
            wechat.desc = context.getString(R.string.share_blast_text);
            wechat.drawable = R.drawable.btn_share_blast_selector;
            objects.add(0,wechat);
        }
        lvShare.setAdapter(new HorizontalShareAdapter(context, objects, action, feedDetail, dialog));
        // Hiding both the delete row and its divider leaves only the share row in the sheet.
        deleteLayer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        return view;
    }

    /**
     * Builds the per-kilometre pace content for a sport record. Taps on the totals row and the
     * title row go to clickAction when it is not null, and the share button opens a history share
     * sheet.
     */
    private static View createPaceDataView(final Context context, final HistoryList historyList, final CallbackManager callbackManager, final DialogClickAction clickAction)
    {
        View everyPaceView = LayoutInflater.from(context).inflate(R.layout.dialog_sport_history_detail_pace_data, null);
        TextView tvTitle = (TextView) everyPaceView.findViewById(R.id.mTvDialogTitle);
        ImageButton ibRight = (ImageButton) everyPaceView.findViewById(R.id.mIbDialogRightAction);
        RelativeLayout rlTitle = (RelativeLayout) everyPaceView.findViewById(R.id.mRlPaceDialogTitle);

        LinearLayout llTotal = (LinearLayout) everyPaceView.findViewById(R.id.mLlSportTotalInfo);
        final LinearLayout llPaces = (LinearLayout) everyPaceView.findViewById(R.id.mLlPacesLayer);

        TextView tvDistance = (TextView) everyPaceView.findViewById(R.id.mTvSportHistoryDetailDistanceInfo);
        TextView tvDuration = (TextView) everyPaceView.findViewById(R.id.mTvSportHistoryDetailDurationInfo);

        // Total length is divided by 1000f, so 5234 becomes 5.234 before formatDecimal2 formats it
        // and the km label is added.
        float distance = historyList.getTotal_length() / 1000f;
        int duration = historyList.getTotal_time();
        tvDistance.setText(CommonUtil.formatDecimal2(distance) + context.getString(R.string.km));
        tvDuration.setText(CommonUtil.formatDuration(duration));

        // The parsed start time is multiplied by 1000L, so the product is a long; this turns
        // seconds into milliseconds without int overflow, for example 2,000,000 s becomes
        // 2,000,000,000 ms.
        long startTimeInMills = CommonUtil.parseTimestamp(historyList.getStart_time()) * 1000L;
        tvTitle.setText(CommonUtil.formatDateTime(startTimeInMills));
        // The share listener is attached only for records that are uploaded (getIsUpload() == 1)
        // or when canShareUnuploaded allows sharing.
        if(historyList.getIsUpload()==1 || CommonUtil.canShareUnuploaded()) {
            ibRight.setVisibility(View.VISIBLE);
            ibRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryTypes.logEvent(context.getResources().getString(R.string.flurry_sport_history_share_pace));
                    // The share sheet opens only once runWhenUnAnonymous calls back, that is, for
                    // a user who is not anonymous.
                    CommonUtil.runWhenUnAnonymous(context, new CommonUtil.OnUnAnonymous() {
                        @Override
                        public void doWhenUnAnonymous() {
                            // llPaces goes into the share action, so that layer is what the
                            // history share works on; the new sheet is shown here rather than
                            // returned.
                            Dialog dialog =  showShareGridDialog(context, CommonUtil.createHistoryShareAction((BaseCompatActivity)context, callbackManager, llPaces, historyList), historyList);
                            dialog.show();
                        }
                    });
                }
            });
        }else{
            ibRight.setVisibility(View.INVISIBLE);
        }

        ibRight.setVisibility(View.INVISIBLE);
        // The pace string is split on commas, one element per kilometre; for example "300,310,295"
        // gives three entries, and an empty string gives one empty entry.
        String[] paces = historyList.getPace_per_m().split(",");
        EveryKmPaceListAdapter adapter = new EveryKmPaceListAdapter(context, paces, historyList.getHighest_speed_perkm());

        // The totals row and the title row both run the same clickAction, and do nothing when it
        // is null.
        llTotal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickAction != null)
                {
                    clickAction.onClick();
                }
            }
        });

        rlTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickAction != null)
                {
                    clickAction.onClick();
                }
            }
        });

        // Giving the pace layer a listener makes it clickable, so taps on it are handled there
        // with no effect instead of passing elsewhere.
        llPaces.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        return everyPaceView;
    }

    /**
     * Receives a tap on the totals or title row of the pace view.
     */
    public interface DialogClickAction
    {
        public void onClick();
    }

    /**
     * Shows a list of accounts in a dialog 72 dp narrower than the screen and returns nothing.
     * Picking a row dismisses the dialog and then hands the chosen account to accountCallback when
     * it is not null.
     */
    public static void showAccountChooser(final Context context, final Account[] accounts, final ChooseAccountCallback accountCallback)
    {
        final Dialog dialog = new Dialog(context,R.style.dialog);
        View list = createListDialogView(context);
        ListView lvAccounts = (ListView) list.findViewById(R.id.mLvDialogContent);
        GoogleAccountSelectAdapter adapter = new GoogleAccountSelectAdapter(context, accounts);
        lvAccounts.setAdapter(adapter);
        lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (accountCallback != null)
                {
                    // The row position indexes accounts directly, which relies on the adapter
                    // listing accounts in array order.
                    accountCallback.callback(accounts[position]);
                }
            }
        });
        dialog.setContentView(list);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPx(context, 72.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Shown here and not returned; picking an account dismisses it.
        dialog.show();
    }

    /**
     * Receives the account picked in showAccountChooser.
     */
    public interface ChooseAccountCallback
    {
        public void callback(Account account);
    }

    /**
     * Inflates the dialog_list layout with no parent; showAccountChooser looks up its
     * mLvDialogContent list.
     */
    public static View createListDialogView(Context context)
    {
        return LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
    }

    /**
     * Shows a cancelable action sheet with one white item; build() is called before items are
     * added and show() last.
     */
    public static void showSheetDialog(Context context, String firstText, ActionSheetDialog.OnSheetItemClickListener listener1)
    {
        new ActionSheetDialog(context).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(firstText, ActionSheetDialog.SheetItemColor.White,
                        listener1)
                .show();
    }

    /**
     * Shows a cancelable action sheet whose two white items appear in argument order, each with
     * its own listener.
     */
    public static void showTwoSheetDialog(Context context, String firstText, String secondText, ActionSheetDialog.OnSheetItemClickListener listener1,
                                          ActionSheetDialog.OnSheetItemClickListener listener2)
    {
        new ActionSheetDialog(context).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(firstText, ActionSheetDialog.SheetItemColor.White,
                        listener1)
                .addSheetItem(secondText, ActionSheetDialog.SheetItemColor.White,
                        listener2)
                .show();
    }

    /**
     * Shows a cancelable action sheet whose three white items appear in argument order, each with
     * its own listener.
     */
    public static void showThreeSheetDialog(Context context, String firstText, String secondText, String thirdText, ActionSheetDialog.OnSheetItemClickListener listener1,
                                          ActionSheetDialog.OnSheetItemClickListener listener2, ActionSheetDialog.OnSheetItemClickListener listener3)
    {
        new ActionSheetDialog(context).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(firstText, ActionSheetDialog.SheetItemColor.White,
                        listener1)
                .addSheetItem(secondText, ActionSheetDialog.SheetItemColor.White,
                        listener2)
                .addSheetItem(thirdText, ActionSheetDialog.SheetItemColor.White,
                        listener3)
                .show();
    }

    /**
     * Receives one call per share target picked in the share sheets; the adapters that get it
     * decide which method runs for each entry.
     */
    public interface ShareAction
    {
        public void onFacebookClickAction();
        public void onBlaseClickAction();
        public void onTwitterClickAction();
        public void onInsClickAction();
        public void onWechatClickAction();
        public void onMomentClickAction();
    }

    /**
     * Adapts a View.OnClickListener to a dialog button listener by holding the alert and the view
     * listener together.
     */
    static class OnDialogClickListener implements DialogInterface.OnClickListener
    {
        AlertDialog dialog;
        View.OnClickListener clickListener;

        public OnDialogClickListener(AlertDialog dialog, View.OnClickListener listener)
        {
            this.dialog = dialog;
            this.clickListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Forwards the result of a_5(which) on the stored alert, not the dialog argument.
            // clickListener must not be null, since it is called without a check.
            clickListener.onClick(this.dialog.a_5(which));
        }
    }
}
