/*
 * Runnable form of LogSvcCallable: the constructor copies the creating thread's log context, run
 * installs it for doRun, then pops and removes the thread-local state in finally.
 */
package com.ralvetix.eis.logsvc.utils;

import com.ralvetix.eis.logsvc.model.LogContext;

public abstract class LogSvcRunnable implements Runnable{

	LogContext logContext = new LogContext();

	public LogSvcRunnable() {
		logContext = new LogContext(LogUtils.getLogContext());
	}

	public abstract void doRun();

	@Override
  	public void run(){
		try{
			ListenerThreadLocal.setLogContext(logContext);
			doRun();
		} catch(Exception e) {
			throw e;
		} finally {
			LogUtils.pop();
			ListenerThreadLocal.removeThreadLocal();
		}
	}
}
