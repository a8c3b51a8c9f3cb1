/*
 * Base list row holder that binds its view fields from the item view, fills them per item through
 * onBind, and can post integer-coded messages with an optional payload and delay to a Handler
 * given at construction.
 */
package net.tortara.runtopia.lib.common.holder;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.List;

public abstract class SimpleDataViewHolder<T> extends RecyclerView.ViewHolder {
    public Handler mEventHandler;

    public SimpleDataViewHolder(View itemView) {
        this(itemView, null);
    }

    public SimpleDataViewHolder(View itemView, Handler handler) {
        super(itemView);
        // Binding runs in the constructor, so annotated view fields are already set before any
        // onBind call.
        ButterKnife.bind(this, itemView);
        mEventHandler = handler;
    }

    public abstract void onBind(int i, T t);

    public void onBind(int position, T data, List<Object> payloads) {
        onBind(position, data);
    }

    public void sendMessage(int message) {
        sendMessage(message, null);
    }

    public void sendMessage(int message, long delayedTime) {
        sendMessage(message, null, delayedTime);
    }

    /**
     * With no handler the message is silently dropped; the delay is in milliseconds, 0 meaning as
     * soon as possible.
     */
    public void sendMessage(int message, Object obj, long delayedTime) {
        Handler handler = this.mEventHandler;
        if (handler != null) {
            Message msg = new Message();
            msg.what = message;
            if (obj != null) {
                msg.obj = obj;
            }
            handler.sendMessageDelayed(msg, delayedTime);
        }
    }

    public void sendMessage(int message, Object obj) {
        sendMessage(message, obj, 0);
    }
}
