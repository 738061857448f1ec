/*
 * Covers the per-thread stack of log contexts in LogUtils, and LogContext.populateFromHeadersMap.
 * The top of the stack is the current context. Each entry has its own single-event context: a copy
 * made on first request, returned again by later requests, and never written back. setLogContext
 * replaces the whole stack, pop never leaves it empty, and removeThreadLocal drops everything, so
 * the next get yields an empty context.
 */
package com.ralvetix.eis.logsvc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.ralvetix.eis.logsvc.model.LogContext;

public class LogUtilsTest {

	@After
	public void clear() {
		LogUtils.removeThreadLocal();
	}

	@Test
	public void perThreadContextWithSingleEventCopyAndNesting() {
		LogContext ctx = new LogContext("trx-1", "svc", "cmp").setCustId("CU1");
		LogUtils.setLogContext(ctx);
		assertSame(ctx, LogUtils.getLogContext());

		// The first request copies the current context, so CU1 is present in a different object.
		LogContext single = LogUtils.getSingleEventLogContext();
		assertNotSame(ctx, single);
		assertEquals("CU1", single.getCustId());
		single.setStsCd("200");
		assertSame(single, LogUtils.getSingleEventLogContext());
		assertNull("the single-event copy does not write back", ctx.getStsCd());

		// push adds a new top; the copy constructor keeps the outer fields and only the component
		// is changed.
		LogUtils.push(new LogContext(ctx).setLnCmpnt("inner"));
		assertEquals("inner", LogUtils.getLogContext().getLnCmpnt());
		assertNull("each stack entry has its own single-event context", LogUtils.getSingleEventLogContext().getStsCd());
		LogUtils.pop();
		assertSame(ctx, LogUtils.getLogContext());

		// clearContextData empties both the current context and its single-event context.
		LogUtils.clearContextData();
		assertNull(LogUtils.getLogContext().getCustId());
		assertNull(LogUtils.getSingleEventLogContext().getStsCd());
	}

	@Test
	public void stackNeverRunsEmptyAndSetDropsNestedContexts() {
		LogContext outer = new LogContext().setCustId("outer");
		LogUtils.setLogContext(outer);
		LogUtils.push(new LogContext().setCustId("nested"));
		// Setting replaces the whole stack, so the nested entry and outer are both dropped and the
		// new context is the only entry.
		LogUtils.setLogContext(new LogContext().setCustId("replaced"));
		LogUtils.pop();
		assertNull("popping the only entry leaves a fresh empty context", LogUtils.getLogContext().getCustId());

		LogUtils.setLogContext(outer);
		LogUtils.removeThreadLocal();
		assertNull(LogUtils.getLogContext().getCustId());
	}

	@Test
	public void populateFromHeadersMapMapsTheKnownHeaders() {
		Map<String, List<String>> headers = new HashMap<>();
		headers.put("INT_TRX_ID", Arrays.asList("trx-9"));
		// Only the first value of a header is used.
		headers.put("Authorization", Arrays.asList("Bearer abc", "ignored"));
		// int-companyid fills the customer id.
		headers.put("int-companyid", Arrays.asList("CU9"));
		headers.put("user-token", Arrays.asList("ut"));
		headers.put("ext_trx_id", Arrays.asList("ext"));
		headers.put("ext_reseller_cust_id", Arrays.asList("res"));
		headers.put("trace_id", Arrays.asList("tr"));
		headers.put("batch_trx_id", Arrays.asList("batch"));
		// Header names match without regard to case, as INT_TRX_ID here and x-synthetic-test below
		// show.
		headers.put("X-Synthetic-Test", Arrays.asList("TRUE"));
		// ln_srvc is not read from headers, so it stays null.
		headers.put("ln_srvc", Arrays.asList("not a mapped header"));
		// An empty value list sets nothing.
		headers.put("user_id", Collections.<String>emptyList());
		// A null key, which HttpURLConnection uses for the status line, is skipped without error.
		headers.put(null, Arrays.asList("status line"));

		LogContext ctx = new LogContext().populateFromHeadersMap(headers);

		assertEquals("trx-9", ctx.getIntTrxId());
		assertEquals("Bearer abc", ctx.getBearerToken());
		assertEquals("CU9", ctx.getCustId());
		assertEquals("ut", ctx.getUserToken());
		assertEquals("ext", ctx.getExtTrxId());
		assertEquals("res", ctx.getExtResellerCustId());
		assertEquals("tr", ctx.getTraceId());
		assertEquals("batch", ctx.getBatchTrxId());
		assertTrue(ctx.isSyntheticTest());
		assertNull(ctx.getLnSrvc());
		assertNull(ctx.getUserId());
		String text = ctx.toString();
		assertTrue(text.contains("trx-9"));
		// toString leaves out both the bearer token and the user token.
		assertFalse("the string form holds no credentials", text.contains("Bearer abc") || text.contains("userToken"));

		headers.clear();
		// Populating the same context again with an empty value turns the earlier TRUE to false.
		headers.put("x-synthetic-test", Arrays.asList(""));
		assertFalse(ctx.populateFromHeadersMap(headers).isSyntheticTest());
	}
}
