/*
 * Connects CommonTestActivity to its layout. bind looks up each required view by id in the source
 * object and stores the upload button, zip button and recycler view in the activity's public
 * fields. It also gives nine views a debouncing click listener, and every listener forwards to the
 * single onViewClick method. unbind clears only the three fields and leaves the listeners on their
 * views. The lookups succeed only after the activity has set its content view.
 */
package net.tortara.test;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

/**
 * The type parameter lets one binder serve CommonTestActivity or any subclass, because it touches
 * only members declared there.
 */
public class CommonTestActivity$$ViewBinder<T extends CommonTestActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T t, Object obj) {
        // The description names every field and method that needs this view, and the finder
        // reports it when the id is missing from the layout.
        View view = (View) finder.findRequiredView(obj, R.id.upload_s3_file, "field 'uploadS3File' and method 'onViewClick'");
        t.uploadS3Button = (Button) finder.castView(view, R.id.upload_s3_file, "field 'uploadS3File'");
        // The debouncing listener ignores a click that arrives before the previous one is released
        // on the main thread, so a quick double tap runs onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                t.onViewClick(view2);
            }
        });
        View view2 = (View) finder.findRequiredView(obj, R.id.zip_file, "field 'zipFile' and method 'onViewClick'");
        t.zipButton = (Button) finder.castView(view2, R.id.zip_file, "field 'zipFile'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                t.onViewClick(view3);
            }
        });
        // The recycler view gets a field but no listener, while the views below get listeners but
        // no fields.
        t.colorList = (RecyclerView) finder.castView((View) finder.findRequiredView(obj, R.id.color_list, "field 'mColorList'"), R.id.color_list, "field 'mColorList'");
        ((View) finder.findRequiredView(obj, R.id.test_sport_data, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                t.onViewClick(view4);
            }
        });
        ((View) finder.findRequiredView(obj, R.id.color_count, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                t.onViewClick(view5);
            }
        });
        ((View) finder.findRequiredView(obj, R.id.test_s3_1, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                t.onViewClick(view6);
            }
        });
        ((View) finder.findRequiredView(obj, R.id.test_s3_2, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view7) {
                t.onViewClick(view7);
            }
        });
        ((View) finder.findRequiredView(obj, R.id.test_3, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view8) {
                t.onViewClick(view8);
            }
        });
        ((View) finder.findRequiredView(obj, R.id.test_4, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view9) {
                t.onViewClick(view9);
            }
        });
        ((View) finder.findRequiredView(obj, R.id.test_5, "method 'onViewClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view10) {
                t.onViewClick(view10);
            }
        });
    }

    /**
     * After unbind, any code that still reads these three fields sees null.
     */
    @Override
    public void unbind(T t) {
        t.uploadS3Button = null;
        t.zipButton = null;
        t.colorList = null;
    }
}
