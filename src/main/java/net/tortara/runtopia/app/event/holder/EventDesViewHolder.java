/*
 * Shows one event description row: an optional banner loaded with Glide, a title, and a
 * description that a tap switches between five lines and full length. onBind redraws only when the
 * holder is dirty or receives a different EventDes object, and invalidate forces the next bind to
 * redraw.
 */
package net.tortara.runtopia.app.event.holder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.image.ScaleImageViewTarget;
import net.tortara.runtopia.lib.model.events.RuntopiaEvent;

public class EventDesViewHolder extends SimpleDataViewHolder<RuntopiaEvent.EventDes> {

    @Bind(R.id.race_banner)
    public ImageView ivBanner;

    @Bind(R.id.tv_event_race_des_title)
    public TextView tvTitle;

    @Bind(R.id.tv_event_race_des_des)
    public TextView tvDes;

    public boolean dirty = true;

    public RuntopiaEvent.EventDes mRaceDes;

    public EventDesViewHolder(View itemView, Handler handler) {
        super(itemView, handler);
    }

    @OnClick(R.id.tv_event_race_des_des)
    public void clickTvDes() {
        // A null ellipsize means the text is at full length, so this tap collapses it to five
        // lines; otherwise the tap expands it.
        boolean open = tvDes.getEllipsize() == null;
        setEllipsize(open);
    }

    private void setEllipsize(boolean open) {
        if (open) {
            tvDes.setMaxLines(5);
            tvDes.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            tvDes.setMaxLines(Integer.MAX_VALUE);
            tvDes.setEllipsize(null);
        }
    }

    public void invalidate() {
        dirty = true;
    }

    public void updateView(RuntopiaEvent.EventDes des) {
        // An empty pic hides the banner and skips the image request.
        if (TextUtils.isEmpty(des.pic)) {
            ivBanner.setVisibility(View.GONE);
            return;
        } else {
            ivBanner.setVisibility(View.VISIBLE);
        }

        Glide.with(itemView.getContext())
                .load(des.pic)
                .crossFade(1000)
                .placeholder(R.drawable.default_list_pic)
                .into(new ScaleImageViewTarget(ivBanner));
    }

    @Override
    public void onBind(int position, RuntopiaEvent.EventDes des) {
        // The objects are compared by reference, so an equal but new EventDes object still
        // triggers a full redraw.
        if (dirty || mRaceDes != des) {
            mRaceDes = des;
            dirty = false;

            updateView(des);

            tvTitle.setText(des.name);
            if (TextUtils.isEmpty(des.desc)) {
                tvDes.setVisibility(View.GONE);
            } else {
                tvDes.setVisibility(View.VISIBLE);
                tvDes.setText(des.desc);
            }
        }
    }
}
