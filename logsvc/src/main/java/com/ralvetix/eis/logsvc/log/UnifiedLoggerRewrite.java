/*
 * Log4j rewrite policy that replaces each event's message with one bracketed line of
 * pipe-separated name=value fields, taken mostly from the thread's single-event log context, with
 * configured fields masked. The rewrite method runs format first, while the context is still set;
 * format may also write error codes into that context. Then rewrite fetches the context, clears it
 * and builds a copy of the event carrying the new text. The process id and the class-name
 * abbreviator are computed once, when the class loads.
 */
package com.ralvetix.eis.logsvc.log;

import com.ralvetix.eis.logsvc.exception.LoggingErrorCodes;
import com.ralvetix.eis.logsvc.exception.LoggingException;
import com.ralvetix.eis.logsvc.model.LogContext;
import com.ralvetix.eis.logsvc.utils.ListenerThreadLocal;
import com.ralvetix.eis.logsvc.utils.LogUtils;
import com.ralvetix.eis.logsvc.utils.LoggingFieldMasksProperties;
import com.ralvetix.eis.logsvc.utils.Masking;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.rewrite.RewritePolicy;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.core.pattern.NameAbbreviator;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.ParameterizedMessage;

/**
 * RewritePolicy that rewrites each event message into the pipe-delimited unified logging format, built from the
 * current single event log context.
 */
@Plugin(name = "UnifiedLoggerRewrite", category = "Core", elementType = "rewritePolicy", printObject = true)
public final class UnifiedLoggerRewrite implements RewritePolicy {

	/**
	 * Holds the process id parsed at class load, or -1 when parsing fails; format writes pid_id
	 * only when this is above zero.
	 */
	private static long pidId;
	private static String lineSeparator = System.getProperty("line.separator");
	// abbreviates each package name of the class name to its first character
	private static String pattern = "1.";
	private static NameAbbreviator abbreviator;
	static {
		System.out.println("Pattern = " + pattern);
		RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
		// get name representing the running Java virtual machine.
		String jvmName = runtimeBean.getName();
		// get pid
		try {
			// For a runtime name such as 12345@host, the part before @ gives 12345; a name without
			// a numeric prefix throws and falls to the catch.
			pidId = Long.parseLong(jvmName.split("@")[0]);
		} catch (NumberFormatException e) {
			pidId = -1;
		}

		// With "1.", a class name like com.ralvetix.eis.logsvc.log.DiagLevel becomes
		// c.r.e.l.l.DiagLevel.
		abbreviator = NameAbbreviator.getAbbreviator(pattern);
	}

	@Override
	public LogEvent rewrite(LogEvent source) {
		// Must come before the clear below, since format reads the same thread-bound context and
		// would otherwise build the line from an emptied one.
		String msgToInspect = format(source);
		// The reference taken here is still used for the synthetic-test check after clearing; both
		// this path and format dereference it without a null check.
		LogContext logContext = LogUtils.getSingleEventLogContext();
		ListenerThreadLocal.clearSingleEventLogContext();
		Message msg = source.getMessage();
		// The formatted line becomes the new message text without parameters, so it is not parsed
		// as a pattern again; the original throwable is kept.
		Message outMessage = new ParameterizedMessage(msgToInspect, null, msg.getThrowable());
		LogEvent output = null;
		// isLessSpecificThan(INFO) holds for INFO (400) and finer levels such as DEBUG, but not
		// for WARN (300) or DIAG (350), so only those quieter synthetic events get the
		// SYNTHETIC_TEST marker in place of their own.
		if (logContext.isSyntheticTest() && source.getLevel().isLessSpecificThan(Level.INFO)) {
			Marker marker = MarkerManager.getMarker("SYNTHETIC_TEST");
			output = new Log4jLogEvent(source.getLoggerName(), marker, source.getLoggerFqcn(), source.getLevel(), outMessage, source.getThrown(), source.getContextMap(), source.getContextStack(),
					source.getThreadName(), source.getSource(), source.getTimeMillis());
		} else {
			// Apart from the marker choice, both branches copy every other field, including the
			// original event time, so only the message text changes.
			output = new Log4jLogEvent(source.getLoggerName(), source.getMarker(), source.getLoggerFqcn(), source.getLevel(), outMessage, source.getThrown(), source.getContextMap(), source.getContextStack(),
					source.getThreadName(), source.getSource(), source.getTimeMillis());
		}
		return output;
	}

	/**
	 * Log4j calls this when a configuration names UnifiedLoggerRewrite as a rewrite policy; it
	 * takes no attributes.
	 */
	@PluginFactory
	public static UnifiedLoggerRewrite createPolicy() {
		return new UnifiedLoggerRewrite();
	}

	/**
	 * Builds the line in a fixed field order, e.g. an INFO event "hi" with only custId c1 set, no
	 * location and pid 12345 gives
	 * [svrt_lvl=INFO|cust_id=c1|evnt_tmst=...|pid_id=12345|message=hi|], before any masking.
	 */
	public String format(LogEvent event) {
		LogContext logContext = LogUtils.getSingleEventLogContext();
		StringBuffer logMessage = new StringBuffer("[");

		// Can be GMT or UTC, server/localzone doesn't matter. Format gets adjusted
		String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'"; //2022-01-14T09:18:58.564+00:00
		// A new formatter per call, because SimpleDateFormat instances are not safe to share
		// across logging threads.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The stamp uses the clock when format runs, not the event's own time millis.
		String evntTmst = sdf.format(new Timestamp(System.currentTimeMillis()));

		Throwable throwInfo = event.getThrown();
		if (throwInfo != null) {
			// Error code and description from a throwable implementing LoggingException overwrite
			// any values already in the context.
			if (throwInfo instanceof LoggingException) {
				logContext.setErrCd(((LoggingException) throwInfo).getErrCd());
				logContext.setErrDsc(((LoggingException) throwInfo).getErrDsc());
			}
		}
		// Runs after the exception copy, so those codes win; the identity check means only exactly
		// ERROR, not FATAL, gets the generic code when both are unset.
		if (event.getLevel() == Level.ERROR && logContext.getErrCd() == null && logContext.getErrDsc() == null) {
			logContext.setErrCd(LoggingErrorCodes.GENERIC_ERROR.getErrorCode());
			logContext.setErrDsc(LoggingErrorCodes.GENERIC_ERROR.getErrorDescription());
		}

		String className = null;
		String methodName = null;
		String threadName = null;
		int lineNumber = 0;
		// Without location data, className and threadName stay null and lineNumber stays 0, which
		// makes the class, line and thread fields below drop out.
		if (event.isIncludeLocation()) {
			// set class_nm
			className = event.getSource().getClassName();
			// abbreviate class_nm
			StringBuilder builder = new StringBuilder("");
			abbreviator.abbreviate(className, builder);
			className = builder.toString();
			// set line_nbr
			lineNumber = event.getSource().getLineNumber();
			// set thread_id
			threadName = Thread.currentThread().getName();
		}
		// The severity is the only context-independent field and always leads the line.
		appendFieldValue(logMessage, "svrt_lvl", event.getLevel().toString());

		// Each optional context field is written only when non-null, in this fixed order, so
		// adding or moving a block changes the layout consumers parse.
		if (logContext.getCustId() != null) {
			appendFieldValue(logMessage, "cust_id", logContext.getCustId());
		}

		if (logContext.getUserId() != null) {
			appendFieldValue(logMessage, "user_id", logContext.getUserId());
		}

		if (logContext.getAuth() != null) {
			appendFieldValue(logMessage, "auth", logContext.getAuth());
		}

		if (logContext.getUserToken() != null) {
			appendFieldValue(logMessage, "user_token", logContext.getUserToken());
		}

		if (logContext.getBearerToken() != null) {
			appendFieldValue(logMessage, "bearer_token", logContext.getBearerToken());
		}

		if (logContext.getApplId() != null) {
			appendFieldValue(logMessage, "appl_id", logContext.getApplId());
		}

		if (logContext.getTrialAcc() != null) {
			appendFieldValue(logMessage, "trial_acc", logContext.getTrialAcc());
		}

		if (logContext.getApplNm() != null) {
			appendFieldValue(logMessage, "appl_nm", logContext.getApplNm());
		}

		if (logContext.getAccntId() != null) {
			appendFieldValue(logMessage, "accnt_id", logContext.getAccntId());
		}
		if (logContext.getIntTrxId() != null) {
			appendFieldValue(logMessage, "int_trx_id", logContext.getIntTrxId());
		}

		if (logContext.getExtTrxId() != null) {
			appendFieldValue(logMessage, "ext_trx_id", logContext.getExtTrxId());
		}
		if (logContext.getTraceId() != null) {
			appendFieldValue(logMessage, "trace_id", logContext.getTraceId());
		}

		if (logContext.getBatchTrxId() != null) {
			appendFieldValue(logMessage, "batch_trx_id", logContext.getBatchTrxId());
		}

		if (logContext.getLnSrvc() != null) {
			appendFieldValue(logMessage, "ln_srvc", logContext.getLnSrvc());
		}

		if (logContext.getLnCmpnt() != null) {
			appendFieldValue(logMessage, "ln_cmpnt", logContext.getLnCmpnt());
		}
		if (logContext.getLnDc() != null) {
			appendFieldValue(logMessage, "ln_dc", logContext.getLnDc());
		}

		// The flag appears only as synthetic_test=true; when false the field is absent rather than
		// false.
		if (logContext.isSyntheticTest()) {
			appendFieldValue(logMessage, "synthetic_test", "true");
		}

		if (logContext.getStsCd() != null) {
			appendFieldValue(logMessage, "sts_cd", logContext.getStsCd());
		}

		if (logContext.getStsDesc() != null) {
			appendFieldValue(logMessage, "sts_desc", logContext.getStsDesc());
		}

		if (logContext.getErrCd() != null) {
			appendFieldValue(logMessage, "err_cd", logContext.getErrCd());
		}

		if (logContext.getErrDsc() != null) {
			appendFieldValue(logMessage, "err_dsc", logContext.getErrDsc());
		}

		if (logContext.getRespCntxt() != null) {
			appendFieldValue(logMessage, "resp_cntxt", logContext.getRespCntxt());
		}
		// The timestamp is always present and sits in the middle of the line, after resp_cntxt.
		appendFieldValue(logMessage, "evnt_tmst", evntTmst);

		if (logContext.getPrtcl() != null) {
			appendFieldValue(logMessage, "prtcl", logContext.getPrtcl());
		}

		if (logContext.getQuery() != null) {
			appendFieldValue(logMessage, "query", logContext.getQuery());
		}

		if (logContext.getFromUrl() != null) {
			appendFieldValue(logMessage, "from_url", logContext.getFromUrl());
		}

		if (logContext.getFromIp() != null) {
			appendFieldValue(logMessage, "from_ip", logContext.getFromIp());
		}

		if (logContext.getFromPort() != null) {
			appendFieldValue(logMessage, "from_port", logContext.getFromPort());
		}

		if (logContext.getReqUri() != null) {
			appendFieldValue(logMessage, "req_uri", logContext.getReqUri());
		}

		if (logContext.getReqRsrc() != null) {
			appendFieldValue(logMessage, "req_rsrc", logContext.getReqRsrc());
		}

		if (logContext.getReqRsrcVer() != null) {
			appendFieldValue(logMessage, "req_rsrc_ver", logContext.getReqRsrcVer());
		}

		if (logContext.getReqPath() != null) {
			appendFieldValue(logMessage, "req_path", logContext.getReqPath());
		}

		if (logContext.getReqMthd() != null) {
			appendFieldValue(logMessage, "req_mthd", logContext.getReqMthd());
		}

		if (logContext.getOutUri() != null) {
			appendFieldValue(logMessage, "out_uri", logContext.getOutUri());
		}

		if (logContext.getOutCred() != null) {
			appendFieldValue(logMessage, "out_cred", logContext.getOutCred());
		}

		if (logContext.getMdn() != null) {
			appendFieldValue(logMessage, "mdn", logContext.getMdn());
		}

		if (logContext.getCarrierId() != null) {
			appendFieldValue(logMessage, "carrier_id", logContext.getCarrierId());
		}

		if (logContext.getCarrierNm() != null) {
			appendFieldValue(logMessage, "carrier_nm", logContext.getCarrierNm());
		}

		if (logContext.getMdnNm() != null) {
			appendFieldValue(logMessage, "mdn_nm", logContext.getMdnNm());
		}

		if (logContext.getExtResellerCustId() != null) {
			appendFieldValue(logMessage, "ext_reseller_cust_id", logContext.getExtResellerCustId());
		}

		// These location and pid fields are appended directly rather than through
		// appendFieldValue, so field masks never apply to them.
		if (className != null) {
			logMessage.append("class_nm=").append(className).append("|");
		}
		if (lineNumber > 0) {
			logMessage.append("line_nbr=").append(lineNumber).append("|");
		}
		if (threadName != null) {
			logMessage.append("thread_id=").append(threadName).append("|");
		}
		// The -1 from a failed pid parse is skipped here.
		if (pidId > 0) {
			logMessage.append("pid_id=").append(pidId).append("|");
		}

		// The formatted message text is also appended directly and so is never masked.
		logMessage.append("message=").append(event.getMessage().getFormattedMessage()).append("|");

		// Ad hoc fields always come last, in the map's own iteration order.
		Map<String, Object> kvPairs = logContext.getAdhocFields();

		if (kvPairs != null) {
			for (Map.Entry<String, Object> entry : kvPairs.entrySet()) {
				// Ad hoc values are written through toString; a null value is omitted like the
				// fields above.
				if (entry.getValue() != null) {
					// Going through appendFieldValue means a mask configured under an ad hoc key
					// name applies to that entry too.
					appendFieldValue(logMessage, entry.getKey(), entry.getValue().toString());
				}
			}
		}

		// The closing bracket follows the trailing pipe of the last field.
		logMessage.append("]");
		return logMessage.toString();
	}

	/**
	 * Looks the field name up exactly in the mask properties; on a match the value is replaced by
	 * Masking.maskString with that mask text, then written as name=value followed by a pipe.
	 */
	private void appendFieldValue(StringBuffer logMessage, String fieldName, String value) {
		if (LoggingFieldMasksProperties.getInstance().getProperties().containsKey(fieldName)) {
			String mask = LoggingFieldMasksProperties.getInstance().getProperties().get(fieldName).toString();
			value = Masking.maskString(value, mask);
		}
		logMessage.append(fieldName + "=").append(value).append("|");
	}

}
