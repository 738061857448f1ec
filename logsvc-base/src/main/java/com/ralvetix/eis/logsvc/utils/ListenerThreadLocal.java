/*
 * Keeps a per-thread stack of logging contexts, and every accessor works only on the top entry.
 * Each entry holds a main context and a single-event context, which is built on demand from the
 * main one. safeguard runs first in each accessor, so the stack exists and is never empty.
 * removeThreadLocal drops the whole stack, and the next call rebuilds it.
 */
package com.ralvetix.eis.logsvc.utils;

import com.ralvetix.eis.logsvc.model.LogContext;
import com.ralvetix.eis.logsvc.model.ThreadStackContext;

import java.util.Stack;

public class ListenerThreadLocal {
	private static ThreadLocal<Stack<ThreadStackContext>> userThreadLocalStack = new ThreadLocal<Stack<ThreadStackContext>>();

	private static void init() {
		synchronized (userThreadLocalStack) {
			userThreadLocalStack.set(new Stack<ThreadStackContext>());
			push(new LogContext());
		}
	}

	/**
	 * A missing stack is built by init. An empty one, as after pop removes the last entry, gets a
	 * fresh entry, so peek always finds one.
	 */
	private static void safeguard() {
		if (userThreadLocalStack.get() == null) {
			init();
		} else if (userThreadLocalStack.get().isEmpty()) {
			userThreadLocalStack.get().push(new ThreadStackContext(new LogContext()));
		}
	}

	public static void clearContextData() {
		safeguard();
		ThreadStackContext ctx = userThreadLocalStack.get().peek();
		ctx.setLogContext(new LogContext());
		ctx.setSingleEventLogContext(new LogContext());
	}

	public static void clearSingleEventLogContext() {
		safeguard();
		ThreadStackContext ctx = userThreadLocalStack.get().peek();
		ctx.setSingleEventLogContext(null);
	}

	/**
	 * Clearing first leaves the given context as the only entry, discarding any nested ones.
	 */
	public static void setLogContext(LogContext logContext) {
		safeguard();
		userThreadLocalStack.get().clear();
		push(logContext);
	}

	public static LogContext getLogContext() {
	    safeguard();
		ThreadStackContext ctx = userThreadLocalStack.get().peek();
		return ctx.getLogContext();
	}

	public static LogContext getSingleEventLogContext() {
		safeguard();
		ThreadStackContext ctx = userThreadLocalStack.get().peek();
		// Built as a copy of the main context; once cleared to null, the next call rebuilds it.
		if (ctx.getSingleEventLogContext() == null) {
			LogContext singleEventContext = new LogContext(ctx.getLogContext());
			ctx.setSingleEventLogContext(singleEventContext);
		}
		return ctx.getSingleEventLogContext();
	}

	static void push(LogContext logContext) {
		safeguard();
		userThreadLocalStack.get().push(new ThreadStackContext(logContext));
	}

	static void pop() {
		safeguard();
		userThreadLocalStack.get().pop();
	}

	/**
	 * Reset the Logger context to the state before it was first set in this thread.
	 */
	public static void removeThreadLocal() {
		userThreadLocalStack.remove();
	}
}
