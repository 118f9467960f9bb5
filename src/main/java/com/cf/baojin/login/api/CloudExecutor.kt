/*
 * Lazily creates one fixed-size thread pool on first access and shares it through executor, which
 * CloudCenter wraps as its RxJava scheduler.
 */
package com.cf.baojin.login.api

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 线程池快速创建一个
 */
object CloudExecutor {

    /**
     * 默认线程池，核心线程数为CPU数减一（单核时为1）
     */
    private val executorDef: ThreadPoolExecutor by lazy {
        // 获取CPU的核心数
        val cpuCount = Runtime.getRuntime().availableProcessors()
        // For example, 8 CPUs gives 7 threads and 1 CPU gives 1, so the pool never has zero
        // threads.
        val coreThreadCount = if (cpuCount > 1) cpuCount - 1 else cpuCount
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads.
        val executor = ThreadPoolExecutor(coreThreadCount, coreThreadCount, 10, TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>())
        // Even core threads exit after 10 idle seconds.
        executor.allowCoreThreadTimeOut(true)

        executor
    }

    val executor: ThreadPoolExecutor
        get() = executorDef

}
