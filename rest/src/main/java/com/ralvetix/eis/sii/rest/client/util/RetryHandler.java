/*
 * Extends Apache HttpClient's standard retry handler so that each retry decision is first logged
 * with the failure message and the execution count, while the parent makes the decision itself.
 */
package com.ralvetix.eis.sii.rest.client.util;

import java.io.IOException;

import org.apache.http.impl.client.StandardHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryHandler extends StandardHttpRequestRetryHandler
{
	Logger logger = LoggerFactory.getLogger(RetryHandler.class);
	
	/**
	 * Keeps the parent's defaults: three retries, with retrying of already-sent requests turned
	 * off.
	 */
	public RetryHandler() {
		super();
	}
	
	public RetryHandler(int retryCount, boolean requestSentRetryEnabled) {
		super(retryCount, requestSentRetryEnabled);
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
	                                        HttpContext context) {

		logger.warn("Request Failed due to: {}. Retry Count: {}", exception.getMessage(), executionCount);
	    return super.retryRequest(exception, executionCount, context);
	}
}
