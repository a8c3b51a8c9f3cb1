/*
 * Shows a race header row with a banner and three tappable panels. onBind stores the RaceDes and
 * reloads the banner only when the holder is dirty or receives a different object. Each click
 * handler sends its own message code and that stored RaceDes through sendMessage.
 */
package net.tortara.runtopia.app.event.holder;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.image.ScaleImageViewTarget;
import net.tortara.runtopia.lib.model.events.RuntopiaEvent;

public class EventTopViewHolder extends SimpleDataViewHolder<RuntopiaEvent.RaceDes> {

    @Bind(R.id.race_banner)
    public ImageView ivBanner;

    @Bind(R.id.rl_events_race_rank)
    public RelativeLayout rlRaceRank;

    @Bind(R.id.rl_events_race_score)
    public RelativeLayout rlRaceScore;

    @Bind(R.id.rl_events_race_des)
    public RelativeLayout rlRaceDes;

    public boolean dirty = true;

    public RuntopiaEvent.RaceDes mRaceDes;

    public EventTopViewHolder(View itemView, Handler handler) {
        super(itemView, handler);
    }

    @OnClick(R.id.rl_events_race_rank)
    public void clickRank() {
        // A tap before the first bind has no RaceDes to send and is ignored.
        if (mRaceDes == null) {
            return;
        }
        // 打开排行
       sendMessage(20005, mRaceDes);
    }

    @OnClick(R.id.rl_events_race_score)
    public void clickScore() {
        if (mRaceDes == null) {
            return;
        }
        // 打开成绩
        sendMessage(20006, mRaceDes);

    }

    @OnClick(R.id.rl_events_race_des)
    public void clickDes() {
        if (mRaceDes == null) {
            return;
        }
        // 打开介绍
        sendMessage(20004, mRaceDes);
    }

    public void invalidate() {
        dirty = true;
    }

    public void updateView(RuntopiaEvent.RaceDes des) {
        // Unlike the description row, the banner is always requested here, with no check for an
        // empty pic.
        Glide.with(itemView.getContext())
                .load(des.pic)
                .crossFade(1000)
                .placeholder(R.drawable.default_list_pic)
                .into(new ScaleImageViewTarget(ivBanner));
    }

    @Override
    public void onBind(int position, RuntopiaEvent.RaceDes des) {
        // The objects are compared by reference, as in the description holder; invalidate sets
        // dirty so the next bind reloads the banner.
        if (dirty || mRaceDes != des) {
            mRaceDes = des;
            dirty = false;

            updateView(des);
        }
    }
}
