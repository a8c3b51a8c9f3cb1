/*
 * Connects the camera activity's annotated view fields to views in its layout, and clears them
 * again. bind must run after the content view is set. unbind drops every reference it set.
 */
package net.tortara.runtopia.app.media.camera;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.view.NoScrollViewPager;
import net.tortara.runtopia.lib.view.PagerSlidingTabStrip;

/**
 * Each findRequiredView and castView pair fails with the quoted field description if the id is
 * missing from the layout or the view has a different type. So a layout edit that drops or retypes
 * one of these ids breaks binding at startup.
 */
public class NewCameraActivity$$ViewBinder<T extends net.tortara.runtopia.app.media.camera.NewCameraActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mCameraViewPager'");
        target.viewPager = (NoScrollViewPager) finder.castView(view, R.id.viewpager, "field 'mCameraViewPager'");
        view = finder.findRequiredView(source, R.id.camera_bottom_divider, "field 'mBottomDivider'");
        // Plain View fields need no cast, so the found view is stored as is.
        target.bottomDivider = view;
        view = finder.findRequiredView(source, R.id.camera_pic_list, "field 'mCameraPicList'");
        target.cameraPicList = (ListView) finder.castView(view, R.id.camera_pic_list, "field 'mCameraPicList'");
        view = finder.findRequiredView(source, R.id.camera_view_shadow, "field 'mCameraShadow'");
        target.cameraShadow = view;
        view = finder.findRequiredView(source, R.id.camera_pic_lll, "field 'mCameraPicContent'");
        target.cameraPicContent = (LinearLayout) finder.castView(view, R.id.camera_pic_lll, "field 'mCameraPicContent'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
        target.tabStrip = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'tabLayout'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field here stops the target from holding views after unbind.
        target.viewPager = null;
        target.bottomDivider = null;
        target.cameraPicList = null;
        target.cameraShadow = null;
        target.cameraPicContent = null;
        target.tabStrip = null;
    }
}
