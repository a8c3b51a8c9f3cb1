/*
 * Contract for a screen presenter: creating its view, lifecycle calls from the host, activity
 * results and low-memory notices, and posting integer-coded messages, optionally with an object
 * and a delay, to a Handler that is set from outside.
 */
package net.tortara.runtopia.lib.common.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IPresenter {
    View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    void destroy();

    Handler getHandler();

    String getTitle();

    View getView();

    void onActivityResult(int i, int i2, Intent intent);

    void onLowMemory();

    void onSaveInstanceState();

    void pause();

    void resume();

    void sendMessage(int i);

    void sendMessage(int i, long j);

    void sendMessage(int i, Object obj);

    void sendMessage(int i, Object obj, long j);

    void setHandler(Handler handler);

    void start();

    void stop();
}
