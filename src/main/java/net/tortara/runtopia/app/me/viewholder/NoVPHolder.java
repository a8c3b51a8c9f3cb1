/*
 * Row holder for an empty personal-best state: it shows nothing from its bean and only forwards a
 * tap on tv_pb_no_vp as message 40003 through the base holder's sendMessage.
 */
package net.tortara.runtopia.app.me.viewholder;

import android.os.Handler;
import android.view.View;

import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;

public class NoVPHolder extends SimpleDataViewHolder<MyPersonalBestBean> {

    public NoVPHolder(View itemView, Handler handler) {
        super(itemView, handler);
    }

    @Override
    public void onBind(int position, MyPersonalBestBean dataBean) {

    }

    @OnClick(R.id.tv_pb_no_vp)
    public void onNoVpClicked() {
        // No payload is attached, unlike the other holders' messages, so the receiver gets only
        // the code.
        sendMessage(40003);
    }
}
