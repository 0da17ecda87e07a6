/*
 * Holds three process-wide executors that are created once, on the first getInstance call. The
 * nested holder class is initialized lazily by the JVM, which makes that first creation
 * thread-safe without locking.
 */
package com.valledor.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 全局线程池
 * <p>
 * executeCache: 缓存线程池, 任务并发执行; executeSingle: 单线程, 任务按提交顺序依次执行;
 * getScheduledThreadPool: 延时及周期任务
 * </p>
 */
public class ThreadPool {
    private final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * One worker thread, so tasks passed to executeSingle never overlap and run in submission
     * order.
     */
    private final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Core size follows the CPU count, so a four-core device gets four scheduler threads.
     */
    private final ScheduledExecutorService scheduledThreadPool =
            Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors());

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void executeCache(Runnable runnable) {
        cachedThreadPool.execute(runnable);
    }

    public void executeSingle(Runnable runnable) {
        singleThreadPool.execute(runnable);
    }

    public ScheduledExecutorService getScheduledThreadPool() {
        return scheduledThreadPool;
    }

    private static class SingletonHolder {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }
}
