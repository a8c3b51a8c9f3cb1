/*
 * Runs zip and unzip requests on the shared thread pool, so the caller returns at once. It does
 * this by handing each request to a new ZipArchive built on the calling thread. A lazily created
 * singleton serves as the single entry point. Results reach the caller only through the listener
 * callbacks, which ZipArchive posts to the main thread.
 */
package net.tortara.runtopia.app.media.video.archive;

import java.io.File;

import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;

public class ArchiveManager extends BaseArchive {
    public static volatile ArchiveManager instance;

    public ArchiveManager() {
        super();
    }

    /**
     * Double-checked locking, which relies on the field being volatile so that other threads never
     * see a half-built instance.
     */
    public static ArchiveManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveManager.class) {
                if (instance == null) {
                    instance = new ArchiveManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void doArchive(final File[] files, final String path, final IArchiveListener listener) {

        // Null input is rejected on the calling thread, so the caller gets the exception directly
        // rather than inside the pool.
        if (files == null) {
            throw new NullPointerException("files == null");
        }
        // Each job gets its own instance, and with it its own handler and byte counter.
        final ZipArchive zipArchive = new ZipArchive();
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                zipArchive.doArchive(files, path, listener);
            }
        });

    }

    @Override
    public synchronized void doUnArchive(final String input, final String output, final IArchiveListener listener) {
        final  ZipArchive zipArchive = new ZipArchive();
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                zipArchive.doUnArchive(input, output, listener);
            }
        });

    }


}
