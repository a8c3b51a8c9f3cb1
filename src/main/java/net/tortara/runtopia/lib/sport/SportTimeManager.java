/*
 * Counts sport duration in a singleton. A one-thread scheduled executor ticks once a second and
 * adds one to elapsedTime unless paused. It then stores baseTime plus elapsedTime in shared
 * preferences and hands off to a Handler, which calls every non-null listener with that total.
 * start is ignored while an executor exists. reset stops the executor, zeroes elapsedTime and
 * clears the pause, but keeps baseTime.
 */
package net.tortara.runtopia.lib.sport;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * @文件描述：专门管理运动时的时间
 */
public class SportTimeManager {
    public static SportTimeManager instance;
    public long baseTime;
    public boolean paused;
    public long elapsedTime;
    public ScheduledThreadPoolExecutor executor;

    public List<OnTimeCountListener> listeners = new ArrayList<>();

    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // With baseTime 120, three unpaused ticks store and report 123. Paused ticks still
            // notify listeners but leave the count unchanged.
            if (!paused) {
                elapsedTime++;
                SportSharePreUtils.getInstance(MyApplication.getInstance()).setSportingDuring(baseTime + elapsedTime);
            }
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance.
     * Listeners therefore run on that thread, not on the timer thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            for(OnTimeCountListener listener:listeners){
                if (listener == null){
                    continue;
                }
                listener.onTimeCount(paused,baseTime+elapsedTime);
            }
        }
    };

    public static SportTimeManager getInstance() {
        if (instance == null) {
            synchronized (SportTimeManager.class) {
                if (instance == null) {
                    instance = new SportTimeManager();
                }
            }
        }
        return instance;
    }

    public void addListener(OnTimeCountListener listener){
        listeners.add(listener);
    }

    public void removeListener(OnTimeCountListener listener){
        listeners.remove(listener);
    }

    public void start(){
        if (executor != null){
            return;
        }
        executor = new ScheduledThreadPoolExecutor(1);
        // The initial delay is 0, so the first tick counts one second at once.
        executor.scheduleAtFixedRate(timerTask, 0, 1000, TimeUnit.MILLISECONDS);

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void reset(){
        if (executor != null){
            executor.shutdownNow();
            executor = null;
        }
        elapsedTime = 0;
        paused = false;
    }

    public void setBaseTime(long baseTime){
        this.baseTime = baseTime;
    }

    public interface OnTimeCountListener{
        /**
         * The second argument carries baseTime plus elapsedTime, not elapsedTime alone.
         */
        void onTimeCount(boolean paused,long elapsedTime);
    }
}
