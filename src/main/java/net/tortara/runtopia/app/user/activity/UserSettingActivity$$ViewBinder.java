/*
 * Connects UserSettingActivity to its inflated layout. bind looks up each view by resource id in
 * the source, casts the image and text views to their widget types and stores them on the
 * activity's public fields. It also attaches a listener that forwards to the activity's single
 * onClick on the two avatar images, the five profile rows and the email row. unbind clears the
 * same fourteen fields so the activity stops holding the views.
 */
package net.tortara.runtopia.app.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

/**
 * Run through ButterKnife.bind; the activity's fields and onClick must be visible to this class so
 * it can assign and call them.
 */
public class UserSettingActivity$$ViewBinder<T extends UserSettingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Binding happens in one pass, and each lookup must succeed before the next one runs.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each value is used before the next
        // findRequiredView overwrites it.
        View view;
        // findRequiredView fails with an error that names the quoted description when the id is
        // absent, so every id here must exist in the layout. The quoted names only label that
        // message.
        view = (View) finder.findRequiredView(source, R.id.me_head_iv, "field 'mImageViewHead' and method 'onClick'");
        target.headImage = (ImageView) finder.castView(view, R.id.me_head_iv, "field 'mImageViewHead'");
        // DebouncingOnClickListener suppresses a click that arrives before the previous debounced
        // click has been handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {target.onClick(p0);}
        });
        view = (View) finder.findRequiredView(source, R.id.image_photo, "field 'mImageViewPhoto' and method 'onClick'");
        target.photoImage = (ImageView) finder.castView(view, R.id.image_photo, "field 'mImageViewPhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The row containers are stored uncast as View because the activity only needs them as
        // click targets.
        view = (View) finder.findRequiredView(source, R.id.layout_nick_name, "field 'mViewName' and method 'onClick'");
        target.layoutNickName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.layout_gender, "field 'mViewGender' and method 'onClick'");
        target.layoutGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.layout_age, "field 'mViewAge' and method 'onClick'");
        target.layoutAge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.layout_height, "field 'mViewHeight' and method 'onClick'");
        target.layoutHeight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.layout_weight, "field 'mViewWeight' and method 'onClick'");
        target.layoutWeight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The value views below get no listener. They are bound only so the activity can write
        // text and icons into them.
        view = (View) finder.findRequiredView(source, R.id.text_name, "field 'mTextViewName'");
        target.textName = (TextView) finder.castView(view, R.id.text_name, "field 'mTextViewName'");
        view = (View) finder.findRequiredView(source, R.id.iv_verified, "field 'ivVerified'");
        target.verifiedIcon = (ImageView) finder.castView(view, R.id.iv_verified, "field 'ivVerified'");
        view = (View) finder.findRequiredView(source, R.id.tv_email_content, "field 'tvEmail'");
        target.emailText = (TextView) finder.castView(view, R.id.tv_email_content, "field 'tvEmail'");
        view = (View) finder.findRequiredView(source, R.id.text_gender, "field 'mTextViewGender'");
        target.genderText = (TextView) finder.castView(view, R.id.text_gender, "field 'mTextViewGender'");
        view = (View) finder.findRequiredView(source, R.id.text_age, "field 'mTextViewAge'");
        target.ageText = (TextView) finder.castView(view, R.id.text_age, "field 'mTextViewAge'");
        view = (View) finder.findRequiredView(source, R.id.text_height, "field 'mTextViewHeight'");
        target.heightText = (TextView) finder.castView(view, R.id.text_height, "field 'mTextViewHeight'");
        view = (View) finder.findRequiredView(source, R.id.text_weight, "field 'mTextViewWeight'");
        target.weightText = (TextView) finder.castView(view, R.id.text_weight, "field 'mTextViewWeight'");
        // The email row is bound only for its click, so it has no field and nothing to clear in
        // unbind.
        view = (View) finder.findRequiredView(source, R.id.layout_email_name, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the references are cleared. The click listeners set in bind stay attached to the views.
     */
    @Override
    public void unbind(T target) {

        target.headImage = null;
        target.photoImage = null;
        target.layoutNickName = null;
        target.layoutGender = null;
        target.layoutAge = null;
        target.layoutHeight = null;
        target.layoutWeight = null;
        target.textName = null;
        target.verifiedIcon = null;
        target.emailText = null;
        target.genderText = null;
        target.ageText = null;
        target.heightText = null;
        target.weightText = null;

    }
}
