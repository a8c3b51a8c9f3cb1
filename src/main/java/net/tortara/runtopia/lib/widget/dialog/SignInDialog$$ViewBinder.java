/*
 * Binds the seven-day sign-in dialog: bind fills recyclerView and receiveView from the inflated
 * source and sends clicks on the receive view to onClick. unbind sets both fields back to null.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SignInDialog$$ViewBinder<T extends SignInDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rcy_dialog_signin, "field 'rcvSignin'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.rcy_dialog_signin, "field 'rcvSignin'");
        // One lookup serves both the field and the click binding, so the view stored in
        // receiveView is the same object that gets the listener.
        view = finder.findRequiredView(source, R.id.tv_spc_get, "field 'tvReceive' and method 'onClick'");
        target.receiveView = (TextView) finder.castView(view, R.id.tv_spc_get, "field 'tvReceive'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.receiveView = null;
    }
}
