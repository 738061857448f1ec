/*
 * Logs through SLF4J, then reads the console output to check the unified pipe-delimited line:
 * field order, masking of sensitive fields, default and exception-supplied error codes, and
 * single-event fields that apply to one call only. Each test sets a context on its thread and
 * logs. It then finds its line by a unique message= marker. The After method removes the
 * thread-local context so that no test sees another test's fields.
 */
package com.ralvetix.eis.logsvc.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ralvetix.eis.logsvc.exception.LoggingException;
import com.ralvetix.eis.logsvc.model.LogContext;
import com.ralvetix.eis.logsvc.utils.ConsoleCapture;
import com.ralvetix.eis.logsvc.utils.LogUtils;
import com.ralvetix.eis.logsvc.utils.NetUtil;

/**
 * Logs through SLF4J with the log4j2.xml that 006 ships; the masks come from the test logging-field-masks.properties.
 */
public class UnifiedLoggerRewriteTest {

	private static final Logger log = LoggerFactory.getLogger(UnifiedLoggerRewriteTest.class);

	@Rule
	public final ConsoleCapture console = new ConsoleCapture();

	@After
	public void clear() {
		LogUtils.removeThreadLocal();
	}

	@Test
	public void errorIsWrittenAsOneUnifiedLineWithMaskedFields() throws Exception {
		LogUtils.setLogContext(new LogContext("trx-1", "svc", "cmp").setCustId("CU1").setMdn("5551234567")
				.setBearerToken("Bearer abc"));

		log.error("boom");

		// A timeout of 0 still scans the captured text once, because awaitLine checks before it
		// tests the deadline; the line must therefore already be printed when log.error returns.
		String line = console.awaitLine("message=boom|", 0);
		assertNotNull(console.text(), line);
		// The bearer token becomes ten x's and the MDN keeps only its last four digits (5551234567
		// gives xxxxxx4567). An ERROR without a coded exception gets CLS000 and Generic error. The
		// class name shortens each package part to its initial, and the timestamp is UTC with
		// milliseconds.
		assertTrue(line, line.matches("\\[svrt_lvl=ERROR\\|cust_id=CU1\\|bearer_token=x{10}\\|int_trx_id=trx-1\\|"
				+ "ln_srvc=svc\\|ln_cmpnt=cmp\\|err_cd=CLS000\\|err_dsc=Generic error\\|"
				+ "evnt_tmst=\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\+00:00\\|mdn=xxxxxx4567\\|"
				+ "class_nm=c\\.r\\.e\\.l\\.l\\.UnifiedLoggerRewriteTest\\|line_nbr=\\d+\\|thread_id=[^|]+\\|"
				+ "pid_id=" + NetUtil.getPid() + "\\|message=boom\\|\\]"));
	}

	@Test
	public void thrownLoggingExceptionSuppliesTheErrorCodes() throws Exception {
		// CodedException implements LoggingException, so its own code and description take the
		// place of the generic ones.
		log.error("failed", new CodedException());

		String line = console.awaitLine("message=failed|", 0);
		assertTrue(line, line.contains("|err_cd=E42|err_dsc=bad input|"));
	}

	@Test
	public void singleEventFieldsGoIntoOneLineOnly() throws Exception {
		LogUtils.setLogContext(new LogContext().setCustId("CU1"));
		// The single-event context adds sts_cd and an adhoc order_id to the next call only, so the
		// first line has them and the second has neither.
		LogUtils.getSingleEventLogContext().setStsCd("201").getAdhocFields().put("order_id", "o-1");
		log.info("first");
		log.info("second");

		String first = console.awaitLine("message=first|", 0);
		assertTrue(first, first.startsWith("[svrt_lvl=INFO|cust_id=CU1|sts_cd=201|evnt_tmst="));
		assertTrue(first, first.endsWith("|message=first|order_id=o-1|]"));
		String second = console.awaitLine("message=second|", 0);
		assertTrue(second, second.startsWith("[svrt_lvl=INFO|cust_id=CU1|evnt_tmst="));
		assertTrue(second, second.endsWith("|message=second|]"));
		// The generic error code is only added at ERROR, so an INFO line carries no err_cd.
		assertFalse("no generic error below ERROR", second.contains("err_cd"));
	}

	private static class CodedException extends RuntimeException implements LoggingException {
		private static final long serialVersionUID = 1L;

		@Override
		public String getErrCd() {
			return "E42";
		}

		@Override
		public String getErrDsc() {
			return "bad input";
		}
	}
}
