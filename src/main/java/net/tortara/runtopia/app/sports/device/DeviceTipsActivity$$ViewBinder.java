/*
 * Binds the three connect-button views of DeviceTipsActivity and releases them again. bind looks
 * up each id in source as a required view and casts it into the matching public field, with the
 * description string naming that field for error messages. unbind sets the same three fields back
 * to null.
 */
package net.tortara.runtopia.app.sports.device;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

/**
 * Butter Knife view binder for DeviceTipsActivity.
 */
public class DeviceTipsActivity$$ViewBinder<T extends net.tortara.runtopia.app.sports.device.DeviceTipsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.connectnow, "field 'connectnow'");
        target.connectNowLayout = finder.castView(view, R.id.connectnow, "field 'connectnow'");
        view = finder.findRequiredView(source, R.id.connectprogress, "field 'connectprogress'");
        target.connectProgress = finder.castView(view, R.id.connectprogress, "field 'connectprogress'");
        view = finder.findRequiredView(source, R.id.connecttv, "field 'connecttv'");
        target.connectTextView = finder.castView(view, R.id.connecttv, "field 'connecttv'");
    }

    /**
     * Clears exactly the fields that bind filled, so the activity keeps no reference to the views
     * after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.connectNowLayout = null;
        target.connectProgress = null;
        target.connectTextView = null;
    }
}
