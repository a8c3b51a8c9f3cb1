/*
 * Shows a rate prompt and an update notice, each gated by flags kept in SharePreUtil, with the
 * rate prompt also gated by a static flag on MyApplication. showRateDialogIfNeeded checks its
 * flags and a 24-hour gap since the stored last pop time before calling showRateDialog, while
 * showUpdateDialog uses its own popped flag. Each dialog inflates a layout in the transparent_pop
 * style and wires buttons that log events, open the store page or the feedback screen, and
 * dismiss.
 */
package net.tortara.util;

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
import net.tortara.modle.VersionBean;
import net.tortara.ui.MyApplication;
import net.tortara.ui.user.PostFeedbackActivity;

public class AppRater {
    private static final int daysUntilPrompt = 3;
    private static final int launchesUntilPrompt = 3;
    public static final String packageName = "net.tortara";
    private static final String appName = "Runtopia";

    public static void showRateDialogIfNeeded(Context context) {
        // rateCheckPending is cleared right away, so this check runs at most once until the flag
        // is set again, even when no dialog follows.
        if (!SharePreUtil.getInstance(context).isRated() && MyApplication.rateCheckPending) {
            MyApplication.rateCheckPending = false;
            long lastPopTime = SharePreUtil.getInstance(context).getLastPopTime();
            boolean needPop = false;
            // A stored time of 0 counts as never shown; otherwise at least oneDayMillis must have
            // passed.
            if (lastPopTime == 0 || System.currentTimeMillis() - lastPopTime>=oneDayMillis) {
                needPop = true;
            } else {
                needPop = false;
            }
            if (needPop) {
                if (SharePreUtil.getInstance(context).isNeedPopRate()) {
                    // Both flags are written before the dialog appears, whichever button the user
                    // then taps.
                    SharePreUtil.getInstance(context).setNeedPopRate(false);
                    SharePreUtil.getInstance(context).setRated(true);
                    showRateDialog(context);
                }
            }
        }
    }
    public static void showRateDialog(final Context context) {

        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        LayoutInflater inflater = LayoutInflater.from(context);
        final ViewGroup txt1 = (ViewGroup) inflater.inflate(R.layout.rateus2,
                null);

        // The asklater button closes the dialog and opens PostFeedbackActivity.
        Button asklater = (Button) txt1.findViewById(R.id.asklater);
        asklater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent("弹框1like "+appName+"?_Send Feed back");
                dialog.dismiss();
                CommonUtil.launchActivity(context, PostFeedbackActivity.class);
            }
        });

        Button rate = (Button) txt1.findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent("Send Feedback");
                // When no app handles market: URIs, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                dialog.dismiss();
            }
        });

        TextView rem = (TextView) txt1.findViewById(R.id.no);
        rem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent("No Thanks");
                dialog.dismiss();
            }
        });
        dialog.setContentView(txt1);
        dialog.show();

    }

    public static void showUpdateDialog(VersionBean v,final Context context) {
        if (v==null) {
            return;
        }
        // Because the popped flag is set before showing, the notice appears once unless its store
        // button clears the flag.
        if (SharePreUtil.getInstance(context).isUpdatePopped()) {
            return;
        } else {
            SharePreUtil.getInstance(context).setUpdatePopped(true);
        }
        final Dialog dialog = new Dialog(context, R.style.transparent_pop);
        LayoutInflater inflater = LayoutInflater.from(context);
        final ViewGroup txt1 = (ViewGroup) inflater.inflate(R.layout.appupdate,
                null);
        TextView versiontitle = (TextView) txt1.findViewById(R.id.versiontitle);
        TextView appdesv = (TextView) txt1.findViewById(R.id.versiondesc);
        versiontitle.setText(String.format(MyApplication.getInstance().getString(R.string.newversion_update), v.getApp_version()));
        appdesv.setText(v.getDesc());

        Button asklater = (Button) txt1.findViewById(R.id.asklater);
        asklater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets the update notice appear again on a later call.
                SharePreUtil.getInstance(context).setUpdatePopped(false);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                dialog.dismiss();

            }
        });


        TextView rem = (TextView) txt1.findViewById(R.id.no);
        rem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(txt1);
        dialog.show();
    }
    /**
     * 24*60*60*1000 = 86,400,000 fits in int without overflow and is widened to long.
     */
    private static final long oneDayMillis = 24*60*60*1000; //24小时
}
