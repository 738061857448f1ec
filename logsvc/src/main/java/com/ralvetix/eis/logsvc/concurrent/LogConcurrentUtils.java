package com.ralvetix.eis.logsvc.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * This class holds generic concurrent utilities.
 */
public class LogConcurrentUtils {

	/**
	 * used to shutdown the executor service.
	 *
	 * @param executorService
	 *            the executor service.
	 * @param awaitTermSecs
	 *            the time to wait for termination before the executor service is shutdown forcefully.
	 * @param timeUnit
	 *            the time unit.
	 * @param logger
	 *            the logger to log the messages.
	 * @param executorName
	 *            the executor name.
	 * @return is shutdown or not.
	 */
	public static boolean shutDownExecutorService(ExecutorService executorService, long awaitTermSecs, TimeUnit timeUnit, Logger logger, String executorName) {
		// A null or already terminated executor returns false, so false does not always mean a
		// shutdown failed.
		if (executorService != null && !executorService.isTerminated()) {
			boolean isShutdown = false;
			try {
				executorService.shutdown();
				isShutdown = executorService.awaitTermination(awaitTermSecs, timeUnit);
				if (!isShutdown) {
					// Graceful shutdown timed out, so running tasks are interrupted and given one
					// more wait of the same length.
					executorService.shutdownNow();
					isShutdown = executorService.isTerminated();
					if (!isShutdown) {
						isShutdown = executorService.awaitTermination(awaitTermSecs, timeUnit);
						if (!isShutdown) {
							logger.error(executorName + " did not terminate.");
						}
					}
				}
				if (isShutdown) {
					logger.info(executorName + " executor service terminated succesfully.");
				}
				return isShutdown;
			} catch (InterruptedException e) {
				// Interrupted while waiting, so tasks are forced to stop and the interrupt flag is
				// restored below for the caller.
				executorService.shutdownNow();
				if (!executorService.isTerminated()) {
					logger.error(executorName + " Error occurred while shutting down the  executor service.", e);
				} else {
					logger.info(executorName + " executor service terminated succesfully !!");
				}
				Thread.currentThread().interrupt();
			}
			// Reached only after interruption; isShutdown keeps whatever the last completed wait
			// returned.
			return isShutdown;
		}
		return false;
	}
}
