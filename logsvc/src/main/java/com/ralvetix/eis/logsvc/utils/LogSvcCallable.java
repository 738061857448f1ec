/*
 * Base for Callable tasks that carry the submitting thread's log context into the worker thread.
 * The constructor copies the current context, and call installs it before doCall, then pops and
 * removes the thread-local state even when doCall throws.
 */
package com.ralvetix.eis.logsvc.utils;

import com.ralvetix.eis.logsvc.model.LogContext;

import java.util.concurrent.Callable;

public abstract class LogSvcCallable<V> implements Callable<V>{

	 LogContext logContext = new LogContext();
	 
	public LogSvcCallable() {
	  	logContext = new LogContext(LogUtils.getLogContext());
	}
	
	public abstract V doCall() throws Exception;

	@Override
	public V call() throws Exception {
	  try{
		  	ListenerThreadLocal.setLogContext(logContext);
		    return doCall();
	  } catch(Exception e) {
	    throw e;
	  } finally {
		  LogUtils.pop();
		  ListenerThreadLocal.removeThreadLocal();
	  }
  }
}
