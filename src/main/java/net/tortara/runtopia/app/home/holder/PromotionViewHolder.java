/*
 * Shows one HomePromotion. Glide loads its picture into the background, its title is set on the
 * text view, and a tap anywhere on the row passes code 10005 with the item to sendMessage.
 */
package net.tortara.runtopia.app.home.holder;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.tortara.R;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.model.home.HomePromotion;

public class PromotionViewHolder extends SimpleDataViewHolder<HomePromotion> {
    @Bind(R.id.iv_home_prom_bg)
    public ImageView backgroundView;
    @Bind(R.id.home_prom_title)
    public TextView titleView;

    public PromotionViewHolder(View itemView, Handler innerHandler) {
        super(itemView, innerHandler);
    }

    @Override
    public void onBind(int position, final HomePromotion item) {
        bindPromotion(item);
    }

    private void bindPromotion(final HomePromotion item) {
        // The image fades in over 1000 ms, and the source data is cached on disk, so a later bind
        // of the same picture can reuse the cached file.
        Glide.with(itemView.getContext())
                .load(item.pic)
                .crossFade(1000)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(backgroundView);
        titleView.setText(item.title);
        // A new listener replaces the old one on every bind, so a recycled row always reports the
        // item it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(10005, item);
            }
        });
    }
}
