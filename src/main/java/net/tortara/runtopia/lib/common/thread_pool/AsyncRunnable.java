/*
 * Lets ThreadPool run and cancel units of work: subclasses put their body in asyncRun, run skips
 * it once cancelled, and every run ends by reporting to the ThreadPool singleton.
 */
package net.tortara.runtopia.lib.common.thread_pool;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * @ClassName: AsyncRunnable
 * @Descripton: 自定义Runnable，除了继承Runnable接口外
 * 方便在自定义线程池中管理，还添加了取消等管理线程所用到的方法。
 */
public abstract class AsyncRunnable implements Runnable{

    /**
     * Volatile so that a cancel from another thread is seen by run; the flag is checked only
     * before asyncRun starts.
     */
    public volatile boolean isCancel = false;

    public void cancel(){ isCancel = true; }
    public abstract void asyncRun();

    @Override
    public void run() {
        try {
            if (!isCancel){
                asyncRun();
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.error("hero"," maybe something wrong " +e.toString());
        }finally {
            // In finally so the pool frees this slot and promotes a queued task even when asyncRun
            // throws.
            ThreadPool.getInstance().finished(this);
        }
    }
}
