/*
 * Checks what @Loggable weaving adds around a method. The method sees a copy of the thread's
 * LogContext that inherits the caller's values, and its changes are dropped once it returns or
 * throws, leaving the caller's context current again. changeContext stores the context it sees in
 * a field, so the tests can inspect it after the call.
 */
package com.ralvetix.eis.logsvc.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.ralvetix.eis.logsvc.aspect.annotation.Loggable;
import com.ralvetix.eis.logsvc.model.LogContext;
import com.ralvetix.eis.logsvc.utils.LogUtils;

/**
 * Runs woven code: the surefire JVM has aspectjweaver as -javaagent, which reads the META-INF/aop.xml this module
 * ships.
 */
public class LoggableAnnotationAspectTest {

	private LogContext seenInside;

	@After
	public void clear() {
		// Clears the thread-local context so a context set in one test cannot leak into the next
		// test on the same thread.
		LogUtils.removeThreadLocal();
	}

	@Loggable
	void changeContext(boolean fail) {
		// Keeps the reference so the assertions can compare it with the caller's object after the
		// aspect has restored it.
		seenInside = LogUtils.getLogContext();
		seenInside.setCustId("inner").setLnCmpnt("inner-cmpnt");
		if (fail) {
			throw new IllegalStateException("boom");
		}
	}

	@Test
	public void loggableMethodRunsWithItsOwnCopyOfTheContext() {
		LogContext outer = new LogContext("trx-1", "svc", "outer-cmpnt").setCustId("outer");
		LogUtils.setLogContext(outer);

		changeContext(false);

		// The aspect installed a different object, yet intTrxId was carried over from the caller's
		// context.
		assertNotSame(outer, seenInside);
		assertEquals("inherited from the caller", "trx-1", seenInside.getIntTrxId());
		assertEquals("inner", seenInside.getCustId());
		assertEquals("outer", LogUtils.getLogContext().getCustId());
		assertEquals("outer-cmpnt", LogUtils.getLogContext().getLnCmpnt());
	}

	@Test
	public void contextIsRestoredWhenTheMethodThrows() {
		LogUtils.setLogContext(new LogContext().setCustId("outer"));
		try {
			changeContext(true);
			fail("the exception must reach the caller");
		} catch (IllegalStateException e) {
			assertEquals("boom", e.getMessage());
		}
		assertEquals("inner", seenInside.getCustId());
		assertEquals("outer", LogUtils.getLogContext().getCustId());
		// a second call still pushes and pops in balance
		changeContext(false);
		assertEquals("outer", LogUtils.getLogContext().getCustId());
	}
}
