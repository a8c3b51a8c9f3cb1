/*
 * Fills and clears the six view fields of BfsBodyTypeActivity through ButterKnife's Finder. bind
 * looks up each required view in source and casts it into the target field. unbind sets the same
 * fields back to null so the activity stops holding the views.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;

public class BfsBodyTypeActivity$$ViewBinder<T extends BfsBodyTypeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The toolbar is found by a numeric id rather than an R.id constant; findRequiredView
        // fails with the quoted field text when an id is absent from the layout.
        view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
        target.mCommonToolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
        view = finder.findRequiredView(source, R.id.gv_body_type, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gv_body_type, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.tv_cur, "field 'tvCur'");
        target.tvCur = finder.castView(view, R.id.tv_cur, "field 'tvCur'");
        view = finder.findRequiredView(source, R.id.tv_x, "field 'tvX'");
        target.tvX = finder.castView(view, R.id.tv_x, "field 'tvX'");
        view = finder.findRequiredView(source, R.id.tv_y, "field 'tvY'");
        target.tvY = finder.castView(view, R.id.tv_y, "field 'tvY'");
        view = finder.findRequiredView(source, R.id.iv_cur, "field 'ivCure'");
        target.ivCure = finder.castView(view, R.id.iv_cur, "field 'ivCure'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here, so a field added to bind needs a matching line.
        target.mCommonToolbar = null;
        target.mGridView = null;
        target.tvCur = null;
        target.tvX = null;
        target.tvY = null;
        target.ivCure = null;
    }
}
