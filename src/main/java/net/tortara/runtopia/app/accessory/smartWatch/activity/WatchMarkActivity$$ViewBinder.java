/*
 * Binds the mark screen's toolbar, text field and remaining-characters label into
 * WatchMarkActivity's fields through ButterKnife. It fails at bind time if any id is missing or
 * has the wrong view type, and it sets all three fields to null on unbind.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;

public class WatchMarkActivity$$ViewBinder<T extends WatchMarkActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind( ButterKnife.Finder finder, T target,  Object source) {
        target.mCommonToolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.mCommonToolbar, "field 'mCommonToolbar'"), R.id.mCommonToolbar, "field 'mCommonToolbar'");
        target.watchMarkEdit = (EditText) finder.castView(finder.findRequiredView(source, R.id.watch_mark_edit, "field 'watchMarkEdit'"), R.id.watch_mark_edit, "field 'watchMarkEdit'");
        target.watchMarkNotify = (TextView) finder.castView(finder.findRequiredView(source, R.id.watch_mark_notify, "field 'watchMarkNotify'"), R.id.watch_mark_notify, "field 'watchMarkNotify'");
    }

    @Override
    public void unbind(T target) {
        target.mCommonToolbar = null;
        target.watchMarkEdit = null;
        target.watchMarkNotify = null;
    }
}
