/*
 * Builds thread factories through the commons-lang3 BasicThreadFactory builder, and the
 * one-argument overload fixes the daemon flag to false and the priority to normal.
 */
package com.ralvetix.eis.logsvc.concurrent;

import java.util.concurrent.ThreadFactory;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class LogThreadFactory 
{
	
	public static ThreadFactory createThreadFactory(final String namingPattern)
	{
		return createThreadFactory(namingPattern, false, Thread.NORM_PRIORITY);
	}
	
	
	public static ThreadFactory createThreadFactory(final String namingPattern,
			                                        final boolean isDaemon, final int priority)
    {
		// The naming pattern goes to String.format with a running thread count, so "log-%d" names
		// threads "log-1", "log-2" and so on.
		return new BasicThreadFactory.Builder()
										      .namingPattern(namingPattern)
				                              .daemon(isDaemon)
				                              .priority(priority)
				                              .build();
    }
}
