/*
 * Lazily builds one shared cached thread pool and hands the same instance to every caller.
 */
package com.brireren.sdk.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池工厂
 */
public class ThreadPoolProxyFactory {

    private static ThreadPoolExecutor normalThreadPoolProxy;

    /**
     * The synchronized getter keeps two threads from both seeing null and building two pools. The
     * cast holds because newCachedThreadPool returns a ThreadPoolExecutor.
     */
    public static synchronized ThreadPoolExecutor getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        return normalThreadPoolProxy;
    }
}
