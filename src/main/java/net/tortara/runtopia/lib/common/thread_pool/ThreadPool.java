/*
 * Caps how many AsyncRunnable tasks run at once on one cached executor. enqueue starts a task at
 * once while fewer than maxRequests are running, and otherwise parks it in readyAsyncCalls. When a
 * task's run ends, AsyncRunnable calls finished, which drops it from runningAsyncCalls and lets
 * promoteCalls move waiting tasks across in FIFO order. Both deques are guarded by the pool's own
 * monitor, which every public method that touches them takes, and callers share the instance from
 * getInstance.
 */
package net.tortara.runtopia.lib.common.thread_pool;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 自定义 线程池
 * 用于管理AsyncRunnable 中的线程
 */

public class ThreadPool {
    public ExecutorService executorService = null;
    /**
     * With 32 tasks running, a 33rd enqueue waits in readyAsyncCalls until a finished call frees a
     * slot.
     */
    public int maxRequests = 32;

    public final Deque<AsyncRunnable> runningAsyncCalls = new ArrayDeque<>();
    public final Deque<AsyncRunnable> readyAsyncCalls = new ArrayDeque<>();

    public ThreadPool(){
        executorService = getExecutorService();
    }

    public static ThreadPool instance;

    /**
     * Synchronized so that concurrent first calls share one instance, the same one that
     * AsyncRunnable reports to.
     */
    public static synchronized ThreadPool getInstance(){
        if (null == instance) {
            instance = new ThreadPool();
        }
        return instance;
    }

    /**
     * finish 方法 ， 结束当前线程，并检查readAyncCalls中是否还有线程
     * @param runnbale
     */
    public void finished(AsyncRunnable runnbale){
        synchronized (this){
            // A task that is not in the running deque, such as one run directly instead of through
            // enqueue, is only logged, and nothing is promoted.
            if(!runningAsyncCalls.remove(runnbale)){
                Logger.error("hero","--something wrong when remove runnable from runningAsyncCalls");
            }else{
                promoteCalls();
            }
        }
    }

    public synchronized int getRunningCount(){
        return runningAsyncCalls.size();
    }

    public synchronized int getReadyCount(){
        return readyAsyncCalls.size();
    }

    public synchronized void enqueue(AsyncRunnable runnable){
        if(runningAsyncCalls.size() <  maxRequests){
            runningAsyncCalls.add(runnable);
            getExecutorService().execute(runnable);
        }else{
            readyAsyncCalls.add(runnable);
        }
    }

    private synchronized ExecutorService getExecutorService(){
        // A missing or shut-down executor is replaced by a new cached pool, which is kept in the
        // field.
        if(null == executorService || executorService.isShutdown()){
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    /**
     * Called only from finished while the monitor is held; it takes no lock of its own.
     */
    private void promoteCalls(){
        if(runningAsyncCalls.size() >= maxRequests) return;
        if(readyAsyncCalls.isEmpty()) return;

        for(Iterator<AsyncRunnable> i = readyAsyncCalls.iterator();i.hasNext();){
            AsyncRunnable call = i.next();
            i.remove();
            runningAsyncCalls.add(call);
            getExecutorService().execute(call);

            // Stops as soon as the cap is reached and leaves the rest queued in their order.
            if(runningAsyncCalls.size() >= maxRequests) return;
        }
    }

    /**
     * 从线程池中移除runnble线程
     * @param runnable
     */
    public synchronized void cancel(AsyncRunnable runnable) {
        if (null != runnable){
            runnable.cancel();
        }
        // A queued task is removed and never executed, so finished is never called for it. A
        // running task only gets the flag, which run checks before asyncRun starts, so work
        // already under way carries on.
        if(readyAsyncCalls.remove(runnable))  {
            Logger.error("testThread","--remove runnable from readyQueue ");
        }else{
            for(AsyncRunnable call : runningAsyncCalls){
                if(null != call && call == runnable){
                    call.cancel();
                }
            }
        }
    }

    public synchronized void stopAll()
    {
        // shutdownNow interrupts running threads and drops unstarted ones; the next enqueue gets a
        // new cached pool from getExecutorService.
        getExecutorService().shutdownNow();
    }
}
