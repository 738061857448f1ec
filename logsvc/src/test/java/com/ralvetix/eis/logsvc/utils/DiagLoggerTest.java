/*
 * Checks that DiagLogger prints only when a trace id is set, on either the thread's context or the
 * single-event context that serves one call. It also checks placeholder formatting. Lines are read
 * back through the console capture, and the thread-local context is removed after each test.
 */
package com.ralvetix.eis.logsvc.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import com.ralvetix.eis.logsvc.model.LogContext;

public class DiagLoggerTest {

	@Rule
	public final ConsoleCapture console = new ConsoleCapture();

	@After
	public void clear() {
		LogUtils.removeThreadLocal();
	}

	@Test
	public void logsAtDiagOnlyWithATraceId() throws Exception {
		LogUtils.setLogContext(new LogContext().setCustId("CU1"));
		// No trace id is set yet, so this call must print nothing.
		DiagLogger.info("untraced");
		LogUtils.getLogContext().setTraceId("t-1");
		DiagLogger.info("traced {}", 1);

		assertFalse(console.text().contains("untraced"));
		String line = console.awaitLine("message=traced 1|", 0);
		assertNotNull(console.text(), line);
		assertTrue(line, line.startsWith("[svrt_lvl=DIAG|cust_id=CU1|trace_id=t-1|"));
	}

	@Test
	public void threeValuesFillThreePlaceholders() throws Exception {
		LogUtils.getSingleEventLogContext().setTraceId("t-4");
		// Three arguments fill the three placeholders in order, giving a/b/c.
		DiagLogger.info("{}/{}/{} merged", "a", "b", "c");

		assertNotNull(console.text(), console.awaitLine("message=a/b/c merged|", 0));
	}

	@Test
	public void traceIdOfTheSingleEventContextServesOneCall() throws Exception {
		LogUtils.getSingleEventLogContext().setTraceId("t-2");
		DiagLogger.info("once {} {}", "a", "b");
		// The previous call used up the single-event trace id, so this call has none and is not
		// printed.
		DiagLogger.info("twice");
		LogUtils.getSingleEventLogContext().setTraceId("t-3");
		// The overload that takes a throwable prints at INFO, not DIAG, with the fresh
		// single-event trace id t-3.
		DiagLogger.info("with cause", new IllegalStateException("cause"));

		assertNotNull(console.text(), console.awaitLine("|trace_id=t-2|", 0));
		assertFalse(console.text().contains("twice"));
		String line = console.awaitLine("message=with cause|", 0);
		assertTrue("the throwable overload logs at INFO: " + line, line.startsWith("[svrt_lvl=INFO|trace_id=t-3|"));
	}
}
