/*
 * Connects a PosterTwelveHolder to the views of its layout. bind looks up each required view by
 * resource id, casts it into the matching holder field and routes the save button's clicks to
 * onSaveClick. unbind clears every field that bind set. bind must run before the holder touches
 * its row layouts, because the holder's constructor reads their children right after binding.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PosterTwelveHolder$$ViewBinder<T extends PosterTwelveHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the source, so a layout without the
        // save button cannot be bound; the string only feeds that error message.
        view = finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
        target.saveImage = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap does not start two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick();
            }
        });

        // The holder later reads these three row layouts by child index, so each must hold at
        // least two TextViews.
        target.distanceLayout = finder.castView((View) finder.findRequiredView(source, R.id.layout_list2_content, "field 'mLayoutDistance'"), R.id.layout_list2_content, "field 'mLayoutDistance'");
        target.durationLayout = finder.castView((View) finder.findRequiredView(source, R.id.layout_list3_content, "field 'mLayoutDuring'"), R.id.layout_list3_content, "field 'mLayoutDuring'");
        target.paceLayout = finder.castView((View) finder.findRequiredView(source, R.id.layout_list4_content, "field 'mLayoutPace'"), R.id.layout_list4_content, "field 'mLayoutPace'");

        target.bgImage = finder.castView((View) finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'"), R.id.mPosterBgIv, "field 'mPosterBgIv'");
        target.list1Bg = finder.castView((View) finder.findRequiredView(source, R.id.iv_list1_bg, "field 'ivList1Bg'"), R.id.iv_list1_bg, "field 'ivList1Bg'");
        target.list2Bg = finder.castView((View) finder.findRequiredView(source, R.id.iv_list2_bg, "field 'ivList2Bg'"), R.id.iv_list2_bg, "field 'ivList2Bg'");
        target.list3Bg = finder.castView((View) finder.findRequiredView(source, R.id.iv_list3_bg, "field 'ivList3Bg'"), R.id.iv_list3_bg, "field 'ivList3Bg'");
        target.list4Bg = finder.castView((View) finder.findRequiredView(source, R.id.iv_list4_bg, "field 'ivList4Bg'"), R.id.iv_list4_bg, "field 'ivList4Bg'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener set in bind stays on the save button
        // view.
        target.saveImage = null;
        target.distanceLayout = null;
        target.durationLayout = null;
        target.paceLayout = null;
        target.bgImage = null;
        target.list1Bg = null;
        target.list2Bg = null;
        target.list3Bg = null;
        target.list4Bg = null;
    }

}
