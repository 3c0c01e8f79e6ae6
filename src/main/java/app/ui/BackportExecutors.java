/*
 * Builds a ThreadPoolExecutor that keeps an unbounded queue and lets every thread expire when
 * idle.
 */
package app.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools for the Android runtime, where AppExecutors does not use the JDK's cached pool.
 */
final class BackportExecutors {

    private BackportExecutors() {
    }

    /**
     * A pool sized by the processor count whose idle threads, core ones too, end after one second.
     */
    static ExecutorService newCachedThreadPool() {
        // On a 4-processor device this gives 5 core threads and a maximum of 9.
        int cpus = Runtime.getRuntime().availableProcessors();
        // The unbounded LinkedBlockingQueue holds new tasks once all core threads are busy.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cpus + 1, cpus * 2 + 1, 1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Lets the pool drop to zero threads after one idle second, so an idle pool keeps no
        // threads alive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
