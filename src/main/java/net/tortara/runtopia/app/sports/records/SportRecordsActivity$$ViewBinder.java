/*
 * Binds SportRecordsActivity's views by resource id into its public fields and wires the
 * start-first button to onViewClicked; unbind clears those fields again. bind must run before the
 * activity touches any of these fields, and after unbind they are null.
 */
package net.tortara.runtopia.app.sports.records;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SportRecordsActivity$$ViewBinder<T extends SportRecordsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is not in the inflated layout. The quoted description
        // appears only in that error message, so it need not match the field name.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.container, "field 'rvContainer'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.container, "field 'rvContainer'");
        view = (View) finder.findRequiredView(source, R.id.mTvNoHistory, "field 'mTvNoHistory'");
        target.noHistoryText = (TextView) finder.castView(view, R.id.mTvNoHistory, "field 'mTvNoHistory'");
        view = (View) finder.findRequiredView(source, R.id.mStartFirst, "field 'mStartFirst' and method 'onViewClicked'");
        target.startFirstText = (TextView) finder.castView(view, R.id.mStartFirst, "field 'mStartFirst'");
        // ButterKnife's debouncing listener ignores further clicks until the main thread has run
        // once more, so a double tap does not post the event and finish the activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.nodataly, "field 'nodataly'");
        target.noDataLayout = (LinearLayout) finder.castView(view, R.id.nodataly, "field 'nodataly'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the click listener set in bind stays on the view.
        target.toolbar = null;
        target.recyclerView = null;
        target.noHistoryText = null;
        target.startFirstText = null;
        target.noDataLayout = null;
    }
}
