/*
 * start posts this Runnable once on the given Handler after INTERVAL_MS, 1000 ms, and does nothing
 * when the Handler is null; run returns at once while paused is set.
 */
package net.tortara.runtopia.lib.sport;

import android.os.Handler;

public class SportRunnableTimer implements Runnable {
    public Handler handler ;
    public static final int INTERVAL_MS = 1000 ;
    public boolean paused ;

    public SportRunnableTimer(Handler handler) {
        this.handler = handler ;
    }

    public void  start () {
        if (handler == null) {
            return;
        }
        handler.postDelayed(this,INTERVAL_MS) ;
    }
    @Override
    public void run() {
        if ( paused ) {
            return;
        }

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
