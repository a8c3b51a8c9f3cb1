/*
 * Builds and shows three modal dialogs, each in the transparent_pop style with an inflated layout.
 * The update dialog is controlled by a stored flag in SharePreUtil. It returns early if the flag
 * is set and sets the flag before showing, and its ask-later button clears the flag again while
 * opening the store page. In the rate dialog, choosing feedback or the store records the user as
 * rated, while the dismiss option leaves preferences untouched. The unfinished-training dialog
 * only inflates and shows its layout, with no listeners wired here.
 */
package net.tortara.runtopia.lib.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.model.VersionBean;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Dialogs asking the user to rate the app, announcing a new version
 * and telling about an unfinished training.
 */
public class AppRater {

    public final static String APP_NAME = "Runtopia";
    public final static String PACKAGE_NAME = "net.tortara";
    public final static int RATE_PROMPT_TIMES = 3;
    public final static long DAY_MILLIS = 86400000;
    public final static int RETRY_LIMIT = 3;



	/**
     * Show the new version dialog, once until it is reset.
     *
     * @param versionBean the new version.
     * @param context a Context object.
     */
    public static void showUpdateDialog(final VersionBean versionBean,final Context context){
        // A null version returns before any preference is touched, so the stored flag keeps its
        // current value.
        if (versionBean==null){
            return;
        }
        if (SharePreUtil.getInstance( context).getUpdatePoped()){
            return;
        }
        // The flag is saved before the dialog appears, so even a dismissal through "no" makes
        // later calls return at the check above.
        SharePreUtil.getInstance(context).saveUpdatePoped(true);
        final Dialog dialog = new Dialog(context,R.style.transparent_pop);
        ViewGroup contentView=  (ViewGroup)( LayoutInflater.from(context).inflate(R.layout.appupdate,null));

        TextView versionTitle=(TextView) contentView.findViewById(R.id.versiontitle);
        TextView versiondesc=(TextView) contentView.findViewById(R.id.versiondesc);
        // The localized format string gets the version from getApp_version as its argument, and it
        // is loaded through the application instance rather than the passed context.
        versionTitle.setText(String.format(MyApplication.getInstance().getString(R.string.newversion_update),versionBean.getApp_version()));
        versiondesc.setText(versionBean.getDesc());
        Button asklater = (Button)contentView. findViewById(R.id.asklater);
        asklater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag lets the next call show this dialog again, and then the store
                // page opens.
                SharePreUtil.getInstance(context).saveUpdatePoped(false);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));

                dialog.dismiss();
            }
        });

        TextView no =(TextView) contentView. findViewById(R.id.no);
        no.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses only, so the flag stays set and later calls return early until
                // something clears it.
                dialog.dismiss();
            }
        }  );
        dialog.setContentView(contentView );
        dialog.show();

    }

    /**
     * Show the rate us dialog.
     *
     * @param context a Context object.
     */
    public static void showRateDialog(final Context context){
        // No stored flag is checked here, so every call shows a new dialog.
        final Dialog dialog = new Dialog(context,R.style.transparent_pop);

        ViewGroup contentView=  (ViewGroup)( LayoutInflater.from(context).inflate(R.layout.rateus2,null));
        Button feedback = (Button)contentView. findViewById(R.id.b_feed_back);
        feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both feedback and rate save the rated state; here the dialog is dismissed before
                // the feedback activity starts.
                SharePreUtil.getInstance(context).saveRated();
                dialog.dismiss();
                CommonUtil.startActivityOfClass(context, PostFeedbackActivity.class);

            }
        });

        Button rate = (Button)contentView. findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SharePreUtil.getInstance(context).saveRated();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
                dialog.dismiss();
            }
        });

        TextView no = (TextView)contentView. findViewById(R.id.no);
        no.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes without saving rated state, so nothing in preferences changes.
                dialog.dismiss();

            }
        }  );
        dialog.setContentView(contentView );
        dialog.show();
    }

    /**
     * Show the unfinished training dialog.
     *
     * @param context a Context object.
     */
    public static void showTrainingUnfinishDialog( Context context) {
        Dialog dialog = new Dialog(context,R.style.transparent_pop);
        // The layout is shown as inflated, and no click listeners are attached to it here.
        dialog.setContentView((ViewGroup) LayoutInflater.from(context).inflate(R.layout.training_unfinish,null));
        dialog.show();
    }
}
