/*
 * Wires the info text, bottom text and content container of an empty-state row into
 * NoContentHolder's fields, and clears them on unbind. ButterKnife runs bind from the holder's
 * constructor.
 */
package net.tortara.runtopia.app.me.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class NoContentHolder$$ViewBinder<T extends NoContentHolder> implements ButterKnife.ViewBinder<T> {
    @Override // butterknife.ButterKnife.ViewBinder
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // If any of the three ids is missing or has the wrong view type, binding stops with an
        // error naming the field.
        t.infoText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'"), R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
        t.bottomText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mTvViewNoContentBottomText, "field 'mTvViewNoContentBottomText'"), R.id.mTvViewNoContentBottomText, "field 'mTvViewNoContentBottomText'");
        t.contentLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.mNoContentLLayout, "field 'mNoContentLLayout'"), R.id.mNoContentLLayout, "field 'mNoContentLLayout'");
    }

    @Override // butterknife.ButterKnife.ViewBinder
    public void unbind(T t) {
        // Setting all three fields to null releases the holder's view references.
        t.infoText = null;
        t.bottomText = null;
        t.contentLayout = null;
    }
}
