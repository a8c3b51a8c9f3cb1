/*
 * ButterKnife view binder for GotoTestActivity. bind looks up each view by id in the source and
 * stores the four buttons in the target's public fields. Every bound view, including two with no
 * field, gets a debouncing listener that forwards the click to target.onBindClick. unbind clears
 * the four field references. The ids here must match the @Bind and @OnClick annotations on the
 * activity, whose switch decides what each click does.
 */
package net.tortara.test;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class GotoTestActivity$$ViewBinder<T extends GotoTestActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with an error quoting the description string if the id is
        // missing, so the layout must be set before bind runs.
        view = (View) finder.findRequiredView(source, R.id.goto_sport_data, "field 'sportData' and method 'onBindClick'");
        target.sportData = (Button) finder.castView(view, R.id.goto_sport_data, "field 'sportData'");
        // DebouncingOnClickListener drops any further click that arrives before the re-enable it
        // posts to the main thread has run, so a double tap produces one onBindClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.goto_medal, "field 'medal' and method 'onBindClick'");
        target.medal = (Button) finder.castView(view, R.id.goto_medal, "field 'medal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.goto_my_level, "field 'myLevel' and method 'onBindClick'");
        target.myLevel = (Button) finder.castView(view, R.id.goto_my_level, "field 'myLevel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.goto_pb, "field 'myPb' and method 'onBindClick'");
        target.myPb = (Button) finder.castView(view, R.id.goto_pb, "");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        // test_aac and test_aac1 only get listeners. No field is assigned for them, so unbind has
        // nothing to clear.
        view = (View) finder.findRequiredView(source, R.id.test_aac, "method 'onBindClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.test_aac1, "method 'onBindClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; listeners already set on the views stay attached.
        target.sportData = null;
        target.medal = null;
        target.myLevel = null;
        target.myPb = null;
    }
}
