/*
 * Connects KolActivity's annotated view fields to its layout for the ButterKnife library. bind
 * finds each required view by id in the source and casts it to the field's type. unbind sets the
 * same four fields back to null.
 */
package net.tortara.runtopia.app.me;

import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;

public class KolActivity$$ViewBinder<T extends KolActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is the one the library reports when the view is missing or has
        // the wrong type.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mCommonToolbar'");
        target.commonToolbar = (Toolbar) finder.castView(view, 2131297767, "field 'mCommonToolbar'");
        target.vsKolState = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.vs_kol_state, "field 'vsKolState'"), R.id.vs_kol_state, "field 'vsKolState'");
        target.vsKolContent = (ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.vs_kol_content, "field 'vsKolContent'"), R.id.vs_kol_content, "field 'vsKolContent'");
        target.rootView = (View) finder.findRequiredView(source, R.id.root, "field 'rootView'");
    }

    @Override
    public void unbind(T target) {
        target.commonToolbar = null;
        target.vsKolState = null;
        target.vsKolContent = null;
        target.rootView = null;
    }
}
