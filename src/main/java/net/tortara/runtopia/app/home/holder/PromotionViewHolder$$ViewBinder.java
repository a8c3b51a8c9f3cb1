/*
 * Binds the promotion's background ImageView and title TextView by id, failing if either is
 * missing, and sets both to null on unbind.
 */
package net.tortara.runtopia.app.home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class PromotionViewHolder$$ViewBinder<T extends PromotionViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_home_prom_bg, "field 'iv_prom_bg'");
        // The casts target ImageView and TextView fields, so a layout where these ids belong to
        // other view types fails here.
        target.backgroundView = finder.castView(view, R.id.iv_home_prom_bg, "field 'iv_prom_bg'");
        view = finder.findRequiredView(source, R.id.home_prom_title, "field 'tv_prom_title'");
        target.titleView = finder.castView(view, R.id.home_prom_title, "field 'tv_prom_title'");
    }

    @Override
    public void unbind(T target) {
        target.backgroundView = null;
        target.titleView = null;
    }
}
