/*
 * Retry handler for the Apache HttpClient that logs every failed attempt at warn or debug level,
 * depending on a flag, and then leaves the retry decision to the standard handler. Because every
 * request is reported as idempotent, the parent's retry rules apply to all request methods alike.
 */
package com.ralvetix.eis.common.websvc.client.common.utils;

import java.io.IOException;

import org.apache.http.HttpRequest;
import org.apache.http.impl.client.StandardHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomHttpRequestRetryHandler extends StandardHttpRequestRetryHandler {
	
	Logger logger = LoggerFactory.getLogger(CustomHttpRequestRetryHandler.class);
	
	/**
	 * Set only by the three-argument constructor; the two-argument constructor passes true, and
	 * the no-argument one leaves it false.
	 */
	private boolean enableWarnings = false;
	
	public CustomHttpRequestRetryHandler() {
	      
	}

	public CustomHttpRequestRetryHandler(final int retryCount, final boolean requestSentRetryEnabled) {
		this(retryCount, requestSentRetryEnabled, true);        
	}
	
	public CustomHttpRequestRetryHandler(final int retryCount, final boolean requestSentRetryEnabled , final boolean enableWarnings) {
		super(retryCount, requestSentRetryEnabled);
		this.enableWarnings = enableWarnings;
	}
	
	@Override
	public boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {
		if(enableWarnings) {
			logger.warn(context + "Request Failed due to: {}. Retry Count: {}",  exception.getMessage(), executionCount);
		} else {
			logger.debug("Request Failed due to: {}. Retry Count: {}",  exception.getMessage(), executionCount);
		}
		// Only logging is added here; the retry count limit and the exception checks stay with the
		// parent.
		return super.retryRequest(exception, executionCount, context);
	}
	
	@Override
	protected boolean handleAsIdempotent(final HttpRequest request) {
	     return true;
	}

}
