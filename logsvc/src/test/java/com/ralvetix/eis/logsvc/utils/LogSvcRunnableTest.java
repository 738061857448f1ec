/*
 * Checks that LogSvcRunnable and LogSvcCallable carry the submitting thread's log context into a
 * pool thread and clear it after each task, even one that throws. It also checks how
 * LogConcurrentUtils shuts a pool down. The pool has a single thread made by LogThreadFactory, so
 * every task reuses that thread. A plain lambda submitted afterwards therefore shows whether an
 * earlier task left context behind.
 */
package com.ralvetix.eis.logsvc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ralvetix.eis.logsvc.concurrent.LogConcurrentUtils;
import com.ralvetix.eis.logsvc.concurrent.LogThreadFactory;
import com.ralvetix.eis.logsvc.model.LogContext;

public class LogSvcRunnableTest {

	private static final Logger log = LoggerFactory.getLogger(LogSvcRunnableTest.class);

	/**
	 * A single daemon thread named from the logsvc-test-%d pattern; the first thread made gets the
	 * number 1.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(1,
			LogThreadFactory.createThreadFactory("logsvc-test-%d", true, Thread.NORM_PRIORITY));

	@After
	public void clear() {
		// shutdownNow runs even after a test has already shut the pool down, and it interrupts a
		// task that is still blocked.
		pool.shutdownNow();
		LogUtils.removeThreadLocal();
	}

	@Test
	public void poolTasksRunWithTheCallersContext() throws Exception {
		LogUtils.setLogContext(new LogContext("trx-2", "svc", "caller").setCustId("CU2"));
		final AtomicReference<LogContext> seen = new AtomicReference<>();
		final AtomicReference<Thread> thread = new AtomicReference<>();
		LogSvcRunnable runnable = new LogSvcRunnable() {
			@Override
			public void doRun() {
				seen.set(LogUtils.getLogContext());
				thread.set(Thread.currentThread());
			}
		};
		LogSvcCallable<String> callable = new LogSvcCallable<String>() {
			@Override
			public String doCall() {
				return LogUtils.getLogContext().getCustId();
			}
		};
		// The context changes after both tasks are built, yet both still report CU2. The context
		// is therefore captured when a task is created, not when it runs.
		LogUtils.getLogContext().setCustId("changed after the tasks were made");

		pool.submit(runnable).get();
		assertEquals("CU2", seen.get().getCustId());
		assertEquals("trx-2", seen.get().getIntTrxId());
		assertEquals("logsvc-test-1", thread.get().getName());
		assertTrue(thread.get().isDaemon());
		assertEquals("CU2", pool.submit(callable).get());
		// The plain lambda is not wrapped, so it sees whatever the pool thread holds. A null
		// customer id shows that the wrapped tasks left nothing behind.
		assertNull("the pool thread keeps no context", pool.submit(() -> LogUtils.getLogContext().getCustId()).get());

		// Returns true after it has shut down a pool that was running.
		assertTrue(LogConcurrentUtils.shutDownExecutorService(pool, 1, TimeUnit.SECONDS, log, "test"));
		assertTrue(pool.isTerminated());
	}

	@Test
	public void failingCallableStillClearsThePoolThread() throws Exception {
		LogUtils.setLogContext(new LogContext().setCustId("CU3"));
		final IllegalStateException boom = new IllegalStateException("boom");
		try {
			pool.submit(new LogSvcCallable<String>() {
				@Override
				public String doCall() {
					throw boom;
				}
			}).get();
			fail("the task's exception must reach the caller");
		} catch (ExecutionException e) {
			// The task's own exception reaches the caller unchanged, as the cause of the
			// ExecutionException.
			assertSame(boom, e.getCause());
		}
		assertNull(pool.submit(() -> LogUtils.getLogContext().getCustId()).get());
	}

	@Test
	public void shutdownInterruptsATaskThatOutlivesTheWait() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		pool.submit(() -> {
			started.countDown();
			// Waits on a latch that is never counted down, so only an interrupt ends this task.
			new CountDownLatch(1).await();
			return null;
		});
		started.await();
		// The 100 ms wait runs out and the task is interrupted; the call still reports true, and
		// the pool ends terminated.
		assertTrue(LogConcurrentUtils.shutDownExecutorService(pool, 100, TimeUnit.MILLISECONDS, log, "test"));
		assertTrue(pool.isTerminated());
		// A pool that has already terminated, or a null pool, gives false.
		assertFalse("nothing left to shut down", LogConcurrentUtils.shutDownExecutorService(pool, 100, TimeUnit.MILLISECONDS, log, "test"));
		assertFalse(LogConcurrentUtils.shutDownExecutorService(null, 100, TimeUnit.MILLISECONDS, log, "test"));
	}
}
