/*
 * Shared base for the body fat scale screens. It shows and hides a progress dialog kept in the
 * inherited pDialog field, and swaps BaseBfsFragment instances into the R.id.root container.
 * Subclasses call showFragment to move between steps and pair each showBfsProgressDialog with
 * dismissBfsProgressDialog.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.graphics.Color;

import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.fragment.BaseBfsFragment;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class BaseBfsActivity extends BaseCompatActivity {
    /**
     * Does nothing when no dialog exists or it is already hidden; an exception from dismiss is
     * printed, not rethrown.
     */
    public void dismissBfsProgressDialog() {
        try {
            if (null != pDialog && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBfsProgressDialog(String msg, boolean cancelable) {
        // Each call builds a new dialog and overwrites pDialog, so only the latest one can be
        // hidden through dismissBfsProgressDialog.
        pDialog = new SweetAlertDialog(this, 5);
        pDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_corner_circle_translucent);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#ffffff"));
        pDialog.setTitleText(msg);
        // The title view is looked up once the dialog is shown and its layout exists; white text
        // matches the white progress bar.
        pDialog.setOnShowListener(d -> ((android.widget.TextView) pDialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).setTextColor(Color.parseColor("#ffffff")));
        pDialog.setCancelable(cancelable);
        pDialog.setCanceledOnTouchOutside(cancelable);
        pDialog.show();
    }

    public void showFragment(BaseBfsFragment fragment) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        try {
            // commitAllowingStateLoss lets the replace run after state is saved, where commit
            // would throw; the change may then be lost on restore.
            fm.replace(R.id.root, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
