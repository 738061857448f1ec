package com.ralvetix.ess.client;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Configuration settings for the ESS client
 */
public final class EssConfig {

    private int connectionTimeout = 10*1000;
    private int readTimeout = 60*1000;
    private boolean dryRun = false;
    /**
     * Each config owns its own single-thread scheduler, so by default publications through one
     * config run one at a time, in submission order, including retries.
     */
    private ScheduledExecutorService taskExecutor = newTaskExecutor();

    /**
     * The thread ends after one second without work (a pending retry keeps it), and the next task
     * starts a new one, so an idle or replaced default executor holds no thread and lets the JVM
     * exit.
     */
    private static ScheduledExecutorService newTaskExecutor() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Sets connection timeout - milliseconds until the connection is considered
     * unresponsive.   By default, 10 seconds.
     *
     * @param timeout Timeout in milliseconds
     */
    public void setConnectionTimeout(int timeout) {
        this.connectionTimeout = timeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * When set, instead of actually talking to the ESS server, all operations will simply be
     * printed to standard error.  This includes all request headers, payloads and expected
     * server responses.
     */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public boolean isDryRun() {
        return dryRun;
    }

    /**
     * When a server does not send a response before the timeout,
     * the read is considered to have failed.  The default is 60 seconds.
     *
     * To disable such timeout, enter a 0 value.
     *
     * @param timeout Milliseconds before the read is considered failed
     */
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Returns the task executor for all asynchronous activities related to event
     * publications.
     *
     * @return Executor used to run non-blocking activities
     */
    public ScheduledExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    /**
     * Sets the task executor for all asynchronous activities related to event
     * publications.  By default, a single-threaded pool is used.
     *
     * @param taskExecutor Executor to run non-blocking activities on
     */
    public void setTaskExecutor(ScheduledExecutorService taskExecutor) {
        // The executor must support schedule(), since connection-error retries are delayed by one
        // second.
        this.taskExecutor = taskExecutor;
    }
}
