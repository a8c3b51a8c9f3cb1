/*
 * A click listener base that forwards to onNoDoubleClick, dropping clicks on the view whose id was
 * set through setClickId when they come within 1000 ms of the last accepted click.
 */
package net.tortara.runtopia.lib.view.common;

import android.view.View;

/**
 * 防止连点
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public int mClickId;
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (v.getId() == mClickId){
            // For example, after a click accepted at 5000 ms, a click at 5800 is dropped and one
            // at 6001 passes; other ids always pass and reset the timer.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }else{
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);

    public void setClickId(int clickId){
        this.mClickId = clickId;
    }
}
