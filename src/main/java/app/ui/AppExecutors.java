/*
 * Keeps process-wide executors in one static instance created when the class loads. It holds a
 * cached thread pool chosen by runtime, a single-thread scheduled executor and a
 * DepthLimitedExecutor. The depth-limited executor runs tasks inline on the calling thread. Once
 * nesting on that thread passes 15, it hands further tasks to the same cached pool that
 * getThreadPool returns.
 */
package app.ui;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 全局线程池管理
 */
final class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService cachedThreadPool;
    private final ScheduledExecutorService scheduledExecutor;
    private final Executor serialExecutor;

    private static boolean isAndroidRuntime() {
        final String javaRuntimeName = System.getProperty("java.runtime.name");
        // A missing property gives false, so the non-Android pool is the default. Locale.US keeps
        // the lowercasing independent of the device locale.
        return javaRuntimeName == null ? false : javaRuntimeName.toLowerCase(Locale.US).contains("android");
    }

    //线程池管理
    private AppExecutors() {
        if (!isAndroidRuntime()) {
            cachedThreadPool = Executors.newCachedThreadPool();
        } else {
            cachedThreadPool = BackportExecutors.newCachedThreadPool();
        }

        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

        serialExecutor = new DepthLimitedExecutor();
    }

    public static ExecutorService getThreadPool() {
        return INSTANCE.cachedThreadPool;
    }

    static Executor getSerialExecutor() {
        return INSTANCE.serialExecutor;
    }


    /**
     * 限制执行器
     */
    static class DepthLimitedExecutor implements Executor {
        private ThreadLocal<Integer> depth = new ThreadLocal<Integer>();

        private DepthLimitedExecutor() {
        }

        /*Increments the current depth*/
        private int incrementDepth() {
            Integer oldDepth = depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            int newDepth = oldDepth + 1;
            depth.set(newDepth);
            return newDepth;
        }

        /*Decrements the current depth*/
        private int decrementDepth() {
            Integer oldDepth = depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            int newDepth = oldDepth - 1;
            if (newDepth == 0) {
                depth.remove();
            } else {
                depth.set(newDepth);
            }
            return newDepth;
        }

        @Override
        public void execute(Runnable request) {
            // Example: a task that calls execute from inside run counts 1, 2 and so on on the same
            // stack. Calls 1 to 15 run inline, and the 16th is queued on the pool, where that
            // worker thread starts with its own count. The finally block lowers the count even
            // when run throws. At zero the ThreadLocal entry is removed, so pool threads keep no
            // value.
            int depth = incrementDepth();
            try {
                // 嵌套调用深度超过15时改由线程池执行，避免栈溢出
                if (depth <= 15) {
                    request.run();
                } else {
                    AppExecutors.getThreadPool().execute(request);
                }
            } finally {
                decrementDepth();
            }
        }
    }
}
