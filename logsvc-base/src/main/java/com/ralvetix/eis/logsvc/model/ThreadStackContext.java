/*
 * Pairs two LogContext references: a general one and one named for a single event. Both are plain
 * mutable slots with no copying or checks, and either may be null.
 */
package com.ralvetix.eis.logsvc.model;

public class ThreadStackContext {

	private LogContext logContext = null;
	private LogContext singleEventLogContext = null;

	public ThreadStackContext(LogContext logContext) {
		super();
		this.logContext = logContext;
		this.singleEventLogContext = null;
	}
	
	
	public ThreadStackContext(LogContext logContext, LogContext singleEventLogContext) {
		super();
		this.logContext = logContext;
		this.singleEventLogContext = singleEventLogContext;
	}
	public LogContext getLogContext() {
		return logContext;
	}
	public void setLogContext(LogContext logContext) {
		this.logContext = logContext;
	}
	public LogContext getSingleEventLogContext() {
		return singleEventLogContext;
	}
	public void setSingleEventLogContext(LogContext logContext) {
		this.singleEventLogContext = logContext;
	}
	
	
	/**
	 * Leaves both contexts null until the setters are called.
	 */
	public ThreadStackContext() {
		super();
	}

}
