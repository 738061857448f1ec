/*
 * Writes diagnostic messages through Log4j at the custom DIAG_LOGGING level, but only when the
 * current thread's single-event log context carries a trace id. Every overload clears that
 * single-event context afterwards, whether or not it logged, so a trace id set for one event
 * governs just the next call.
 */
package com.ralvetix.eis.logsvc.utils;

import com.ralvetix.eis.logsvc.log.DiagLevel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class DiagLogger {
	 static final Logger log = LogManager.getLogger(DiagLogger.class);
	 
	 public static void info(String msg) {
	    	if(ListenerThreadLocal.getSingleEventLogContext().getTraceId()!=null)
	    		log.log(DiagLevel.DIAG_LOGGING,msg);		 
	    	ListenerThreadLocal.clearSingleEventLogContext();
	    	
	    }

	    public static void info(String format, Object arg) {
	    	// Formatting happens only when INFO is enabled and a trace id is present; SLF4J fills
	    	// "{}" placeholders, so ("id {}", 7) yields "id 7".
	    	if(log.isInfoEnabled() && ListenerThreadLocal.getSingleEventLogContext().getTraceId()!=null) { 
	    		FormattingTuple tp = MessageFormatter.format(format, arg);
	    		log.log(DiagLevel.DIAG_LOGGING,tp.getMessage()); 
	    	}
	    	ListenerThreadLocal.clearSingleEventLogContext();
	    }

	    public static void info(String format, Object arg1, Object arg2) {
	    	if(log.isInfoEnabled() && ListenerThreadLocal.getSingleEventLogContext().getTraceId()!=null) {
		    	FormattingTuple tp = MessageFormatter.format(format, arg1, arg2);
		    	log.log(DiagLevel.DIAG_LOGGING,tp.getMessage());
	    	}
	    	ListenerThreadLocal.clearSingleEventLogContext();
	    }

	    public static void info(String format, Object... arguments) {
	    	if(log.isInfoEnabled() && ListenerThreadLocal.getSingleEventLogContext().getTraceId()!=null) {
	    		FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
		    	log.log(DiagLevel.DIAG_LOGGING,tp.getMessage());
	    	}
	    	ListenerThreadLocal.clearSingleEventLogContext();
	    }

	    /**
	     * Unlike the other overloads, this one writes at plain INFO with the throwable attached.
	     */
	    public static void info(String msg, Throwable t) {
	    	if(ListenerThreadLocal.getSingleEventLogContext().getTraceId()!=null)
	    		log.info(msg, t);
	    	ListenerThreadLocal.clearSingleEventLogContext();
	    	
	    }
	 

}
